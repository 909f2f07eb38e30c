package app.common

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString

/** Windows wider than a phone's: the editors show their content in a card. */
fun isLargeScreen(windowSizeClass: WindowSizeClass): Boolean = windowSizeClass.widthSizeClass != WindowWidthSizeClass.Compact

/** A heading above a part of a screen. */
@Composable
fun SectionTitle(title: String) {
    Text(title, style = MaterialTheme.typography.subtitle1)
}

/** One side of a sync conflict: its text, a button that shows it, chosen by a tap. */
@Composable
fun ConflictOption(text: AnnotatedString, viewLabel: String, onView: () -> Unit, selected: Boolean, onSelect: () -> Unit) {
    Row(Modifier.fillMaxWidth().selectable(selected, onClick = onSelect), verticalAlignment = Alignment.Top) {
        RadioButton(selected = selected, onClick = null)
        Column(Modifier.weight(1f)) {
            Text(text)
            TextButton(onClick = onView) { Text(viewLabel) }
        }
    }
}
