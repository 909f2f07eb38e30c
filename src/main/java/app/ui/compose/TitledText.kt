package app.ui.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString

/** A title line above an annotated text, in one column under [modifier]. */
@Composable
fun TitledText(modifier: Modifier, title: String, text: AnnotatedString) {
    Column(modifier) {
        Text(title, style = MaterialTheme.typography.subtitle1)
        Text(text)
    }
}
