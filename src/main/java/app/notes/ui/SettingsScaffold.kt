package app.notes.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable

/**
 * Material's Scaffold with only the top bar and the content filled in. ScreenContentLambda.java
 * calls Scaffold through this because Java cannot name Scaffold's JVM method (Scaffold-27mzLpw).
 */
@Composable
fun SettingsScaffold(topBar: @Composable () -> Unit, content: @Composable (PaddingValues) -> Unit) {
    Scaffold(topBar = topBar, content = content)
}
