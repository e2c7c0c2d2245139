/*
 * Tracks named steps, each with its own LifecycleState, and completes a merged state once every
 * step is complete. Calling wait with no step, or with an unknown step, waits on the merged state.
 */
package ir.tapsell.core.utils.common

class MultiStepLifecycleState(steps: List<String>) {

    private val states = steps.associateWith { LifecycleState() }
    private val mergedLifecycleState = LifecycleState()

    fun complete(step: String) {
        states[step]?.complete()
        // With an empty steps list, all() is true, so the first complete call with any name
        // completes the merged state.
        if (states.values.all { it.isCompleted }) {
            mergedLifecycleState.complete()
        }
    }

    fun wait(step: String? = null, todo: () -> Unit) {
        step?.let { states[it] }?.wait(todo) ?: mergedLifecycleState.wait(todo)
    }
}
