/*
 * Callback for later frames: it passes the run already in the shared ref to
 * AppearanceViewModel.start, with threshold as maxZoomFactor. If the ref is still null, the !!
 * throws.
 */
package app.animation

import kotlin.jvm.internal.Ref

class AnimationUpdateAction<T, V : AnimationVector>(
    private val animation: Ref.ObjectRef<AnimationRun<T, V>?>,
    private val threshold: Float,
    private val target: AnimationTarget<T, V>,
    private val state: AnimationState,
    private val onEnd: (AnimationRun<T, V>) -> Unit
) : (Long) -> Unit {
    override fun invoke(frameTime: Long) {
        AppearanceViewModel.start(
            animation = animation.element!!,
            frameTime = frameTime,
            maxZoomFactor = threshold,
            target = target,
            state = state,
            onEnd = onEnd
        )
    }

}
