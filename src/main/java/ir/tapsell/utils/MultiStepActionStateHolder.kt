/*
 * Tracks a fixed number of distinct int steps and calls every waiter once, with a success flag
 * that a failure can clear. Step ids are kept in a set, so repeated reports of one id count only
 * once toward count.
 */
package ir.tapsell.utils

class MultiStepActionStateHolder(
    private val count: Int,
) {
    private val listeners: MutableList<(Boolean) -> Unit> = mutableListOf()
    private var completedSteps: MutableSet<Int> = mutableSetOf()
    private var succeeded = true

    private fun callListenersIfCompleted() {
        if (isCompleted()) {
            listeners.forEach {
                it(succeeded)
            }
            // Clearing means each listener fires once; later reports do not call it again.
            listeners.clear()
        }
    }

    private fun isCompleted(): Boolean {
        return completedSteps.size == count
    }

    fun onSuccess(step: Int) {
        completedSteps.add(step)
        callListenersIfCompleted()
    }

    fun onFailure(step: Int) {
        // Only the first report of a step can clear success. If step 1 already succeeded, a later
        // onFailure(1) leaves succeeded true.
        if (completedSteps.add(step)) {
            succeeded = false
        }
        callListenersIfCompleted()
    }

    fun wait(todo: (Boolean) -> Unit) {
        if (isCompleted()) {
            todo(succeeded)
        } else {
            listeners.add(todo)
        }
    }
}
