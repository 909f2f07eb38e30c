package ui

import ads.view.ScreenContentLambda2
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import editor.toolbar.ToolbarState
import nl.prinelia.notes.feature.editor.EditTemplateActivity
import nl.prinelia.notes.notes.main.NotesScreenTheme

/**
 * The template editor in the app's theme, laid out by ScreenContentLambda2 (kind 1: in a card on
 * a large screen); templates get no formatting toolbar state, so none is drawn.
 */
@Composable
fun TemplateEditorScreen(activity: EditTemplateActivity) {
    val value = activity.viewModel.blocksFlow.collectAsState()
    val showToolbar = activity.viewModel.showFormattingBar.collectAsState()
    val noToolbar = remember { mutableStateOf<ToolbarState?>(null) }
    val windowSizeClass = calculateWindowSizeClass(activity)
    NotesScreenTheme {
        ScreenContentLambda2(windowSizeClass, activity, value, showToolbar, noToolbar, 1)(PaddingValues())
    }
}
