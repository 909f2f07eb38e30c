/*
 * Renders several screen bodies through one class whose constructor slots are untyped and whose
 * integer kind selects how invoke casts and uses them. Kind 0 wraps a nested ScreenContentLambda
 * in StateContent. Kinds 1 and 2 show a template editor or a note editor, centred in a narrowed
 * card on large windows and in a plain box otherwise. Every other kind, including the 3 set by the
 * secondary constructor, draws a scrollable picker between the local and remote versions of a
 * conflicting note. The caller must put in each slot the type its kind expects, since every slot
 * is cast back at composition.
 */
package ads.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import app.actions.CallbackLambda
import app.common.ConflictOption
import app.common.SectionTitle
import app.common.isLargeScreen
import app.conflict.ResolveConflictViewData
import app.editor.state.EditorState
import app.notes.util.toLocalDateTime
import app.screen.ScreenContentLambda
import app.screen.StateContent
import app.sync.ConflictChoice
import app.ui.state.screenPadding
import app.ui2.ContentState
import editor.toolbar.ToolbarState
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlinx.datetime.toJavaLocalDateTime
import nl.prinelia.notes.R
import nl.prinelia.notes.feature.editor.EditTemplateActivity
import nl.prinelia.notes.feature.editor.presentation.EditNoteActivity

/**
 * The five Any? slots carry different types per kind, and their names do not match their contents:
 * for kinds 1 and 2, for example, uiState holds the WindowSizeClass and noteTimes the toolbar
 * state.
 */
