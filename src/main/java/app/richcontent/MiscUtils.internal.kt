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
