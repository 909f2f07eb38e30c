/*
 * Frame callback for the first frame: it builds an AnimationRun from initialValue towards the
 * target's value, with both start times set to this frame's time. It passes the run to
 * AppearanceViewModel.start and then stores it in the shared ref.
 */
package app.animation

import kotlin.jvm.internal.Ref

class AnimationFrameAction<T, V : AnimationVector>(
    private val animation: Ref.ObjectRef<AnimationRun<T, V>?>,
    private val initialValue: T,
    private val target: AnimationTarget<T, V>,
    private val vector: AnimationVector,
    private val state: AnimationState,
    private val threshold: Float,
    private val onEnd: (AnimationRun<T, V>) -> Unit
) : (Long) -> Unit {
    override fun invoke(frameTime: Long) {
        // The run gets this action, which clears state.lastPosition whenever the run invokes it.
        val resetFlag = ResetFlagAction(state)
        val movementAnimation = AnimationRun(
            initialValue,
            target.converter,
            vector,
            frameTime,
            target.value,
            frameTime,
            resetFlag
        )
        AppearanceViewModel.start(movementAnimation, frameTime, threshold, target, state, onEnd)
        // The ref is filled only after start returns. A later reader that dereferences it with !!
        // needs this step to have run first.
        animation.element = movementAnimation
    }

}
