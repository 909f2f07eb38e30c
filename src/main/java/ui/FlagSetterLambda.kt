package ui

import H0.j_2
import H0.q_2
import kotlin.jvm.internal.Lambda

/**
 * Stores [flag] under the key [q_2.B] on the given receiver.
 */
class FlagSetterLambda(val flag: Boolean) : Lambda<Any?>(1), Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        val receiver = p1 as j_2
        val key = q_2.B
        key.a(receiver, flag)
        // Returns Unit to fit the Any?-typed Function1 contract.
        return Unit
    }
}
