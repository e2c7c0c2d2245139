package ir.tapsell.core.utils

/**
 * An action state can be considered as successful after it has finished multiple successful steps
 *
 * A new instance of [MultiStepActionStateHolder] needs to be created for each action that has
 * multiple steps to complete, with [count] set to the number of steps in that action
 */
class MultiStepActionStateHolder(private val count: Int) {

    private val listeners: MutableList<(Boolean) -> Unit> = mutableListOf()
    private val currentSteps = mutableSetOf<Int>()
    private var isSuccessful = true

    private fun callListenersIfCompleted() {
        if (isCompleted()) {
            // Each listener runs once; clearing stops later reports from calling it again.
            listeners.forEach { todo -> todo(isSuccessful) }
            listeners.clear()
        }
    }

    /**
     * Completion counts distinct step numbers. Steps are not checked against count, so any count
     * distinct values complete it.
     */
    private fun isCompleted() = currentSteps.size == count

    fun onSuccess(step: Int) {
        currentSteps.add(step)
        callListenersIfCompleted()
    }

    fun onFailure(step: Int) {
        // Only the first report of a step counts, so success followed by failure stays successful.
        if (currentSteps.add(step))
            isSuccessful = false
        callListenersIfCompleted()
    }

    fun wait(todo: (Boolean) -> Unit) {
        if (isCompleted()) {
            todo(isSuccessful)
        } else {
            listeners.add(todo)
        }
    }
}
