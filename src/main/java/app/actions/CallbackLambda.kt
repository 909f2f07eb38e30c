package app.actions

import app.sync.ConflictChoice

/**
 * The conflict screen's per-side buttons: kinds 18 and 19 hand [callback] the local side (view,
 * choose), 20 and 21 the server's.
 */
class CallbackLambda(private val kind: Int, private val callback: (ConflictChoice) -> Unit) : () -> Unit {
    override fun invoke() {
        callback(if (kind == 18 || kind == 19) ConflictChoice.UseLocal else ConflictChoice.UseRemote)
    }
}
