/*
 * Exposes a user id kept in storage under the key tapsell_user_id, read and written through
 * property delegation.
 */
package ir.tapsell.mediation.core.user

import ir.tapsell.mediation.core.internal.TapsellStorage

class UserIdHolder(tapsellStorage: TapsellStorage) {

    private val storage = tapsellStorage.storedString("tapsell_user_id", "")

    var userId: String by storage
}
