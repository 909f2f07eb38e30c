/*
 * Stores the arguments of one of two composable calls and replays that call when invoked with a
 * Composer and a changed-flags value. The first constructor sets kind 0 and keeps the query
 * field's arguments. The second sets kind 1 and keeps the option selector's arguments, and in both
 * cases the other kind's fields stay null. invoke switches on kind, sets the lowest bit of the
 * stored flags, passes them through updateChangedFlags and calls the matching composable.
 */
package app.search

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.options.PageOption
import app.pages.PageOptionSelector
import app.searchfield.SearchQueryField

/** Re-runs [SearchQueryField] or [PageOptionSelector] with the arguments they were first called with. */
@Suppress("FunctionName")
class SearchBarContent : (Composer, Int) -> Unit {
    /**
     * 0 selects SearchQueryField and any other value PageOptionSelector. The non-null assertions
     * in invoke depend on the matching constructor having set query and icon, or modifier.
     */
    val kind: Int
    val query: String?
    val modifier: Modifier?
    val enabled: Boolean
    val onSelect: (Any?) -> Unit
    val flags: Int
    val value: PageOption?
    val icon: (() -> Unit)?
    constructor(
        query: String,
        onQueryUpdated: (Any?) -> Unit,
        enabled: Boolean,
        onOpenedSearchKeyboard: () -> Unit,
        flags: Int,
    ) {
        kind = 0
        this.query = query
        this.modifier = null
        this.onSelect = onQueryUpdated
        this.enabled = enabled
        this.icon = onOpenedSearchKeyboard
        this.value = null
        this.flags = flags
    }
    @Suppress("LambdaParameterNames")
    constructor(
        modifier: Modifier,
        value: PageOption?,
        enabled: Boolean,
        onSelect: (Any?) -> Unit,
        flags: Int,
    ) {
        kind = 1
        this.query = null
        this.modifier = modifier
        this.value = value
        this.enabled = enabled
        this.onSelect = onSelect
        this.icon = null
        this.flags = flags
    }
    override fun invoke(p0: Composer, p1: Int) {
        when (kind) {
            0 -> {
                // Ignores the incoming p1 and rebuilds the flags from the stored value with bit 1
                // set.
                val i = updateChangedFlags(flags or 1)
                SearchQueryField(query!!, onSelect, enabled, icon!!, p0, i)
            }
            else -> {
                val i = updateChangedFlags(flags or 1)
                PageOptionSelector(modifier!!, value, enabled, onSelect, p0, i)
            }
        }
    }
}
