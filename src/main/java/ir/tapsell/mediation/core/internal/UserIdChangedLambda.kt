/*
 * Queues a one-off config fetch with default options only when the user info holder reports a
 * changed user id; otherwise it does nothing.
 */
package ir.tapsell.mediation.core.internal

class UserIdChangedLambda(
    private val configProvider: TapsellConfigProvider,
) : () -> Unit {
    override fun invoke() {
        if (configProvider.userInfoHolder.isUserIdChanged()) {
            configProvider.scheduler.scheduleTask(
                ConfigFetchTaskOptions.DEFAULT,
            )
        }
    }
}
