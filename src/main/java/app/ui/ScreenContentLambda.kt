/*
 * Supplies the Compose content of three activities and the screens behind it. ScreenContentLambda
 * is the composable function an activity sets as its content. Its invoke casts the activity to the
 * type that its kind names, then calls one of the private screen lambdas through composableCall
 * with the composer passed by hand. Each screen reads its state from a flow or LiveData of its
 * activity or view model. User actions go back the same way: the setup form through the activity's
 * onConfirm, onTest and setupState, the conflict screen through the view model's selectResolution
 * and ConflictActivityAction.
 */
package app.ui

import app.callbacks2.FunctionReferenceAdapter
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
import app.webdav.setup.SetupState
import app.webdav.setup.WebDavSetupContent
import nl.prinelia.notes.comparenotes.presentation.CompareNotesActivity
import nl.prinelia.notes.feature.cloudservice.WebDavSetupActivity
import nl.prinelia.notes.feature.sync.presentation.ResolveConflictActivity
import app.conflict2.ConflictActivityAction
import conflict.ResolutionChoice
import nl.prinelia.notes.R
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.res.stringResource
import webdav.Idle
import ads.view.ScreenContentLambda2
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import app.conflict2.ExpandResolutionSheet
import kotlinx.coroutines.launch
import nl.prinelia.notes.notes.main.NotesScreenTheme
import webdav.WebDavInput
import app.ui.compose.composableCall

/**
 * The content an activity sets, chosen by kind: 4 is the compare-notes screen of
 * CompareNotesActivity, 11 the setup form of WebDavSetupActivity, 15 the conflict screen of
 * ResolveConflictActivity.
 */
class ScreenContentLambda(val activity: Any, val kind: Int) : Function2<Composer, Int, Unit> {

    /**
     * The incoming changed flags are not passed on; each screen is called with 0, so it decides on
     * its own whether its argument changed. A kind that does not match the activity's type fails
     * with a ClassCastException at the cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        // Any kind other than 4, 11 and 15 emits nothing.
        when (kind) {
            4 -> composableCall<Function3<StateViewModel, Composer, Int, Unit>>(compareNotesContent)
                .invoke((activity as CompareNotesActivity).viewModel.value as StateViewModel, composer, 0)
            11 -> composableCall<Function3<WebDavSetupActivity, Composer, Int, Unit>>(webDavSetupContent)
                .invoke(activity as WebDavSetupActivity, composer, 0)
            15 -> composableCall<Function3<ResolveConflictActivity, Composer, Int, Unit>>(resolveConflictContent)
                .invoke(activity as ResolveConflictActivity, composer, 0)
        }
    }
}

/**
 * The three screens are kept as composable lambda values so that invoke can retype them with
 * composableCall and call them with an explicit composer.
 */
private val compareNotesContent: @Composable (StateViewModel) -> Unit = { CompareNotesScreen(it) }

private val webDavSetupContent: @Composable (WebDavSetupActivity) -> Unit = { WebDavSetupScreen(it) }

private val resolveConflictContent: @Composable (ResolveConflictActivity) -> Unit = { ResolveConflictScreen(it) }

/**
 * The WebDAV setup form in a scaffold. Its state follows the activity's setupState; a connection
 * test runs in the activity's scope, and confirming hands the input back as result extras.
 */
@Composable
fun WebDavSetupScreen(activity: WebDavSetupActivity) {
    // Recomposes on each new setupState value, starting from its current one.
    val state by activity.setupState.collectAsState()
    // The three fields keep their text across recompositions through remember; confirm reads their
    // current text when it is pressed.
    val baseUrl = remember { mutableStateOf(TextFieldValue()) }
    val username = remember { mutableStateOf(TextFieldValue()) }
    val password = remember { mutableStateOf(TextFieldValue()) }
    // Routes to the activity's onConfirm; the same function is also handed to WebDavSetupContent
    // as its last callback.
    val confirm: (WebDavInput) -> Unit = { input ->
        FunctionReferenceAdapter(1, activity, WebDavSetupActivity::class.java, "onConfirm", "onConfirm(Lwebdav/WebDavInput;)V", 0, 22)(input)
    }
    // The first callback sets setupState back to Idle. The third builds a WebDavInput from base
    // URL, user name and password, in that order, and confirms it. The seventh tests an input
    // through the activity's onTest. The cast of state to SetupState throws if setupState holds
    // another type.
    Scaffold { padding ->
        WebDavSetupContent(
            { activity.setupState.value = Idle },
            state as SetupState,
            { confirm(WebDavInput(baseUrl.value.text, username.value.text, password.value.text)) },
            baseUrl,
            username,
            password,
            { input -> FunctionReferenceAdapter(1, activity, WebDavSetupActivity::class.java, "onTest", "onTest(Lwebdav/WebDavInput;)V", 0, 21)(input) },
            confirm
        ).invoke(padding, currentComposer, 0)
    }
}

@Composable
fun CompareNotesScreen(model: StateViewModel) {
    // Starts from null, which matches neither branch below, so the column stays empty until
    // liveState delivers a value.
    val state by model.liveState.asFlow().collectAsState(null)
    MaterialTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            Column(modifier = Modifier.padding(16.dp).verticalScroll(rememberScrollState())) {
                when (val current = state) {
                    is ContentResource -> {
                        // Throws if a ContentResource carries content other than
                        // CompareNotesScreenViewData.
                        val data = current.content as CompareNotesScreenViewData
                        // The heading joins both titles: "Work" and "Work copy" give "Work / Work
                        // copy". The body shows only the second note's text.
                        Text(text = data.note1Title + " / " + data.note2Title, style = MaterialTheme.typography.titleMedium)
                        Text(text = data.note2Text)
                    }
                    is ErrorResource -> Text(text = current.error.message ?: current.error.toString())
                }
            }
        }
    }
}

