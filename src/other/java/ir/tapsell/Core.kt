/*
 * Stores a user id under its module key in the injected holder.
 */
package ir.tapsell

class Core(private val userInfoHolder: UserInfoHolder) {

    fun setUserId(module: String, id: String) {
        userInfoHolder.ids[module] = id
    }
}
