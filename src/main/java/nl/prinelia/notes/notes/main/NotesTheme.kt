package nl.prinelia.notes.notes.main

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier

/**
 * Material theme of the app's Compose screens, dark when the night mode chosen in the settings
 * (the activity's configuration) is; the material (2) composables take the same light or dark.
 */
@Composable
fun NotesTheme(content: @Composable () -> Unit) {
    val dark = isSystemInDarkTheme()
    androidx.compose.material.MaterialTheme(colors = if (dark) androidx.compose.material.darkColors() else androidx.compose.material.lightColors()) {
        MaterialTheme(
            colorScheme = if (dark) darkColorScheme() else lightColorScheme(),
            content = content
        )
    }
}

/** A whole screen in the app's theme, as the settings draw theirs: its background and text colours follow it. */
@Composable
fun NotesScreenTheme(content: @Composable () -> Unit) = NotesTheme {
    Surface(Modifier.fillMaxSize()) {
        CompositionLocalProvider(androidx.compose.material.LocalContentColor provides MaterialTheme.colorScheme.onSurface, content = content)
    }
}
