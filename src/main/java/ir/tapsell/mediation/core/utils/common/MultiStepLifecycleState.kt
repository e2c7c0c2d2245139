package ir.tapsell.mediation.core.utils.common

/**
 * This class represent a process that involves multiple steps of LifecycleStates, which we may want to wait for and then continue the proccess after that step is completed.
 */
internal class MultiStepLifecycleState(steps: List<String>) {
    private val states: Map<String, LifecycleState> = steps.associateWith { LifecycleState() }
    private val mergedLifecycleState = LifecycleState()

    fun complete(step: String) {
        // Unknown step names are ignored but still trigger the all-done check.
        states[step]?.complete()
        // With no steps, any complete call finishes the merged state.
        if (states.isNotEmpty()) {
            if (states.all { it.value.isCompleted }) {
                mergedLifecycleState.complete()
            }
        } else {
            mergedLifecycleState.complete()
        }
    }

    fun wait(step: String? = null, todo: () -> Unit) {
        // A null or unknown step waits for all steps instead.
        step?.let { states[it] }
            ?.wait(todo)
            ?: mergedLifecycleState.wait(todo)
    }
}
