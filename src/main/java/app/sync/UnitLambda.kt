/*
 * Holds shared lambdas: one does nothing, and one ignores its Int and returns null.
 */
package app.sync

import app.render.RenderScope

internal object UnitLambda {
    @JvmField
    internal val VOID_LAMBDA: (RenderScope) -> Unit = {}

    @JvmField
    internal val NUMBER_LAMBDA: (Int) -> Any? = { null }
}
