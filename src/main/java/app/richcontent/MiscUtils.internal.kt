package app.richcontent

import androidx.compose.ui.focus.FocusOwnerImpl
import androidx.compose.ui.focus.FocusTargetNode
import androidx.compose.ui.focus.FocusTransactionManager
import androidx.compose.ui.node.requireOwner
import androidx.compose.ui.platform.AndroidComposeView

// focusTarget, moved out of MiscUtils.kt: it is Compose UI's requireTransactionManager (the
// owner's FocusOwnerImpl.focusTransactionManager); FocusTargetNode, requireOwner,
// AndroidComposeView, FocusOwnerImpl and FocusTransactionManager are internal to Compose UI with
// no public equivalent.
internal fun focusTarget(node: FocusTargetNode): FocusTransactionManager = ((node.requireOwner() as AndroidComposeView).focusOwner as FocusOwnerImpl).focusTransactionManager

// Moved out of MiscUtils.kt's companion, uncalled: CategoryScreen (ui.dialog.AccountKind has none of
// its branches; UiHelpers, DimensionUtils, ViewModelScreen, resultScreen, UntypedDecoder,
// QueryUtil.queryScreen exist nowhere), insertSeparatorIfNeeded (app.richcontent.items Item /
// SeparatorItem / TextItem exist nowhere), collectAllNodes (app.markup.TreeNode exists nowhere),
// isFeatureEnabled (androidx.webkit is not a dependency).
// imports: androidx.compose.runtime.Composable, androidx.compose.ui.Modifier, app.markup.TreeNode,
// app.richcontent.items.{Item, SeparatorItem, TextItem}, ui.dialog.AccountKind, app.numbering.UiHelpers,
// app.ui.layout.DimensionUtils, app.keystore.{QueryUtil, UntypedDecoder}, app.ui.result.resultScreen,
// app.ui.viewmodel.ViewModelScreen, androidx.webkit.WebViewFeature, java.util.LinkedHashSet

    @JvmStatic
    @Composable
    fun CategoryScreen(
      modifier: Modifier,
      category: AccountKind
    ) {
        // Dimensions are resolved once so every category's screen gets the same adjusted
        // modifier.
        val dims = DimensionUtils.currentDimensions()
        val mod = DimensionUtils.applyLayoutModifier(modifier, dims)
        when (category) {
          AccountKind.Backup -> UiHelpers.backupContent(mod)
          AccountKind.Server -> ViewModelScreen(mod)
          AccountKind.ApiKey -> resultScreen(mod)
          AccountKind.Experimental -> UntypedDecoder.SettingsScreen(mod)
          // LocalData and Debug are not drawn inline; reaching either branch throws
          // IllegalStateException, so callers must route them to their own screen.
          AccountKind.LocalData -> error("$category should open new screen")
          AccountKind.Encryption -> QueryUtil.queryScreen(mod)
          AccountKind.Debug -> error("$category should open new screen")
          AccountKind.Credentials -> DimensionUtils.dimensionScreen(mod)
        }
    }

    /**
     * Insert a separator after the given position only if needed
     */
    @JvmStatic
    fun insertSeparatorIfNeeded(pos: Int, items: ArrayList<Item>) {
        // pos must be a valid index or this throws IndexOutOfBoundsException.
        val current = items[pos]
        val next = items.getOrNull(pos + 1)
        // && binds tighter than ||. A TextItem gets a separator only when it is last; any
        // other non-separator item gets one unless a separator already follows. E.g. [Text]
        // becomes [Text, Sep], [Text, Text] is unchanged, [Image, Text] becomes [Image, Sep,
        // Text].
        val needsSeparator = (current is TextItem) && (next == null) || (current !is TextItem) && (current !is SeparatorItem) && (next !is SeparatorItem)
        if (needsSeparator) items.add(pos + 1, SeparatorItem())
    }

    /**
     * Adds [nodes] and all of their descendants to [result].
     */
    @JvmStatic
    fun collectAllNodes(
      nodes: List<TreeNode>,
      result: LinkedHashSet<TreeNode>
    ) {
        // Pre-order: a parent is added before its children and the set keeps that order. A
        // node already present is not added again, but its subtree is still walked.
        for (payload: TreeNode in nodes) {
            result.add(payload)
            collectAllNodes(payload.children, result)
        }
    }

    /**
     * Checks whether the given feature is enabled.
     *
     * @param feature Name of the feature
     */
    @JvmStatic
    fun isFeatureEnabled(feature: String): Boolean {
        return WebViewFeature.isFeatureSupported(feature)
    }
