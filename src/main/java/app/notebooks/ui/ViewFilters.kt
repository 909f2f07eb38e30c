package app.notebooks.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.composableLambdaInstance

/** The drawer list's fixed items that capture nothing: its header spacer and its two dividers. */
object ViewFilters {
    @JvmField
    val header: @Composable LazyItemScope.() -> Unit = itemLambda(1544018374, false, ItemSlotContent.spacer)

    @JvmField
    val divider: @Composable LazyItemScope.() -> Unit = itemLambda(-1418429939, false, ItemSlotContent.divider)

    @JvmField
    val footerDivider: @Composable LazyItemScope.() -> Unit = itemLambda(-1100470522, false, ItemSlotContent.secondDivider)
}

/**
 * The item content LazyListScope.item takes, drawing [block] through the composable lambda
 * object composableLambdaInstance makes of it.
 */
internal fun itemLambda(key: Int, tracked: Boolean, block: Any): @Composable LazyItemScope.() -> Unit {
    val lambda = composableLambdaInstance(key, tracked, block)
    return { lambda.invoke(this, currentComposer, 0) }
}

/** As [itemLambda], for the item content LazyListScope.items takes, which gets the index too. */
internal fun itemsLambda(key: Int, tracked: Boolean, block: Any): @Composable LazyItemScope.(Int) -> Unit {
    val lambda = composableLambdaInstance(key, tracked, block)
    return { index -> lambda.invoke(this, index, currentComposer, 0) }
}
