/*
 * Keeps the user id in TapsellStorage under a fixed key.
 */
package ir.tapsell.user

import ir.tapsell.internal.TapsellStorage

internal class UserInfoHolder internal constructor(tapsellStorage: TapsellStorage) {

    private var id by tapsellStorage.storedString(USER_ID_KEY, "")

    internal fun updateUserId(id: String) {
        this.id = id
    }

    /**
     * Yields null while the stored value is empty.
     */
    val userId: String?
        get() = id.takeIf(String::isNotEmpty)

    companion object {
        private const val USER_ID_KEY = "tapsell_user_id"
    }
}
