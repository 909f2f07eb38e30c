/*
 * Helpers for Compose screens and reflection, kept on the companion of an abstract node-resolver
 * class. Previews run through previewComposable, which finds a method with findMethodForArgs and
 * findMatchingMethod, then calls it through invokeComposableWithDefaults, which fills in the
 * Composer and the trailing int parameters. LogsScreen builds one AnnotatedString by calling
 * appendLogHeader and then appendLogMessage for each entry. The notebook dialog keeps its text and
 * parent in remembered state that saveNotebook reads on confirm. The rest converts Dropbox
 * metadata, reads fold features, packs ints and measures spanned text; the companion also holds
 * mutable globals that any caller can change.
 */
package app.ui.common

import android.content.Intent
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.text.Spanned
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import android.util.Log
import android.view.View
import androidx.annotation.ColorRes
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.TargetedFlingBehavior
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.net.toUri
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowLayoutInfo
import app.cloud.CloudFile
import app.cloud.CloudFileRequest
import app.di.NoteMetadata
import logbook.LogbookEntry as LogEntry
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaverScope
import app.notebook.model.EditDialogViewData
import app.notebook.ui.EditDialogContent
import app.notes.screens.ScaffoldLambda
import app.util.intsEqual
import app.notes2.Note
import app.notes2.NoteContent
import app.notes2.NoteFilter
import app.notes2.Notebook
import app.notes2.NotebookId
import app.settings.TrailingIcon
import app.state.ComposeStateHolder
import app.text.TextBoundsCompat
import app.ui.node.UiNode
import theme.Dimens
import app.ui.state.UiText
import base.BaseActivity
import app.ui2.ContentState
import app.util.toLocalDateTime
import nl.prinelia.notes.R
import com.dropbox.core.v2.files.FileMetadata
import com.dropbox.core.v2.files.FolderMetadata
import com.dropbox.core.v2.files.Metadata
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlin.math.ceil
import kotlinx.datetime.Instant
import kotlinx.datetime.toJavaLocalDateTime

/**
 * Subclasses pair a test with a resolver: accepts says whether a UiNode is handled, and resolve
 * produces its value, which may be null.
 */
abstract class UiUtils {

    /**
     * Implementations should return true only for nodes their resolve can handle, since the two
     * are declared as a pair.
     */
    abstract fun accepts(node: UiNode): Boolean

    abstract fun resolve(node: UiNode): Any?

