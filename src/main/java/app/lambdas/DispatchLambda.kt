/*
 * Runs one of several deferred actions chosen by kind, casting the four untyped arguments to
 * whatever that action expects. Kind 0 enqueues a single work request as a chain, kind 1 hands a
 * task to a TaskRunner, kind 2 starts a transition effect, and kind 3 reacts to a picked Choice.
 * Every other kind retargets an animation runner. A wrong argument type for the given kind fails
 * at the cast with ClassCastException.
 */
package app.lambdas

import android.util.Log
import android.view.ViewGroup
import androidx.work.WorkRequest
import app.animation.MotionSpec
import app.animation.TargetAnimation
import app.animation.TransitionRunner
import app.callbacks.ActionCallback
import app.choices.ActionChoice
import app.choices.CheckChoice
import app.choices.Choice
import app.choices.ChoiceGroup
import app.choices.ToggleChoice
import app.tasks.TaskOptions
import app.tasks.TaskRunner
import app.tasks.target.TaskTarget
import app.work.EnqueueTask
import app.work.status.OperationStatus

class DispatchLambda(
    val arg0: Any?,
    val arg1: Any?,
    val arg2: Any?,
    val arg3: Any?,
    val kind: Int,
) : Function0<Unit> {

    override fun invoke() {
        when (kind) {
            0 -> {
                val requests = listOf(arg0 as WorkRequest)
                val chain = WorkChain(arg1 as WorkScheduler, arg2 as String, 2, requests)
                EnqueueTask(chain, arg3 as OperationStatus).run()
            }
            1 -> {
                (arg0 as TaskRunner).run(
                    arg1 as () -> Unit,
                    arg2 as TaskOptions,
                    arg3 as TaskTarget,
                )
            }
            2 -> {
                // Moved to DispatchLambda.internal.kt (fragment's internal TransitionEffect).
                startTransitionEffect(arg0, arg1, arg2, arg3)
            }
            3 -> {
                val element = arg0 as Choice
                val isMObject = element is ChoiceGroup
                val block = arg1 as () -> Unit
                // A group passes its options to arg2; action, toggle and check choices instead run
                // arg3 and then report their own value to onChosen. arg1 runs first in every
                // matched case, and a Choice of any other type does nothing.
                if (isMObject) {
                    block.invoke()
                    val mValue = (element as ChoiceGroup).options
                    (arg2 as (Any?) -> Unit).invoke(mValue)
                } else if (element is ActionChoice) {
                    block.invoke()
                    (arg3 as () -> Unit).invoke()
                    (element as ActionChoice).onChosen(element.value)
                } else if (element is ToggleChoice) {
                    block.invoke()
                    (arg3 as () -> Unit).invoke()
                    (element as ToggleChoice).onChosen(element.value)
                } else if (element is CheckChoice) {
                    block.invoke()
                    (arg3 as () -> Unit).invoke()
                    (element as CheckChoice).onChosen(element.value)
                }
            }
            else -> {
                // Reached for any kind other than 0 through 3, with arg0 as the new start value,
                // arg2 as the new end value and arg3 as the motion spec.
                val runner = arg1 as TransitionRunner
                // Restart only when the start or end value changed
                if (arg0 != runner.startValue || arg2 != runner.endValue) {
                    runner.startValue = arg0
                    runner.endValue = arg2
                    // The comparison uses equals, so equal values leave the current animation
                    // untouched; otherwise a new TargetAnimation runs from arg0 to arg2 through
                    // the runner's converter.
                    runner.animation = TargetAnimation(
                        arg3 as MotionSpec,
                        runner.converter,
                        arg0,
                        arg2,
                        null
                    )
                    // Signals observers of the change, then clears finished and sets
                    // restartPending for the new start and end pair.
                    runner.observable.changed.setValue(java.lang.Boolean.TRUE)
                    runner.finished = false
                    runner.restartPending = true
                }
            }
        }
    }
}
