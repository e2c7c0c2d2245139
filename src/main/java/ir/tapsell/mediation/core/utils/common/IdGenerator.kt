package ir.tapsell.mediation.core.utils.common

import java.security.SecureRandom

object IdGenerator {
    private const val CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
    private val random = SecureRandom()

    /** A random alphanumeric id of the given length. */
    fun generateCustomId(length: Int = 16): String =
        (1..length).map { CHARS[random.nextInt(CHARS.length)] }.joinToString("")
}
