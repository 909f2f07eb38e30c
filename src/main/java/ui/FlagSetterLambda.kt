package ui

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import kotlin.jvm.internal.Lambda

/**
 * Stores [flag] under the key [SemanticsProperties.Selected] on the given receiver.
 */
class FlagSetterLambda(val flag: Boolean) : Lambda<Any?>(1), Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        val receiver = p1 as SemanticsPropertyReceiver
        val key = SemanticsProperties.Selected
        receiver[key] = flag
        // Returns Unit to fit the Any?-typed Function1 contract.
        return Unit
    }
}
