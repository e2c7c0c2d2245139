/*
 * Tracks a job made of count numbered steps and notifies waiting callbacks once with whether every
 * step succeeded. Steps report through onSuccess or onFailure, and distinct step numbers are kept
 * in a set. The job is complete when the set's size equals count. wait runs its callback at once
 * if the job is complete, or queues it until the last step reports.
 */
package ir.tapsell.mediation.core.utils

typealias ActionResult = (Boolean) -> Unit

internal class MultiStepActionStateHolder(private val count: Int) {
    private val listeners = mutableListOf<ActionResult>()
    private var completedSteps = mutableSetOf<Int>()
    private var succeeded = true
    private fun isCompleted() = completedSteps.size == count
    private fun callListenersIfCompleted() {
        if (!isCompleted()) return
        listeners.forEach { it(succeeded) }
        listeners.clear()
    }

    fun onSuccess(step: Int) {
        completedSteps.add(step)
        callListenersIfCompleted()
    }

    fun onFailure(step: Int) {
        // A failure counts only the first time its step is recorded, so a step already reported as
        // a success stays a success.
        if (completedSteps.add(step)) {
            succeeded = false
        }
        callListenersIfCompleted()
    }

    fun wait(todo: ActionResult) {
        if (isCompleted()) {
            todo(succeeded)
        } else {
            listeners.add(todo)
        }
    }
}