/**
 * The conflict screen: its body is ScreenContentLambda2's (both sides with their dates, a view
 * button per side, choosing, OK keeping the chosen side through ConflictActivityAction 1). A side's
 * view button chooses it and opens the sheet with its text and the kept side's label
 * (ExpandResolutionSheet); the app bar's close button leaves.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ResolveConflictScreen(activity: ResolveConflictActivity) {
    val model = activity.viewModel
    val data by model.viewData.collectAsState()
    val chosen by model.selectedResolution.collectAsState()
    val sheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
    val scope = rememberCoroutineScope()
    // Which side the sheet describes, kept apart from chosen, which is the side the view model
    // holds. It is None until a view button is pressed, and while it is None the sheet shows only
    // the choice label.
    var shown by remember { mutableStateOf(ResolutionChoice.None) }
    NotesScreenTheme {
        ModalBottomSheetLayout(sheetState = sheetState, sheetContent = {
            Column(Modifier.padding(16.dp)) {
                val viewData = data
                if (viewData != null && shown != ResolutionChoice.None) {
                    // Any side other than UseLocal that passed the check is shown as the remote
                    // side, with its own title resource and remoteNoteSummary.
                    val local = shown == ResolutionChoice.UseLocal
                    androidx.compose.material.Text(stringResource(if (local) 2131886635 else 2131886642), style = androidx.compose.material.MaterialTheme.typography.h6)
                    androidx.compose.material.Text(if (local) viewData.localNoteSummary else viewData.remoteNoteSummary)
                }
                activity.showChoiceLabel(Modifier, chosen, currentComposer, 0, 1)
            }
        }) {
            // The close button leaves (ConflictActivityAction 0); the body gives the title.
            androidx.compose.material.Scaffold(topBar = {
                TopAppBar(title = {}, navigationIcon = {
                    IconButton(onClick = ConflictActivityAction(activity, 0)) { Icon(Icons.Filled.Close, stringResource(android.R.string.cancel)) }
                })
            }) { padding ->
                val viewData = data ?: return@Scaffold
                // Reached only once data is non-null; before that the scaffold shows the app bar
                // alone. A view button first records its side in shown, then opens the sheet in
                // the remembered coroutine scope, outside composition.
                ScreenContentLambda2(
                    { side -> shown = side; scope.launch { ExpandResolutionSheet(activity, side, sheetState)() } },
                    chosen,
                    { side -> model.selectResolution(side) },
                    ConflictActivityAction(activity, 1),
                    viewData,
                )(padding)
            }
        }
    }
}
