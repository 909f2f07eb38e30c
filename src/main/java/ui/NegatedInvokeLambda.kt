/*
 * Wraps a Boolean callback as a no-argument function that, when invoked, calls it with the
 * opposite of the stored value. ContentLambda uses it as a toggle click handler.
 */
package ui

import kotlin.jvm.internal.Lambda

/**
 * Calls [callback] with the negation of [value].
 */
class NegatedInvokeLambda(
    val callback: (Boolean) -> Unit,
    val value: Boolean,
    val variant: Int
) : Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any? {
        when (variant) {
            0 -> {
                callback.invoke(!value)
                return Unit
            }
            else -> {
                callback.invoke(!value)
                return Unit
            }
        }
    }
}
