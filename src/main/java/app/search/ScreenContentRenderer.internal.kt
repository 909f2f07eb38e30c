/*
 * Gives back a coroutine scope tied to the composition. The scope is created on the first pass and
 * wrapped in the canceller, and the composer remembers the wrapper inside two nested replaceable
 * groups.
 */
package app.search

import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionScopedCoroutineScopeCanceller
import androidx.compose.runtime.createCompositionCoroutineScope
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope

// The inlined rememberCoroutineScope of ScreenContentRenderer, moved out of ScreenContentRenderer.kt:
// it needs Compose internals with no public equivalent (CompositionScopedCoroutineScopeCanceller,
// createCompositionCoroutineScope).
internal fun rememberedCompositionScope(composerImpl: Composer): CoroutineScope {
    var compositionCoroutineScope = composerImpl.run { startReplaceableGroup(773894976); startReplaceableGroup(-492369756); rememberedValue() }
    // Composer.Empty means nothing has been remembered in this slot yet. The scope is therefore
    // built once, and later passes reuse the stored one.
    if (compositionCoroutineScope == Composer.Empty) {
        val holder = CompositionScopedCoroutineScopeCanceller(createCompositionCoroutineScope(EmptyCoroutineContext, composerImpl))
        composerImpl.updateRememberedValue(holder)
        compositionCoroutineScope = holder
    }
    // Each endReplaceableGroup closes one of the two groups started above, the inner one first.
    composerImpl.endReplaceableGroup()
    val coroutineScope = (compositionCoroutineScope as CompositionScopedCoroutineScopeCanceller).coroutineScope
    composerImpl.endReplaceableGroup()
    return coroutineScope
}