class ScreenContentLambda2(
    val uiState: Any?,
    val host: Any?,
    val mode: Any?,
    val viewModel: Any?,
    val noteTimes: Any?,
    val kind: Int,
) {
    /**
     * The conflict screen's constructor stores its arguments in reordered slots: onViewNote in
     * uiState, onConfirm in host, choice in mode, onSelect in viewModel and viewData in noteTimes.
     * It sets kind 3, and the else branch casts the slots back in that same order.
     */
    constructor(
        onViewNote: (ConflictChoice) -> Unit,
        choice: ConflictChoice,
        onSelect: (ConflictChoice) -> Unit,
        onConfirm: () -> Unit,
        viewData: ResolveConflictViewData,
    ) : this(onViewNote, onConfirm, choice, onSelect, viewData, 3)

    /**
     * Every kind except 0 applies padding to its outermost container; kind 0 ignores it.
     */
    @Composable
    @Suppress("UNCHECKED_CAST")
    operator fun invoke(padding: PaddingValues) {
        when (kind) {
            // Kind 0 passes the content state and a full-size modifier to StateContent. Its
            // content lambda builds a new ScreenContentLambda from the four remaining slots, cast
            // to no-argument callbacks, and calls it at once, so the object is recreated on every
            // run of that lambda.
            0 -> StateContent(uiState as ContentState, Modifier.fillMaxSize()) {
                ScreenContentLambda(
                    host as () -> Unit,
                    mode as () -> Unit,
                    viewModel as () -> Unit,
                    noteTimes as () -> Unit,
                    0,
                )()
            }
            1 -> {
                // For kinds 1 and 2, host holds the activity and the other four slots hold the
                // values named below. A cast to State<...> checks only that the object is a State,
                // so a wrong element type fails later, where .value is used.
                val windowSizeClass = uiState as WindowSizeClass
                val editorState = mode as State<EditorState>
                val toolbarState = noteTimes as State<ToolbarState>
                val flagState = viewModel as State<Boolean>
                // Large windows show the editor in a card on top of a coloured header band.
                if (isLargeScreen(windowSizeClass)) {
                    // Padding comes before fillMaxSize and background here, so the coloured fill
                    // covers only the area inside the padding, and the card is centred both ways.
                    Box(
                        modifier = Modifier
                            .padding(padding)
                            .fillMaxSize()
                            .background(colorResource(2131100507)),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The 50dp band is declared before the card, so the card is drawn over it
                        // where they overlap. The band is pinned to the top regardless of the
                        // Box's centre alignment.
                        Box(
                            Modifier
                                .background(colorResource(2131099677))
                                .height(50.dp)
                                .fillMaxWidth()
                                .align(Alignment.TopCenter),
                        )
                        // A host of any other type throws ClassCastException here, during
                        // composition; kind 2 does the same with EditNoteActivity.
                        val activity = host as EditTemplateActivity
                        // Card width is a fraction of the outer box: Expanded gets 0.8 and any
                        // class below it 0.9, so a 1000dp-wide box gives an 800dp or a 900dp card.
                        // Only the bottom corners stay rounded, keeping the top edge square.
                        Card(
                            modifier = Modifier.fillMaxWidth(
                                if (windowSizeClass.widthSizeClass >= WindowWidthSizeClass.Expanded) 0.8f else 0.9f,
                            ),
                            shape = MaterialTheme.shapes.medium.copy(
                                topStart = CornerSize(0.dp),
                                topEnd = CornerSize(0.dp),
                            ),
                        ) {
                            // TemplateEditorContent is called on the activity through
                            // with(activity), receiving plain snapshots of the three State values.
                            Box { with(activity) { TemplateEditorContent(editorState.value, flagState.value, toolbarState.value) } }
                        }
                    }
                } else {
                    // The small layout has no band, card or fillMaxSize. Padding comes before
                    // background, and the Box sizes to the editor it wraps.
                    Box(
                        Modifier
                            .padding(padding)
                            .background(colorResource(2131100507)),
                    ) {
                        val value = editorState.value
                        val booleanValue = flagState.value
                        val toolbar = toolbarState.value
                        with(host as EditTemplateActivity) {
                            TemplateEditorContent(value, booleanValue, toolbar)
                        }
                    }
                }
            }
            2 -> {
                val windowSizeClass = uiState as WindowSizeClass
                val editorState = mode as State<EditorState>
                val toolbarState = noteTimes as State<ToolbarState>
                val flagState = viewModel as State<Boolean>
                // Same layout as kind 1, except the host is EditNoteActivity and its editor
                // NoteEditor.
                if (isLargeScreen(windowSizeClass)) {
                    Box(
                        modifier = Modifier
                            .padding(padding)
                            .fillMaxSize()
                            .background(colorResource(2131100507)),
                        contentAlignment = Alignment.Center,
                    ) {
                        Box(
                            Modifier
                                .background(colorResource(2131099677))
                                .height(50.dp)
                                .fillMaxWidth()
                                .align(Alignment.TopCenter),
                        )
                        val activity = host as EditNoteActivity
                        Card(
                            modifier = Modifier.fillMaxWidth(
                                if (windowSizeClass.widthSizeClass >= WindowWidthSizeClass.Expanded) 0.8f else 0.9f,
                            ),
                            shape = MaterialTheme.shapes.medium.copy(
                                topStart = CornerSize(0.dp),
                                topEnd = CornerSize(0.dp),
                            ),
                        ) {
                            Box { with(activity) { NoteEditor(editorState.value, flagState.value, toolbarState.value) } }
                        }
                    }
                } else {
                    Box(
                        Modifier
                            .padding(padding)
                            .background(colorResource(2131100507)),
                    ) {
                        val value = editorState.value
                        val booleanValue = flagState.value
                        val toolbar = toolbarState.value
                        with(host as EditNoteActivity) {
                            NoteEditor(value, booleanValue, toolbar)
                        }
                    }
                }
            }
            else -> {
                // Reached for kind 3 and any other value outside 0 to 2.
                val onViewNote = uiState as (ConflictChoice) -> Unit
                val onConfirm = host as () -> Unit
                val choice = mode as ConflictChoice
                val onSelect = viewModel as (ConflictChoice) -> Unit
                val vd = noteTimes as ResolveConflictViewData
                // Background comes before padding, so the colour also fills the padded edges.
                // verticalScroll comes last, so the scrolled content sits inside both paddings.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(colorResource(2131100507))
                        .padding(padding)
                        .padding(screenPadding())
                        .verticalScroll(rememberScrollState()),
                ) {
                    Text(stringResource(R.string.conflict_resolution_dialog_title))
                    Spacer(Modifier.height(32.dp))
                    SectionTitle(stringResource(2131886635))
                    // Each option text is the note date in bold, then a newline and the note
                    // summary. The date goes through toLocalDateTime to a java.time LocalDateTime,
                    // so it can be printed in the device locale's medium date-time style.
                    val localText = buildAnnotatedString {
                        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                            append(
                                vd.localNoteDate.toLocalDateTime().toJavaLocalDateTime().format(
                                    DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM)
                                        .withZone(ZoneId.systemDefault()),
                                ),
                            )
                        }
                        append('\n')
                        append(vd.localNoteSummary)
                    }
                    val localButtonLabel = stringResource(2131886748)
                    // remember is keyed on the callback, so the wrapper is rebuilt only when a
                    // different onViewNote instance arrives. Each of the four wrappers on this
                    // screen gets its own id, 18 to 21.
                    val onViewLocal = remember(onViewNote) { CallbackLambda(18, onViewNote) }
                    // An option shows as selected only when choice matches it exactly, so with
                    // None both options appear unselected.
                    val useLocal = choice == ConflictChoice.UseLocal
                    val onSelectLocal = remember(onSelect) { CallbackLambda(19, onSelect) }
                    ConflictOption(localText, localButtonLabel, onViewLocal, useLocal, onSelectLocal)
                    Spacer(Modifier.height(32.dp))
                    SectionTitle(stringResource(2131886642))
                    val remoteText = buildAnnotatedString {
                        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                            append(
                                vd.remoteNoteDate.toLocalDateTime().toJavaLocalDateTime().format(
                                    DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM)
                                        .withZone(ZoneId.systemDefault()),
                                ),
                            )
                        }
                        append('\n')
                        append(vd.remoteNoteSummary)
                    }
                    // Both view buttons use the same string resource as their label.
                    val remoteButtonLabel = stringResource(2131886748)
                    val onViewRemote = remember(onViewNote) { CallbackLambda(20, onViewNote) }
                    val useRemote = choice == ConflictChoice.UseRemote
                    val onSelectRemote = remember(onSelect) { CallbackLambda(21, onSelect) }
                    ConflictOption(remoteText, remoteButtonLabel, onViewRemote, useRemote, onSelectRemote)
                    Spacer(Modifier.height(16.dp))
                    // Confirming is only possible once a version has been chosen.
                    Button(
                        onClick = onConfirm,
                        enabled = choice != ConflictChoice.None,
                    ) {
                        Text(stringResource(android.R.string.ok))
                    }
                }
            }
        }
    }
}
