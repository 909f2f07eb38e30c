package ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import nl.prinelia.notes.feature.editor.EditTemplateActivity
import nl.prinelia.notes.notes.main.NotesScreenTheme

/** The template editor fills the screen, in the app's theme; templates get no formatting toolbar state, so none is drawn. */
@Composable
fun TemplateEditorScreen(activity: EditTemplateActivity) {
    val value by activity.viewModel.blocksFlow.collectAsState()
    val showToolbar by activity.viewModel.showFormattingBar.collectAsState()
    NotesScreenTheme {
        Box(Modifier.fillMaxSize()) {
            with(activity) { TemplateEditorContent(value, showToolbar, null) }
        }
    }
}
