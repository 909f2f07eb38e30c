package app.ui

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.lifecycle.asFlow
import app.notes.compare.CompareNotesScreenViewData
import app.ui2.ContentResource
import app.ui2.ErrorResource
import app.viewmodel.StateViewModel
import app.webdav.setup.ConnectionTestCoroutine
import app.webdav.setup.SetupState
import app.webdav.setup.WebDavSetupContent
import kotlinx.coroutines.launch
import nl.prinelia.notes.comparenotes.presentation.CompareNotesActivity
import nl.prinelia.notes.feature.cloudservice.WebDavSetupActivity
import webdav.Idle
import webdav.WebDavInput
import app.ui.compose.composableCall

/**
 * The content an activity sets, chosen by kind: 4 is the compare-notes screen of
 * CompareNotesActivity, 11 the setup form of WebDavSetupActivity.
 */
class ScreenContentLambda(val activity: Any, val kind: Int) : Function2<Composer, Int, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            4 -> composableCall<Function3<StateViewModel, Composer, Int, Unit>>(compareNotesContent)
                .invoke((activity as CompareNotesActivity).viewModel.value as StateViewModel, composer, 0)
            11 -> composableCall<Function3<WebDavSetupActivity, Composer, Int, Unit>>(webDavSetupContent)
                .invoke(activity as WebDavSetupActivity, composer, 0)
        }
    }
}

private val compareNotesContent: @Composable (StateViewModel) -> Unit = { CompareNotesScreen(it) }

private val webDavSetupContent: @Composable (WebDavSetupActivity) -> Unit = { WebDavSetupScreen(it) }

/**
 * The WebDAV setup form in a scaffold. Its state follows the activity's setupState; a connection
 * test runs in the activity's scope, and confirming hands the input back as result extras.
 */
@Composable
fun WebDavSetupScreen(activity: WebDavSetupActivity) {
    val state by activity.setupState.collectAsState()
    val baseUrl = remember { mutableStateOf(TextFieldValue()) }
    val username = remember { mutableStateOf(TextFieldValue()) }
    val password = remember { mutableStateOf(TextFieldValue()) }
    val confirm: (WebDavInput) -> Unit = { input ->
        val intent = Intent()
        intent.putExtra("webDavUrl", input.baseUrl)
        intent.putExtra("webDavUsername", input.username)
        intent.putExtra("webDavPassword", input.password)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }
    Scaffold { padding ->
        WebDavSetupContent(
            { activity.setupState.value = Idle },
            state as SetupState,
            { confirm(WebDavInput(baseUrl.value.text, username.value.text, password.value.text)) },
            baseUrl,
            username,
            password,
            { input -> activity.scope.launch { ConnectionTestCoroutine(activity, input) } },
            confirm
        ).invoke(padding, currentComposer, 0)
    }
}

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