    companion object {
        var primaryScope: ComposeStateHolder? = null
        var secondaryScope: ComposeStateHolder? = null
        // Also the backing field of lastToastText below, so writing either property changes what
        // both return.
        var feedbackSubjectPrefix: String? = null
        /** The text of the last toast the editor showed. */
        var sToast: String? = null

        /** The text of the last toast shown, under the settings handlers' name. */
        var lastToastText: String?
            get() = feedbackSubjectPrefix
            set(value) { feedbackSubjectPrefix = value }

        // Portrait unless the window is folded along a vertical hinge that splits it into a left
        // and a right half; no layout information yet counts as portrait.
        fun isPortrait(info: androidx.window.layout.WindowLayoutInfo?): Boolean =
            info?.displayFeatures?.none {
                it is androidx.window.layout.FoldingFeature && it.isSeparating &&
                    it.orientation == androidx.window.layout.FoldingFeature.Orientation.VERTICAL
            } ?: true

        // Calls a composable method reflectively. It assumes the parameter layout is the user
        // parameters, then the Composer, then one or more "changed" ints, then optional
        // default-mask ints. Leading parameters take the supplied params in order. Parameters
        // beyond those supplied get a zero or null, and the trailing ints get fixed values. The
        // check throws IllegalStateException when the computed slot counts do not add up to the
        // method's parameter count.
        fun invokeComposableWithDefaults(
            method: Method,
            callObject: Any?,
            composer: Composer,
            vararg params: Any?,
        ) {
            val signature = method.parameterTypes

            // Index of the injected composer parameter, -1 if there is none
            val composerIndex = signature.indexOfLast { it == Composer::class.java }

            // Number of "changed" parameters that follow the composer
            val changedParamsCount =
                if (composerIndex == 0) {
                    // A Composer in first place still has one changed int after it, even though
                    // there are no user parameters to describe.
                    1
                } else {
                    // There is one changed int for every ten slots, counting the receiver when
                    // callObject is non-null. Example: an instance method with 12 user parameters
                    // gives ceil(13 / 10.0) = 2.
                    ceil(((if (callObject != null) 1 else 0) + composerIndex) / 10.0).toInt()
                }
            val changedStart = composerIndex + 1
            // The first index past the changed ints. Example: composerIndex 3 with one changed int
            // gives changedStart 4 and an offset of 5.
            val nonChangedParamsOffset = changedParamsCount + changedStart
            val totalParams = method.parameterTypes.size

            // Number of default bitmask parameters
            val injectedDefaultParamTypes =
                if (totalParams != nonChangedParamsOffset) ceil(composerIndex / 31.0).toInt() else 0

            check(nonChangedParamsOffset + injectedDefaultParamTypes == totalParams) { "params don't add up to total params" }

            // Construct arguments
            val args =
                Array(totalParams) { idx ->
                    when {
                        // User defined parameters first
                        idx in 0 until composerIndex -> {
                            // Callers may pass fewer values than the method declares, so the
                            // missing trailing user parameters are filled in below.
                            if (idx in 0..params.lastIndex) {
                                params[idx]
                            } else {
                                // Method.invoke throws IllegalArgumentException when null is
                                // passed for a primitive parameter, so each primitive type gets
                                // its zero value and reference types get null.
                                when (method.parameterTypes[idx].name) {
                                    "double" -> 0.0
                                    "int" -> 0
                                    "byte" -> 0.toByte()
                                    "char" -> 0.toChar()
                                    "long" -> 0L
                                    "boolean" -> false
                                    "float" -> 0f
                                    "short" -> 0.toShort()
                                    else -> null
                                }
                            }
                        }
                        // After the composer, the changed ints are all passed as 0, and every
                        // default-mask slot receives the same constant 2097151.
                        idx == composerIndex -> composer
                        // "changed" parameters are always passed as 0
                        idx in changedStart until nonChangedParamsOffset -> 0
                        // Default parameters bitmask
                        idx in nonChangedParamsOffset until totalParams -> 2097151
                        else -> error("Unexpected index")
                    }
                }

            // Invoke the method
            method.invoke(callObject, *args)
        }

        /**
         * Checks if window is using Tabletop Mode
         */
        fun hasTabletopFold(layoutInfo: WindowLayoutInfo?): Boolean =
            layoutInfo?.displayFeatures?.any { feature ->
                feature as FoldingFeature
                // Any flat feature counts, whatever its orientation, and a half-opened fold counts
                // only when its hinge is horizontal. No layout info, or no features at all, gives
                // false.
                feature.state == FoldingFeature.State.FLAT ||
                    (
                        feature.state == FoldingFeature.State.HALF_OPENED &&
                            feature.orientation == FoldingFeature.Orientation.HORIZONTAL
                    )
            } ?: false

        fun wrapWithDispatcher(
            dispatcher: (Any?, Any?) -> Any?,
            block: (Any?) -> Any?,
        ): Saver<Any?, Any> {
            // Saver passes the SaverScope as the receiver, so the lambda forwards it as the
            // dispatcher's first argument along with the value being saved. block becomes the
            // restore function unchanged.
            val wrapped: SaverScope.(Any?) -> Any? = { dispatcher(this, it) }
            return Saver(wrapped, block)
        }

        // Builds a mailto chooser whose subject carries a prefix and a fixed version string and
        // whose body describes the device. The subject and body resource strings must contain
        // format placeholders matching the arguments supplied here.
        fun sendFeedbackEmail(context: BaseActivity, isBeta: Boolean) {
            val emailSubject = context.getString(R.string.user_feedback_email_subject)
            val priorityPrefix = context.getString(R.string.user_feedback_subject_prefix)
            val subjectPrefix =
                String.format(
                    "%s %s",
                    priorityPrefix,
                    "12.2.3"
                )
            // Beta builds get a "+" after the prefix, so the subject resource receives either
            // "prefix 12.2.3" or "prefix 12.2.3+".
            val subject = String.format(emailSubject, if (isBeta) "$subjectPrefix+" else subjectPrefix)

            val emailBody = context.getString(R.string.user_feedback_email_body)
            val model: String = Build.MODEL
            val manufacturer: String = Build.MANUFACTURER
            // This avoids naming the manufacturer twice. Example: manufacturer "Google" with model
            // "Pixel 7" becomes "Google Pixel 7", while a model that already starts with the
            // manufacturer is used alone, capitalized.
            val manufacturerModel =
                if (model.startsWith(manufacturer)) model.capitalize() else "${manufacturer.capitalize()} ${model.capitalize()}"
            val body =
                String.format(
                    emailBody,
                    manufacturerModel,
                    Build.PRODUCT,
                    Build.VERSION.RELEASE
                )

            // Create the implicit intent to choose a mail client
            val intent: Intent =
                Intent(
                    Intent.ACTION_SENDTO,
                    "mailto:".toUri()
                ).apply {
                    putExtra(Intent.EXTRA_EMAIL, arrayOf("support@notes.example"))
                    putExtra(Intent.EXTRA_SUBJECT, subject)
                    putExtra(Intent.EXTRA_TEXT, body)
                }

            // Open chooser for the mail client
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.label_submit_send_feedback)))
        }

        // The file's id, name, display path and revision go into the request. The client-modified
        // Date is in milliseconds, so dividing by 1000 stores lastModified in whole seconds; for
        // example, 1500 ms becomes 1.
        fun toFileItem(metaData: FileMetadata) =
            CloudFile(
                file =
                    CloudFileRequest(
                        id = metaData.getId(),
                        name = metaData.getName(),
                        path = metaData.getPathDisplay(),
                        revision = metaData.getRev()
                    ),
                size = metaData.getSize(),
                lastModified = metaData.getClientModified().getTime() / 1000,
                isDirectory = false,
            )

        // Folders carry no revision and no modification time, and their size is fixed at 0 so they
        // can share the CloudFile shape with files.
        fun toFolderItem(metaData: FolderMetadata) =
            CloudFile(
                file =
                    CloudFileRequest(
                        id = metaData.getId(),
                        name = metaData.getName(),
                        path = metaData.getPathDisplay(),
                        revision = null
                    ),
                size = 0,
                lastModified = null,
                isDirectory = true,
            )

        // Dispatches on the runtime metadata type. Any Metadata that is neither a file nor a
        // folder maps to null, so callers must drop nulls from listings.
        fun toDropboxItem(metaData: Metadata): CloudFile? {
            return when (metaData) {
                is FileMetadata -> toFileItem(metaData)
                is FolderMetadata -> toFolderItem(metaData)
                else -> null
            }
        }

        // Maps each date filter to a color resource. Both null and any filter not listed fall back
        // to the trash color.
        fun getThemeColorRes(filter: NoteFilter?): Int {
            return when (filter) {
                NoteFilter.FUTURE -> R.color.future
                NoteFilter.TODAY -> R.color.note_today
                NoteFilter.WEEK -> R.color.recently_viewed_icon
                NoteFilter.MONTH -> R.color.add_shortcut_icon
                NoteFilter.OLDER -> R.color.older
                else -> R.color.trash
            }
        }

        // Splits the long into its upper and lower 32 bits and repacks them with packInts, so the
        // result equals the input. Example: 0x1_00000002 gives packInts(1, 2), which is again
        // 0x1_00000002.
        fun combineHighLow(high: Long): Long =
            packInts((high shr 32).toInt(), (high and 0xFFFFFFFFL).toInt())

        @Composable
        fun resolveUiText(uiText: UiText): String {
            // Reading LocalContext here ties the result to the current composition's resources, so
            // it recomposes when the context changes.
            val resources = LocalContext.current.resources
            return uiText.resolve(resources)
        }

        // Renders the log history as one styled text block. A header opens the text, and the
        // entries follow oldest first. Entries whose subject is a logbook note get that note's
        // title in the header, when a note with the same id is in the list.
        @Composable
        fun LogsScreen(
            logs: List<LogEntry>,
            notes: List<Note>,
            gotoNote: Boolean,
            show: Boolean,
        ) {
            val highlightStyle = SpanStyle(color = colorResource(2131100578))
            val redStyle = SpanStyle(color = colorResource(2131100502))
            val normalStyle = SpanStyle(fontSize = 16.sp)
            val timeStyle = SpanStyle(color = Color.LightGray, fontSize = 14.sp)
            val logbookHistory =
                buildAnnotatedString {
                    withStyle(SpanStyle(fontStyle = FontStyle.Italic)) {
                        append("Start of history\n\n")
                    }
                    // The sort is ascending by datetime, so combined with reverse scrolling the
                    // newest entries sit at the bottom and are in view first.
                    val sortedLogs = logs.sortedBy { it.datetime }
                    for (event in sortedLogs) {
                        // Entries with an empty message get no header at all, only a single line
                        // break.
                        if (event.message.isNotEmpty()) {
                            val subject = event.entity
                            // Only a logbook.Note subject triggers the lookup. If no note in the
                            // list has its id, the header shows the subject without a title.
                            val note =
                                if (subject is logbook.Note) {
                                    notes.firstOrNull { it.id == subject.id }
                                } else {
                                    null
                                }
                            appendLogHeader(event, note, timeStyle, gotoNote, show)
                            // The last-entry flag compares by identity with the final sorted
                            // element, so only that one entry omits its trailing newline. gotoNote
                            // is passed as the extra line break, which leaves a blank line between
                            // entries.
                            appendLogMessage(
                                event,
                                normalStyle,
                                redStyle,
                                highlightStyle,
                                sortedLogs.last() === event,
                                gotoNote
                            )
                        } else {
                            // Empty entries only add a line break
                            append('\n')
                        }
                    }
                }
            // With reverseScrolling the scroll starts at the bottom of the content, showing the
            // latest log lines first.
            Row(
                modifier =
                    Modifier
                        .verticalScroll(rememberScrollState(), reverseScrolling = true)
                        .padding(Dimens.contentPadding())
            ) {
                Text(text = logbookHistory)
            }
        }

        // Renders a settings row with an optional checkbox icon, a title, optional value text and
        // an optional trailing icon. The row background changes when the row is selected or
        // highlighted. Clicks go to onClick, while the checkbox icon and long presses go to
        // onIconClick.
        @OptIn(ExperimentalFoundationApi::class)
        @Composable
        fun SettingsRow(
            modifier: Modifier = Modifier,
            title: AnnotatedString,
            @ColorRes titleColorRes: Int = 2131100516,
            @ColorRes iconColorRes: Int = 2131100513,
            showCheckbox: Boolean = true,
            value: AnnotatedString? = null,
            isSelected: Boolean = false,
            isHighlighted: Boolean = false,
            trailingIcon: TrailingIcon? = null,
            onClick: () -> Unit,
            onIconClick: () -> Unit = {},
        ) {
            // Any row that is selected or highlighted uses the second background color; only a row
            // that is neither uses the first.
            val backgroundColorRes = if (!isSelected && !isHighlighted) 2131100509 else 2131100511
            val clickModifier =
                if (isSelected) {
                    // toggleable hands over the new boolean, but the lambda ignores it and just
                    // calls onClick. It is remembered per onClick so the modifier stays stable
                    // across recompositions.
                    val onToggle = remember(onClick) { { _: Boolean -> onClick() } }
                    modifier.toggleable(value = isSelected, enabled = true, role = null, onValueChange = onToggle)
                } else {
                    // A row that is not selected also reacts to long presses, which reach
                    // onIconClick, the same callback as the checkbox icon.
                    modifier.combinedClickable(onLongClick = onIconClick, onClick = onClick)
                }
            Row(
                modifier =
                    clickModifier
                        .fillMaxWidth()
                        .background(colorResource(backgroundColorRes))
                        .padding(horizontal = Dimens.rowHorizontalPadding, vertical = Dimens.rowVerticalPadding)
            ) {
                // Leading checkbox icon
                if (showCheckbox) {
                    // The icon resource depends only on isSelected, so a highlighted row that is
                    // not selected still shows the unchecked icon.
                    val checkboxIconRes = if (isSelected) 2131230975 else 2131230974
                    Spacer(modifier = Modifier.width(Dimens.iconStartSpacing))
                    // A remembered interaction source with a null indication makes the icon
                    // clickable without its own ripple, separate from the row's click handling.
                    val interactionSource = remember { MutableInteractionSource() }
                    val onCheckboxClick = remember(onIconClick) { { onIconClick() } }
                    Icon(
                        painter = painterResource(checkboxIconRes),
                        contentDescription = null,
                        modifier =
                            Modifier
                                .clickable(
                                    interactionSource = interactionSource,
                                    indication = null,
                                    onClick = onCheckboxClick
                                )
                                .size(28.dp)
                                .align(Alignment.CenterVertically),
                        tint = colorResource(iconColorRes)
                    )
                    Spacer(modifier = Modifier.width(Dimens.iconEndSpacing))
                }

                // Title Text and Optional Value Text
                if (value != null && !value.isBlank()) {
                    // Value text goes under the title only when it is non-null and not blank. It
                    // wraps to at most three lines, ends with an ellipsis, and takes its direction
                    // from its content.
                    Column(
                        modifier =
                            Modifier
                                .weight(1f)
                                .align(Alignment.CenterVertically)
                    ) {
                        SectionTitle(Modifier.fillMaxWidth(), title, titleColorRes)
                        Text(
                            text = value,
                            modifier = Modifier.fillMaxWidth(),
                            fontSize = 14.sp,
                            lineHeight = 20.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 3,
                            style = MaterialTheme.typography.body2.copy(textDirection = TextDirection.Content)
                        )
                    }
                } else {
                    // With no value, the title alone takes the remaining width through weight(1f),
                    // which pushes any trailing icon to the end of the row.
                    SectionTitle(
                        Modifier
                            .weight(1f)
                            .align(Alignment.CenterVertically),
                        title,
                        titleColorRes
                    )
                }

                // Trailing Icon
                if (trailingIcon != null) {
                    // The trailing icon's painter, description and tint all come from the
                    // TrailingIcon resource ids, so a bad id fails during composition.
                    Spacer(modifier = Modifier.width(Dimens.trailingIconSpacing))
                    Icon(
                        painter = painterResource(trailingIcon.iconRes),
                        contentDescription = stringResource(trailingIcon.descriptionRes),
                        modifier =
                            Modifier
                                .size(28.dp)
                                .align(Alignment.CenterVertically),
                        tint = colorResource(trailingIcon.tintRes)
                    )
                }
            }
        }

        // Shows the notebook edit dialog. OK saves through saveNotebook using the dialog's current
        // text and parent. Cancel and outside dismissal both call navigateBack, and
        // EditDialogContent edits the shared state objects.
        @Composable
        fun DetailContent(
            viewData: EditDialogViewData,
            handleIntent: (NotebookId, String, Notebook?) -> Unit,
            navigateBack: () -> Unit
        ) {
            val focusRequester = remember { FocusRequester() }
            val keyboardController = LocalSoftwareKeyboardController.current

            // Starts with the notebook's title, or an empty string, with the cursor at the end.
            // Because remember has no keys, user edits survive recomposition, but a later change
            // to viewData.notebook is not picked up.
            val textFieldValueState =
                remember {
                    val text = viewData.notebook?.title ?: ""
                    mutableStateOf(
                        TextFieldValue(
                            text = text,
                            selection = TextRange(text.length, text.length)
                        )
                    )
                }

            // This holds the parent chosen in the dialog. EditDialogContent can change it, and
            // saveNotebook reads it when the user confirms.
            val selectedParentState = remember { mutableStateOf(viewData.parent) }

            val onDismiss = remember(navigateBack) { { navigateBack() } }

            AlertDialog(
                onDismissRequest = onDismiss,
                confirmButton = {
                    TextButton(
                        onClick = { saveNotebook(handleIntent, viewData, textFieldValueState, selectedParentState) }
                    ) {
                        Text(text = stringResource(android.R.string.ok))
                    }
                },
                dismissButton = {
                    TextButton(onClick = navigateBack) {
                        Text(text = stringResource(android.R.string.cancel))
                    }
                },
                text = {
                    EditDialogContent(
                        viewData,
                        focusRequester,
                        keyboardController,
                        textFieldValueState,
                        handleIntent,
                        selectedParentState
                    )
                }
            )
        }

        // Appends a timestamp in the given style, followed by the entry's tag and a newline when
        // gotoNote is true, or just a space otherwise. When show is true and the entry has a
        // subject, it then adds the subject in brackets, with the note title in quotes when a note
        // is supplied.
        @Composable
        fun AnnotatedString.Builder.appendLogHeader(
            entry: LogEntry,
            note: Note?,
            style: SpanStyle,
            gotoNote: Boolean,
            show: Boolean
        ) {
            withStyle(style) {
                // entry.datetime is read as epoch milliseconds. The formatter uses the locale's
                // medium date-time style in the system default zone.
                val localTime = Instant.fromEpochMilliseconds(entry.datetime).toLocalDateTime()
                val formatter =
                    DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM)
                        .withZone(ZoneId.systemDefault())
                append(localTime.toJavaLocalDateTime().format(formatter))
                // The em dash and tag end the header line, so the message starts on the next line;
                // without gotoNote the message follows on the same line.
                if (gotoNote) {
                    append(" \u2014 ${entry.tag}\n")
                } else {
                    append(' ')
                }
            }
            val subject = entry.entity
            // Example: subject X with a note titled "Plan" appends [X: "Plan"] followed by a
            // space, while a missing note appends just [X] and a space.
            if (show && subject != null && note != null) {
                val noteTitle = note.title.title
                append("[$subject: \"$noteTitle\"] ")
            } else if (show && subject != null) {
                append("[$subject] ")
            }
        }

        // Arguments are passed by name to the library HorizontalPager, which fixes the orientation
        // to horizontal and the horizontal alignment to
        // CenterHorizontally. The nested-scroll connection comes from PagerDefaults, which remembers it.
        @OptIn(ExperimentalFoundationApi::class)
        @Composable
        fun HorizontalPager(
            state: PagerState,
            modifier: Modifier = Modifier,
            contentPadding: PaddingValues = PaddingValues(0.dp),
            pageSize: PageSize = PageSize.Fill,
            beyondBoundsPageCount: Int = 0,
            pageSpacing: Dp = 0.dp,
            verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
            flingBehavior: TargetedFlingBehavior = PagerDefaults.flingBehavior(state = state),
            userScrollEnabled: Boolean = true,
            reverseLayout: Boolean = false,
            key: ((index: Int) -> Any)? = null,
            pageNestedScrollConnection: NestedScrollConnection =
                PagerDefaults.pageNestedScrollConnection(state, Orientation.Horizontal),
            pageContent: @Composable PagerScope.(page: Int) -> Unit,
        ) {
            androidx.compose.foundation.pager.HorizontalPager(
                modifier = modifier,
                state = state,
                contentPadding = contentPadding,
                reverseLayout = reverseLayout,
                flingBehavior = flingBehavior,
                userScrollEnabled = userScrollEnabled,
                beyondViewportPageCount = beyondBoundsPageCount,
                pageSpacing = pageSpacing,
                pageSize = pageSize,
                pageNestedScrollConnection = pageNestedScrollConnection,
                key = key,
                verticalAlignment = verticalAlignment,
                pageContent = pageContent
            )
        }

        // The low int is masked to 32 bits before the OR, so a negative low value cannot
        // sign-extend over the high half. Example: packInts(1, -1) gives 0x1_FFFFFFFF.
        fun packInts(high: Int, low: Int): Long = (low.toLong() and 0xFFFFFFFFL) or (high.toLong() shl 32)

        @Composable
        fun ScaffoldContent(
            state: ContentState,
            logs: List<Note>,
            gotoNote: Boolean,
            show: Boolean,
            handleIntent: () -> Unit,
        ) {
            // The top bar has an empty title and a back arrow that calls handleIntent. The body
            // invokes ScaffoldLambda's result directly with the scaffold padding, the current
            // composer and 0.
            Scaffold(
                topBar = {
                    TopAppBar(
                        title = {},
                        navigationIcon = {
                            IconButton(onClick = handleIntent) { Icon(Icons.Filled.ArrowBack, null) }
                        }
                    )
                }
            ) { padding: PaddingValues ->
                ScaffoldLambda(state, logs, gotoNote, show).invoke(padding, currentComposer, 0)
            }
        }

        // Appends the message in a style chosen by severity and ends it with one newline, or two
        // when extraLineBreak is set. The final entry gets no trailing newline.
        @Composable
        fun AnnotatedString.Builder.appendLogMessage(
            entry: LogEntry,
            normalStyle: SpanStyle,
            redStyle: SpanStyle,
            highlightStyle: SpanStyle,
            lastLog: Boolean,
            extraLineBreak: Boolean
        ) {
            // Severity is mapped by ordinal position, not by name. Ordinals 0, 1 and 2 pick the
            // normal, red and highlight styles, and any other ordinal throws
            // NoWhenBranchMatchedException.
            val style =
                when (entry.severity.ordinal) {
                    0 -> normalStyle
                    1 -> redStyle
                    2 -> highlightStyle
                    else -> throw NoWhenBranchMatchedException()
                }
            withStyle(style) {
                append(entry.message)
                // Skipping the newline on the last entry keeps the text from ending in an empty
                // line under the reverse-scrolled view.
                if (!lastLog) {
                    append('\n')
                    if (extraLineBreak) {
                        append('\n')
                    }
                }
            }
        }

        // Shows a 32 dp tinted icon, a 12 dp gap and an 18 sp title, centered vertically on one
        // row with 6 dp of vertical padding.
        @Composable
        fun IconHeader(
            iconRes: Int,
            titleRes: Int,
        ) {
            Row(
                modifier = Modifier.padding(vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(32.dp),
                    tint = colorResource(2131099684)
                )
                Spacer(modifier = Modifier.width(12.dp))
                Text(
                    text = stringResource(titleRes),
                    color = colorResource(2131099679),
                    fontSize = 18.sp
                )
            }
        }

        // Shows a large heading over seven fixed icon and description rows, in a padded column
        // that scrolls vertically.
        @Composable
        fun SupportScreen() {
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 32.dp)
                        .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Center
            ) {
                Text(
                    text = stringResource(2131886754),
                    modifier = Modifier.padding(vertical = 8.dp),
                    color = colorResource(2131099680),
                    fontSize = 28.sp
                )
                IconHeader(R.drawable.lis_cloud_storage, R.string.optimize_file_storage_description)
                IconHeader(R.drawable.lis_note_pinned, R.string.image_attachments_description)
                IconHeader(R.drawable.lis_pencil_unselected, R.string.support_rich_text_description)
                IconHeader(R.drawable.lis_dashboard_times, R.string.bookmarks_on_browsed_description)
                IconHeader(R.drawable.lis_rhon_notebook, R.string.backup_description)
                IconHeader(R.drawable.lis_logbook, R.string.licensing_description)
                IconHeader(R.drawable.lis_tag, R.string.expenses_description)
            }
        }

        // Draws a single-line title that ends with an ellipsis when it is too long.
        // TextDirection.Content takes the direction from the text itself, so right-to-left titles
        // align correctly.
        @Composable
        fun SectionTitle(
            modifier: Modifier,
            title: AnnotatedString,
            @ColorRes colorRes: Int,
        ) {
            Text(
                text = title,
                modifier = modifier,
                color = colorResource(colorRes),
                fontSize = 18.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyle(textDirection = TextDirection.Content)
            )
        }

        // Reads the current text and selected parent from the dialog state and passes them to
        // onSave together with the notebook id.
        fun saveNotebook(
            onSave: (NotebookId, String, Notebook?) -> Unit,
            viewData: EditDialogViewData,
            textState: MutableState<TextFieldValue>,
            parentState: MutableState<Notebook?>
        ) {
            val notebook = viewData.notebook
            // With no existing notebook the id is NotebookId(0L), so onSave receives 0 for a
            // notebook that is being created.
            val id = NotebookId(notebook?.id ?: 0L)
            onSave(id, textState.value.text, parentState.value)
        }

        // Maps a view's visibility to a code. A fully transparent view that is marked VISIBLE gets
        // the same code as INVISIBLE, and any unknown visibility value throws
        // IllegalArgumentException.
        @JvmStatic
        fun getViewVisibilityState(view: View): Int {
            // This check comes before the switch so that alpha 0 takes precedence over the VISIBLE
            // flag.
            if (view.alpha == 0.0f && view.visibility == View.VISIBLE) {
                return 4
            }
            return when (view.visibility) {
                View.VISIBLE -> 2
                View.INVISIBLE -> 4
                View.GONE -> 3
                else -> throw IllegalArgumentException("Unknown visibility ${view.visibility}")
            }
        }

        // Maps the window size code through intsEqual to a maximum content width. Only the two
        // codes listed give a width, and every other code returns 0f.
        fun getMaxContentWidth(windowSize: Int): Float {
            return when {
                intsEqual(windowSize, 2) -> 900f
                intsEqual(windowSize, 1) -> 480f
                else -> 0f
            }
        }

        // Calls a public clone() by reflection. Null gives null, and an object that is not
        // Cloneable throws CloneNotSupportedException.
        fun cloneReflectively(cloneable: Any?): Any? {
            if (cloneable == null) {
                return null
            }
            if (cloneable !is Cloneable) {
                throw CloneNotSupportedException()
            }
            val cloneableClass: Class<*> = cloneable.javaClass
            val cloneMethod: Method =
                try {
                    // getMethod finds only public methods, so a Cloneable class that leaves
                    // clone() protected fails here with NoSuchMethodError.
                    cloneableClass.getMethod("clone")
                } catch (noSuchMethodException: NoSuchMethodException) {
                    throw NoSuchMethodError(noSuchMethodException.message)
                }
            return try {
                cloneMethod.invoke(cloneable)
            } catch (invocationTargetException: InvocationTargetException) {
                // InvocationTargetException wraps what clone() itself threw. A
                // CloneNotSupportedException is rethrown unwrapped, and any other cause is wrapped
                // in an Error.
                val exception = invocationTargetException.cause
                if (exception is CloneNotSupportedException) {
                    throw exception
                }
                throw Error("Unexpected exception", exception)
            } catch (illegalAccessException: IllegalAccessException) {
                throw IllegalAccessError(illegalAccessException.message)
            }
        }

        // Metadata values override the note only when present, and a blank metadata title is
        // ignored. details is replaced even when null. The result is always marked unsynced with
        // changes, and the encryption key id is set to the argument even when it is null.
        fun Note.copyWithOverrides(
            metadata: NoteMetadata?,
            content: NoteContent,
            encryptionKeyId: String?
        ): Note {
            val filterValue = metadata?.color ?: title.titleColor
            val fixedText = metadata?.date ?: updatedDate
            // Example: a metadata title of "  " is blank, so the note keeps title.title; a
            // metadata title of "Draft" replaces it.
            val newAnnotation = metadata?.title?.takeIf { it.isNotBlank() } ?: title.title

            return copy(
                updatedDate = fixedText,
                title = title.copy(title = newAnnotation, titleColor = filterValue),
                content = content,
                syncInfo = syncInfo.copy(isSynced = false, encryptionKeyId = encryptionKeyId)
            )
        }

        // Strips one pair of surrounding double quotes and unescapes backslashes inside them. Any
        // string shorter than two characters, or not quoted at both ends, comes back unchanged.
        fun unquote(quoted: String): String {
            val length = quoted.length
            // characters: 2+ ; starts and ends with '"'
            if (length < 2 || quoted[0] != '"' || quoted[length - 1] != '"') {
                return quoted
            }
            val result = StringBuffer(quoted.length)

            // Deal with escaped quotes; ie) \" becomes "
            var i = 1
            while (i < length - 1) {
                var ch = quoted[i]
                // A backslash drops itself and keeps the next character, so "a\"b" in quotes
                // becomes a"b. A backslash just before the closing quote is kept: the quoted text
                // ab\ becomes ab\.
                if (ch == '\\') {
                    if (i != length - 2) {
                        // next char
                        ch = quoted[++i]
                    }
                }
                result.append(ch)
                i++
            }
            return result.toString()
        }

        // Returns the first method, in array order, whose name equals the signature or starts with
        // the signature plus a hyphen, and whose parameters match the given classes one by one. If
        // none match, it throws NoSuchMethodException.
        @Throws(NoSuchMethodException::class)
        fun findMatchingMethod(methods: Array<Method>, signature: String, vararg classNames: Class<*>): Method {
            val methodRes =
                methods.firstOrNull { method ->
                    val checkImplMethodNames = (signature == method.name || method.name.startsWith("$signature-"))
                    // Names that add a hyphen suffix to the signature also count, so a variant of
                    // the function can match the plain name.
                    if (checkImplMethodNames) {
                        val parameterTypes: Array<Class<*>> = method.parameterTypes
                        parameterTypes.size == classNames.size &&
                            parameterTypes.mapIndexed { index, clazz ->
                                val c = classNames[index]
                                // Comparing Kotlin classes lets a primitive parameter such as int
                                // match a boxed Integer argument class. isAssignableFrom also lets
                                // a parameter accept a subclass of its declared type.
                                clazz.kotlin == c.kotlin || clazz.isAssignableFrom(c)
                            }.all { it }
                    } else {
                        false
                    }
                }
            if (methodRes == null) {
                throw NoSuchMethodException("$signature not found")
            } else return methodRes
        }

        // Builds the expected parameter list from the argument classes, then the Composer, then
        // the changed ints, and looks for an exact match first. If that fails, it returns the
        // first method with a matching name. It returns null only when no declared method matches
        // even by name.
        fun findMethodForArgs(clazz: Class<*>, signature: String, vararg args: Any?): Method? {
            // Null arguments are dropped, so they shorten the expected parameter list rather than
            // matching any type.
            val classes = args.mapNotNull { it?.javaClass }.toTypedArray()
            var methodRes: Method? = null
            try {
                // One "changed" int parameter per ten arguments, at least one
                val composerCount = if (classes.isEmpty()) 1 else ceil(classes.size / 10.0).toInt()
                // Example: 3 non-null arguments expect [A, B, C, Composer, int]. Default-mask
                // parameters are not added, so a method with defaults fails this strict match and
                // is found by the fallback.
                val composerClasses = (0 until composerCount).map { Int::class.java }.toTypedArray()

                val methods: Array<Method> = clazz.declaredMethods
                methodRes = findMatchingMethod(methods, signature, *classes, Composer::class.java, *composerClasses)
            } catch (e: ReflectiveOperationException) {
                // Fall back to matching by name only
                try {
                    // NoSuchMethodException from the strict match is a
                    // ReflectiveOperationException, so it lands here. The first declared method
                    // whose name matches wins, whatever its parameters.
                    methodRes =
                        clazz.declaredMethods.firstOrNull {
                            it.name == signature ||
                                it.name.startsWith("$signature-")
                        }
                } catch (e3: ReflectiveOperationException) {
                }
            }
            return methodRes
        }

        // Finds where a keyed item sits now. A null key or an empty provider returns index
        // unchanged, a key that is still at index keeps it, and otherwise the provider's index for
        // the key is used unless it is -1.
        @OptIn(ExperimentalFoundationApi::class)
        fun findItemPosition(index: Int, target: LazyLayoutItemProvider, objectPosition: Any?): Int {

            // Verify the object even exists in the first place
            if (objectPosition == null || target.itemCount == 0) return index
            // The index is bounds-checked first, because getKey is only called for positions below
            // itemCount.
            if (index < target.itemCount && objectPosition == target.getKey(index)) {
                // Object is at the same position as last time, so we can just use that
            } else {
                // Example: an item remembered at index 5 whose key now sits at 2 returns 2. If the
                // key is gone, the lookup gives -1 and the old 5 is returned.
                val newPos = target.getIndex(objectPosition)
                if (newPos != -1) {
                    return newPos
                }
            }
            return index
        }

        // Measures text bounds while honoring metric-affecting spans. The fast path measures the
        // whole range with this paint. When spans change metrics inside the range, each run is
        // measured with its own span-adjusted paint, and the run widths are summed.
        fun TextPaint.measureTextBounds(text: CharSequence, start: Int, end: Int): Rect {
            // Starting the search at start - 1 finds a transition at start itself. Any result
            // other than end means a metric-affecting span begins or ends inside the range.
            if (text is Spanned && text.nextSpanTransition(start - 1, end,
                    MetricAffectingSpan::class.java) != end) {
                val bounds = Rect()
                var currentStart = start

                val tempBounds = Rect()
                val workPaint = TextPaint()
                while (currentStart < end) {
                    // Get the next sequence along where the styles do not change
                    val nextTransition =
                        text.nextSpanTransition(currentStart, end, MetricAffectingSpan::class.java)
                    val spans = text.getSpans(currentStart, nextTransition, MetricAffectingSpan::class.java)
                    // workPaint is reset from this paint for every run, so one run's span changes
                    // never leak into the next.
                    workPaint.set(this)
                    for (span in spans) {
                        // Spans with equal start and end cover no characters and are skipped, so
                        // they do not change the run's metrics.
                        if (text.getSpanStart(span) == text.getSpanEnd(span)) {
                            continue
                        }
                        span.updateMeasureState(workPaint)
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        TextBoundsCompat.getTextBounds(workPaint, text, currentStart, nextTransition, tempBounds)
                    } else {
                        workPaint.getTextBounds(text.toString(), currentStart, nextTransition, tempBounds)
                    }
                    // The left of this portion is always relative to 0 as we are only interested in how
                    // wide the portion is
                    bounds.right += tempBounds.width()

                    // bounds starts at all zeros, so top never goes above 0 and bottom never below
                    // 0. Example: runs 30 and 20 pixels wide give right = 50 and left = 0.
                    bounds.top = Math.min(bounds.top, tempBounds.top)
                    bounds.bottom = Math.max(bounds.bottom, tempBounds.bottom)
                    currentStart = nextTransition
                }
                return bounds
            }
            // No metric-affecting transition in the range, so a single measurement with the
            // unmodified paint is enough.
            val bounds = Rect()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                TextBoundsCompat.getTextBounds(this, text, start, end, bounds)
            } else {
                getTextBounds(text.toString(), start, end, bounds)
            }
            return bounds
        }

        // Returns an anti-aliased stroke paint in the given color. A width of zero or less, or
        // NaN, fails the > 0 test and returns null, so callers must handle the no-stroke case.
        fun createStrokePaint(
            strokeWidth: Float,
            color: Int,
        ): Paint? =
            if (strokeWidth > 0f) {
                Paint().apply {
                    this.color = color
                    this.strokeWidth = strokeWidth
                    style = Paint.Style.STROKE
                    isAntiAlias = true
                }
            } else {
                null
            }

        // Loads the class by name, finds the composable with findMethodForArgs, and calls it
        // through invokeComposableWithDefaults. Any exception is logged with the class and method
        // name and then rethrown.
        fun previewComposable(
            className: String,
            signature: String,
            composer: Composer,
            vararg params: Any?,
        ) {
            try {
                val clazz = Class.forName(className)
                val method =
                    findMethodForArgs(clazz, signature, *params)
                        ?: throw NoSuchMethodException("Composable $className.$signature not found")
                // setAccessible lets a private method be invoked as well.
                method.setAccessible(true)
                // Static methods are called without a receiver. Instance methods need the class to
                // have a public no-argument constructor, since getConstructor() finds only public
                // ones.
                when (java.lang.reflect.Modifier.isStatic(method.modifiers)) {
                    true -> invokeComposableWithDefaults(method, null, composer, *params)
                    false -> invokeComposableWithDefaults(method, clazz.getConstructor().newInstance(), composer, *params)
                }
            } catch (e: Exception) {
                // The throwable argument is null, so the log line carries only the message, and
                // the stack trace travels with the rethrown exception.
                Log.w("PreviewLogger", "Failed to invoke Composable Method '$className.$signature'", null)
                throw e
            }
        }
    }
}
