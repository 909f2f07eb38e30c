/*
 * Callback that sets the shared state's lastPosition flag to false.
 */
package app.animation

class ResetFlagAction(private val state: AnimationState) : () -> Unit {

    override fun invoke() {
        state.lastPosition = false
    }
}
