package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.asFlow
import app.notes.compare.CompareNotesScreenViewData
import app.ui2.ContentResource
import app.ui2.ErrorResource
import app.viewmodel.StateViewModel
import nl.prinelia.notes.comparenotes.presentation.CompareNotesActivity

/**
 * The content an activity sets, chosen by kind: 4 is the compare-notes screen of
 * CompareNotesActivity.
 */
class ScreenContentLambda(val activity: Any, val kind: Int) : Function2<Composer, Int, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            4 -> (compareNotesContent as Function3<StateViewModel, Composer, Int, Unit>)
                .invoke((activity as CompareNotesActivity).viewModel.value as StateViewModel, composer, 0)
        }
    }
}

private val compareNotesContent: @Composable (StateViewModel) -> Unit = { CompareNotesScreen(it) }

@Composable
fun CompareNotesScreen(model: StateViewModel) {
    val state by model.liveState.asFlow().collectAsState(null)
    MaterialTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            Column(modifier = Modifier.padding(16.dp).verticalScroll(rememberScrollState())) {
                when (val current = state) {
                    is ContentResource -> {
                        val data = current.content as CompareNotesScreenViewData
                        Text(text = data.note1Title + " / " + data.note2Title, style = MaterialTheme.typography.titleMedium)
                        Text(text = data.note2Text)
                    }
                    is ErrorResource -> Text(text = current.error.message ?: current.error.toString())
                }
            }
        }
    }
}
