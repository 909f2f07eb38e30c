/*
 * Adapts one Kotlin function reference to a single-argument callback, with the constructor's kind
 * selecting which of the 24 behaviours invoke runs: kinds 0 to 22 each have a branch, and every
 * other kind takes the note-colour branch. Each branch casts the argument p0 and the bound
 * receiver to the types it expects, so pairing a kind with the wrong receiver or argument fails
 * with a ClassCastException. Most branches route UI events from the notes list, onboarding,
 * cloud-account and WebDAV screens into activity starts, dialogs, view-model updates or coroutine
 * tasks, and return Unit. A few return real results: kind 0 a Boolean, kind 1 a Float, and the
 * mapping kinds 11 to 18 mapped values. openImageSource holds kind 9's work on CropImageActivity.
 */
package app.callbacks2

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyCharacterMap
import android.view.KeyEvent
import app.analytics.Analytics
import feature.cloudaccounts.ui.CloudViewModel
import feature.cloudaccounts.ui.AccountType
import app.collections.CollectionLookups
import app.common.KeyEventTypes
import app.coroutines.Coroutines
import app.coroutines.FailureSink
import app.dialogs.DialogBuilder
import app.editor.NoteEditorViewModel
import app.blocks.TitleBlock
import app.blocks.Block
import app.functions.Action
import app.help.HelpNavigator
import app.imagepicker.ImageSource
import app.keycommands.KeyCommands
import app.keyevents.KeyEventWrapper
import app.keyevents.KeyEvents
import app.listing.ListFactory
import logging.Log2
import app.mapping.AlwaysTrue
import app.mapping.Params
import app.mapping.StringMapping
import app.mapping.ValueMapper
import app.mapping.ValuePredicate
import app.notes2.Note
import app.notes2.NoteColor
import app.notes2.UserNotebook
import app.notes.ui.EditNotebookDialog
import app.noteslist.AddAttachmentTask
import app.noteslist.BackgroundActionTask
import app.notes.ui2.DialogClickHandler
import app.noteslist.ItemActionTask
import app.noteslist.NavigateHomeTask
import app.noteslist.NavigateUpTask
import app.noteslist.OpenFolderTask
import app.noteslist.OpenNoteTask
import app.noteslist.events.AdViewCreatedEvent
import app.noteslist.events.AttachmentReceivedEvent
import app.noteslist.events.BackPressedEvent
import app.noteslist.events.EditNotebookEvent
import app.noteslist.events.FallbackAdClickedEvent
import app.noteslist.events.FolderClickedEvent
import app.noteslist.events.HideHintEvent
import app.noteslist.events.ListEvent
import app.noteslist.events.ListScrolledEvent
import app.noteslist.events.NewFromTemplateEvent
import app.noteslist.events.NewNoteEvent
import app.noteslist.events.NewPhotoNoteEvent
import app.noteslist.events.NoteClickedEvent
import app.noteslist.events.NoteEvent
import app.noteslist.events.NoteLongClickedEvent
import app.noteslist.events.OpenNoteEvent
import app.noteslist.events.OpenUrlEvent
import app.noteslist.events.PictureClickedEvent
import app.noteslist.events.ResolveIssueEvent
import app.noteslist.events.SearchDismissedEvent
import app.noteslist.events.SearchQueryEvent
import app.noteslist.events.ToolbarEvent
import app.noteslist.events.UndoDismissedEvent
import app.noteslist.menu.BackgroundAction
import app.noteslist.menu.HelpAction
import app.noteslist.menu.ItemAction
import app.noteslist.menu.MenuAction
import app.noteslist.menu.NotebooksAction
import app.noteslist.menu.RemoveAdsAction
import app.noteslist.menu.SettingsAction
import app.notes.items.ScrollToIndexEvent
import app.media.Picture
import app.pullrefresh.RefreshPullState
import app.sync.issues.SyncIssue
import app.text.Strings
import app.textinput.KeyCommandHandler
import app.textjoin.Concat
import app.textrange.TextRanges
import app.textselection.PreparedSelection
import app.textvalue.CommitTextCommand
import app.textvalue.TextValue
import app.util.EventUtils
import app.values.MappedValue
import webdav.WebDavInput
import kotlinx.coroutines.launch
import app.webdav.setup.ConnectionTestCoroutine
import com.canhub.cropper.CropImageActivity
import kotlin.jvm.internal.Ref
import nl.prinelia.notes.feature.cloudaccounts.CloudAccountsActivity
import nl.prinelia.notes.feature.cloudservice.WebDavSetupActivity
import nl.prinelia.notes.feature.settings.presentation.SettingsActivity
import nl.prinelia.notes.feature.sync.presentation.ResolveConflictActivity
import nl.prinelia.notes.migration.MigrationActivity
import nl.prinelia.notes.monetization.DisableAdvertisementActivity
import nl.prinelia.notes.notebooks.presentation.NotebooksActivity
import nl.prinelia.notes.notes.main.NotesActivity
import nl.prinelia.notes.notes.templates.TemplatesActivity
import nl.prinelia.notes.onboarding.presentation.OnboardingActivity
import nl.prinelia.notes.pictures.CreatePhotoNoteActivity
import nl.prinelia.notes.pictures.ViewPictureActivity
import nl.prinelia.notes.sync.setup.SyncSetupActivity
import app.cloud.CloudAccountBase
import androidx.core.content.edit
import kotlin.jvm.internal.FunctionReferenceImpl
import androidx.lifecycle.viewModelScope
import nl.prinelia.notes.helpers.UriUtil
import java.io.File

// Bound function reference whose target function is selected by [kind].
class FunctionReferenceAdapter(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val kind: Int
) :
    FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Action {

    /**
     * Dispatches purely on kind and keeps no state of its own, so all effects land on the
     * receiver, its view models or the activities it starts; unknown event subtypes inside kinds 4
     * to 7 throw NoWhenBranchMatchedException.
     */
    override fun invoke(p0: Any?): Any? {
        when (kind) {
            0 -> {
                // Kind 0 turns a hardware key event into either committed text or an editing
                // command on the TextKeyInput receiver, and returns whether the event was
                // consumed.
                val keyEvent = (p0 as KeyEventWrapper).nativeEvent
                val keyInput = receiver as TextKeyInput
                val commitText: CommitTextCommand?
                if (keyEvent.action == KeyEvent.ACTION_DOWN && !Character.isISOControl(keyEvent.unicodeChar)) {
                    val combiner = keyInput.deadKeyCombiner
                    val unicodeChar = keyEvent.unicodeChar
                    val codePoint: Int?
                    if ((unicodeChar and KeyCharacterMap.COMBINING_ACCENT) != 0) {
                        // Remember the dead key; it is combined with the next character
                        combiner.deadChar = unicodeChar and KeyCharacterMap.COMBINING_ACCENT_MASK
                        // A dead key commits nothing now: the null code point means commitText
                        // stays null, and the accent waits in the combiner for the next key press.
                        codePoint = null
                    } else {
                        // The stored accent is used once and then cleared, so a second letter
                        // after it is not accented.
                        val deadChar = combiner.deadChar
                        if (deadChar != null) {
                            combiner.deadChar = null
                            val combined = KeyCharacterMap.getDeadChar(deadChar, unicodeChar)
                            // getDeadChar returns 0 when accent and letter have no composed form,
                            // and then the plain letter is committed without the accent; for
                            // example an acute accent followed by 'e' commits 'é'.
                            codePoint = if (combined == 0) unicodeChar else combined
                        } else {
                            codePoint = unicodeChar
                        }
                    }
                    // The code point is turned into a String with appendCodePoint, so characters
                    // outside the Basic Multilingual Plane become a surrogate pair rather than
                    // being cut to one char.
                    commitText = if (codePoint != null) {
                        CommitTextCommand(StringBuilder().appendCodePoint(codePoint).toString(), 1)
                    } else {
                        null
                    }
                } else {
                    commitText = null
                }
                val selectionState = keyInput.selectionState
                val editable = keyInput.editable
                var handled = false
                // Printable text is applied only when the field is editable; on a read-only field
                // handled stays false and the command path is not tried either.
                if (commitText != null) {
                    if (editable) {
                        keyInput.applyCommands(ListFactory.of(commitText))
                        // Clearing cachedX after typing drops any remembered horizontal position,
                        // so the next vertical cursor move starts from the new caret.
                        selectionState.cachedX = null
                        handled = true
                    }
                } else if (KeyEventTypes.isSame(KeyEvents.typeOf(keyEvent), 2)) {
                    // A command of 0 means the key has no mapping; commands that edit text are
                    // also skipped when the field is not editable, while pure navigation commands
                    // still run.
                    val command = keyInput.keyMapping.commandFor(keyEvent)
                    if (command != 0 && (!KeyCommands.editsText(command) || editable)) {
                        // The flag starts true, and the handler may set it to false, which is then
                        // reported as not handled.
                        val consumed = Ref.BooleanRef()
                        consumed.element = true
                        val handler = KeyCommandHandler(command, keyInput, consumed)
                        val layout = keyInput.layoutState.layout()
                        val value = keyInput.value
                        val offsetMapping = keyInput.offsetMapping
                        // The handler works on this prepared copy of the value, selection, layout
                        // and offset mapping, so nothing reaches the field until the comparison
                        // below.
                        val prepared = PreparedSelection(value, offsetMapping, layout, selectionState)
                        handler.invoke(prepared)
                        // onValueChange is called only when the selection or the text actually
                        // changed; a command that leaves both alone sends no new value.
                        if (!TextRanges.isEqual(prepared.selection, value.selection) || prepared.text != value.text) {
                            val newSelection = prepared.selection
                            val newValue = TextValue.copyOf(value, prepared.text, newSelection, null, 4)
                            keyInput.onValueChange.invoke(newValue)
                        }
                        // forceSnapshot is set after every mapped command that ran, including ones
                        // that changed nothing, whenever an undo tracker exists.
                        val undoTracker = keyInput.undoTracker
                        if (undoTracker != null) {
                            undoTracker.forceSnapshot = true
                        }
                        // Returns the handler's verdict, which can be false even though the
                        // command ran.
                        handled = consumed.element
                    }
                }
                return handled
            }

            1 -> {
                // Kind 1 applies a pull delta to the RefreshPullState and returns how much of it
                // was consumed; while refreshing nothing changes and 0 is returned.
                val delta = (p0 as Number).toFloat()
                val state = receiver as RefreshPullState
                var consumed = 0.0f
                if (!state.isRefreshing()) {
                    val pulled = state.distancePulled
                    // The pulled distance never drops below zero, so consumed is the real change:
                    // with 10 pulled and a delta of -15 the new distance is 0 and -10 is consumed.
                    val newDistance = (pulled.get() + delta).coerceAtLeast(0.0f)
                    consumed = newDistance - pulled.get()
                    pulled.set(newDistance)
                    val refreshingOffset = state.refreshingOffset
                    val position: Float
                    // Up to the refreshing offset the indicator follows the adjusted distance one
                    // to one; the comparison uses refreshingOffset, but the overshoot below is
                    // measured against threshold().
                    if (state.adjustedDistance() <= refreshingOffset.get()) {
                        position = state.adjustedDistance()
                    } else {
                        // Dampen the pull beyond the threshold
                        val overshoot = (Math.abs(state.adjustedDistance() / state.threshold()) - 1.0f).coerceIn(0.0f, 2.0f)
                        // The curve o - o²/4 rises to 1 at the overshoot cap of 2, so the
                        // indicator never travels past twice the refreshing offset; an overshoot
                        // of 1 gives 0.75, placing it at 1.75 times the offset.
                        val damped = overshoot - Math.pow(overshoot.toDouble(), 2.0).toFloat() / 4
                        val extra = refreshingOffset.get() * damped
                        position = refreshingOffset.get() + extra
                    }
                    // Position is written only in the non-refreshing branch, so a refresh in
                    // progress keeps the indicator where it was.
                    state.position.set(position)
                }
                return consumed
            }

            2 -> {
                val note = p0 as Note
                val activity = receiver as NotesActivity
                // Kind 2 asks for confirmation for one Note; the positive button hands the note to
                // DialogClickHandler with mode 1, and the negative button gets no listener.
                val builder = DialogBuilder(activity)
                builder.setCancelable(true)
                builder.setMessage(2131886291)
                builder.setPositiveButton(2131886836, DialogClickHandler(activity, note, 1))
                builder.setNegativeButton(2131886565, null)
                builder.show()
                return Unit
            }

            3 -> {
                val notes = p0 as List<*>
                val activity = receiver as NotesActivity
                val builder = DialogBuilder(activity)
                builder.setCancelable(true)
                // Kind 3 is the list form of kind 2: the message switches on whether more than one
                // note is given, and the positive handler gets the whole list with mode 0.
                builder.setMessage(if (notes.size > 1) 2131886292 else 2131886291)
                builder.setPositiveButton(2131886258, DialogClickHandler(activity, notes, 0))
                builder.setNegativeButton(2131886168, null)
                builder.show()
                return Unit
            }

            4 -> {
                val action = p0 as MenuAction
                val activity = receiver as NotesActivity
                when (action) {
                    RemoveAdsAction -> {
                        // Kind 4 handles main-menu actions; both the remove-ads and the settings
                        // screens are started with request code 3, so any result for that code
                        // comes from either one.
                        activity.startActivityForResult(Intent(activity, DisableAdvertisementActivity::class.java), 3)
                    }

                    HelpAction -> {
                        val helpNavigator = activity.helpNavigator.value as HelpNavigator
                        // The help visit is recorded before the help screen opens.
                        helpNavigator.helpTracker.record("Help")
                        HelpNavigator.open(activity, 2131886447)
                    }

                    NotebooksAction -> {
                        activity.startActivity(Intent(activity, NotebooksActivity::class.java))
                    }

                    is ItemAction -> {
                        // Item and background actions run as coroutine tasks launched on the
                        // activity, not on the view model's scope.
                        Coroutines.launch(activity, null, null, ItemActionTask(activity, action, null), 3)
                    }

                    SettingsAction -> {
                        activity.startActivityForResult(Intent(activity, SettingsActivity::class.java), 3)
                    }

                    BackgroundAction -> {
                        Coroutines.launch(activity, null, null, BackgroundActionTask(activity, null), 3)
                    }

                    else -> throw NoWhenBranchMatchedException()
                }
                return Unit
            }

            5 -> {
                val event = p0 as ToolbarEvent
                val activity = receiver as NotesActivity
                when (event) {
                    BackPressedEvent -> {
                        activity.clearFocus()
                        // Kind 5 handles toolbar events; back first clears focus, so the keyboard
                        // is dismissed whichever level is undone.
                        val viewModel = activity.viewModel()
                        // Back is handled in a fixed order: an active selection first, then
                        // search, and only then folder navigation. Each press
                        // undoes one level.
                        if (viewModel.isSelectionMode.value) {
                            viewModel.clearSelection()
                        } else if (viewModel.isSearchMode.value) {
                            viewModel.isSearchMode.value = false
                        } else {
                            // While the trash is shown the folder is treated as null, so the trash
                            // never counts as a notebook here.
                            val folder = viewModel.currentNotebook.value.takeUnless { viewModel.isShowingTrash.value }
                            val isNotebook = folder is UserNotebook
                            // A child notebook moves up one level, and only a non-notebook view
                            // outside the trash closes the activity; the trash and top-level
                            // notebooks fall through to NavigateHomeTask, so the trash returns
                            // home in one press.
                            if (isNotebook && (folder as UserNotebook).isChild) {
                                Coroutines.launch(
                                    viewModel.viewModelScope, null, null,
                                    NavigateUpTask(viewModel, folder, null), 3
                                )
                            } else if (!viewModel.isShowingTrash.value && !isNotebook) {
                                activity.finish()
                            } else {
                                Coroutines.launch(
                                    viewModel.viewModelScope, null, null,
                                    NavigateHomeTask(viewModel, null), 3
                                )
                            }
                        }
                    }

                    NewNoteEvent -> {
                        val navigator = activity.activityIntents
                        // The shown folder's id; the trash (-1) puts the note in the root notebook.
                        val folder = activity.viewModel.selectedNoteId.value
                        // maxOf clamps any negative folder id to 0: an id of -1 gives 0 and an id
                        // of 5 stays 5.
                        val notebookId = maxOf(folder.value, 0L)
                        activity.startActivity(navigator.newNoteInNotebook(activity, notebookId))
                    }

                    NewPhotoNoteEvent -> {
                        activity.startActivity(Intent(activity, CreatePhotoNoteActivity::class.java))
                    }

                    NewFromTemplateEvent -> {
                        // Templates are opened in selection mode, with the flag passed as the
                        // selectionMode extra.
                        val intent = Intent(activity, TemplatesActivity::class.java)
                            .putExtra("selectionMode", true)
                        activity.startActivity(intent)
                    }

                    HideHintEvent -> {
                        activity.viewModel().showHint = false
                    }

                    is SearchQueryEvent -> {
                        val viewModel = activity.viewModel()
                        val query = event.query
                        val searchQuery = viewModel.searchQuery
                        // The list scrolls back to index 0 only when the query really changes; the
                        // new value is stored afterwards, so the comparison sees the old query.
                        if (query != searchQuery.value) {
                            viewModel.messageEvents.value = ScrollToIndexEvent(0)
                        }
                        searchQuery.value = query
                    }

                    EditNotebookEvent -> {
                        val folder = activity.viewModel.currentNotebook.value
                        // Only a UserNotebook can be edited; for any other current folder the
                        // event is ignored, and the dialog receives the notebook's id and parent
                        // id as arguments.
                        if (folder is UserNotebook) {
                            val dialog = EditNotebookDialog()
                            val bundle = Bundle()
                            bundle.putLong("notebookId", folder.id.value)
                            bundle.putLong("notebookParentId", folder.parentId.value)
                            dialog.arguments = bundle
                            dialog.show(activity.supportFragmentManager, "editNotebook")
                        }
                    }

                    else -> throw NoWhenBranchMatchedException()
                }
                return Unit
            }

            6 -> {
                val event = p0 as ListEvent
                val activity = receiver as NotesActivity
                when (event) {
                    FallbackAdClickedEvent -> {
                        val analytics = activity.analytics
                        analytics.logEvent("Fallback ad tapped")
                        activity.startActivityForResult(Intent(activity, DisableAdvertisementActivity::class.java), 3)
                    }

                    is AdViewCreatedEvent -> {
                        // Kind 6 handles list events; the ad view is kept on the activity and
                        // registered as a lifecycle observer, so it follows the activity's
                        // lifecycle from then on.
                        val observer = event.observer
                        activity.adBannerView = observer
                        activity.lifecycle.addObserver(observer)
                    }

                    is NoteClickedEvent -> {
                        val viewModel = activity.viewModel()
                        val selection = viewModel.selectionState
                        val hasSelection = viewModel.isSelectionMode.value
                        val noteId = event.noteId
                        // In selection mode a tap only toggles the note's selection; otherwise
                        // noteOpenedEvent fires before OpenNoteTask is launched on the view-model
                        // scope.
                        if (hasSelection) {
                            selection.toggle(noteId)
                        } else {
                            EventUtils.fire(viewModel.noteOpenedEvent)
                            Coroutines.launch(
                                viewModel.viewModelScope, null, null,
                                OpenNoteTask(viewModel, noteId, null), 3
                            )
                        }
                    }

                    is NoteLongClickedEvent -> {
                        val viewModel = activity.viewModel()
                        // A long click toggles the note and fires selectionStartedEvent on every
                        // long click, including when selection mode is already active.
                        viewModel.selectionState.toggle(event.noteId)
                        EventUtils.fire(viewModel.selectionStartedEvent)
                    }

                    is FolderClickedEvent -> {
                        val viewModel = activity.viewModel()
                        // Folder taps are ignored while notes are selected, so a selection is
                        // never lost by navigating away.
                        if (!viewModel.isSelectionMode.value) {
                            val scope = viewModel.viewModelScope
                            val folderId = event.folderId
                            Coroutines.launch(scope, null, null, OpenFolderTask(viewModel, folderId, null), 3)
                        }
                    }

                    ListScrolledEvent -> {
                        activity.clearFocus()
                    }

                    UndoDismissedEvent -> {
                        val viewModel = activity.viewModel()
                        // Both the snackbar trigger and the pending action are cleared, so the
                        // dismissed undo can no longer be run.
                        viewModel.snackbarTrigger.value = null
                        viewModel.pendingAction = null
                    }

                    else -> throw NoWhenBranchMatchedException()
                }
                return Unit
            }

            7 -> {
                val event = p0 as NoteEvent
                val activity = receiver as NotesActivity
                when (event) {
                    is OpenNoteEvent -> {
                        val navigator = activity.activityIntents
                        // Kind 7 handles note events; opening a note passes its selection start
                        // and end, so the editor opens with that range.
                        activity.startActivity(
                            navigator.editNoteAtFocus(activity, event.noteId, event.selectionStart, event.selectionEnd)
                        )
                    }

                    is ResolveIssueEvent -> {
                        // Only the CONFLICT issue has a screen; any other SyncIssue throws
                        // NoWhenBranchMatchedException.
                        when (event.issue) {
                            SyncIssue.CONFLICT -> {
                                val intent = Intent(activity, ResolveConflictActivity::class.java)
                                    .putExtra("noteId", event.noteId)
                                activity.startActivity(intent)
                            }

                            else -> throw NoWhenBranchMatchedException()
                        }
                    }

                    is AttachmentReceivedEvent -> {
                        val attachment = event.attachment
                        // The current note is read while holding the activity's monitor; an
                        // attachment is dropped when there is no note state, no note, or the note
                        // is locked.
                        synchronized(activity) {
                            val state = activity.viewModel.currentNoteLiveData.value
                            if (state != null) {
                                val note = state.note
                                if (note != null && !note.isLocked) {
                                    Coroutines.launch(
                                        activity, null, null,
                                        AddAttachmentTask(note, attachment, activity, null), 3
                                    )
                                }
                            }
                        }
                    }

                    is PictureClickedEvent -> {
                        val noteId = event.noteId
                        // File names keep the order of event.pictures, and the selected picture is
                        // passed by file name rather than by index; the viewer is started with
                        // request code 21.
                        val filenames = (event.pictures as Iterable<Picture>).map { it.fileName }.toTypedArray()
                        val selectedFilename = event.selected.fileName
                        val intent = Intent(activity, ViewPictureActivity::class.java)
                        intent.putExtra("noteId", noteId)
                        intent.putExtra("filenames", filenames)
                        intent.putExtra("selectedPictureFilename", selectedFilename)
                        activity.startActivityForResult(intent, 21)
                    }

                    SearchDismissedEvent -> {
                        activity.viewModel.isSearchMode.value = false
                    }

                    is OpenUrlEvent -> {
                        // The URL is parsed without checks and handed to any activity that handles
                        // ACTION_VIEW for it.
                        val uri = Uri.parse(event.url)
                        activity.startActivity(Intent("android.intent.action.VIEW", uri))
                    }

                    else -> throw NoWhenBranchMatchedException()
                }
                return Unit
            }

            // Kind 8 forwards the Throwable to the FailureSink receiver.
            8 -> {
                (receiver as FailureSink).onFailure(p0 as Throwable)
                return Unit
            }

            9 -> {
                // Kind 9 delegates to openImageSource with the CropImageActivity receiver.
                val source = p0 as ImageSource
                val activity = receiver as CropImageActivity
                // CropImageActivity's private openSource, below.
                openImageSource(activity, source)
                return Unit
            }

            10 -> {
                val option = (p0 as Number).toInt()
                val activity = receiver as OnboardingActivity
                // Kind 10 maps onboarding options 1 to 3 to sync setup, migration and the settings
                // backups section; any other number does nothing.
                when (option) {
                    1 -> {
                        activity.navigator()
                        val intent = Intent(activity, SyncSetupActivity::class.java)
                        activity.syncSetupLauncher.launch(intent)
                    }

                    2 -> {
                        activity.navigator()
                        activity.startActivity(Intent(activity, MigrationActivity::class.java))
                    }

                    3 -> {
                        activity.navigator()
                        val intent = Intent(activity, SettingsActivity::class.java)
                        intent.putExtra("viewBackupsSection", true)
                        activity.startActivity(intent)
                    }
                }
                return Unit
            }

            11 -> {
                // Kinds 11, 13, 14, 17 and 18 delegate to ValueMapper or ValuePredicate receivers
                // and only cast the result to the type the caller expects.
                return (receiver as ValueMapper).map(p0) as MappedValue
            }

            12 -> {
                val mapping = receiver as StringMapping
                val range = mapping.range
                // Kind 12 reads an Int through the range's extractor and shifts it by the range's
                // offset to index the strings; with offset 1 the value 3 picks strings[2].
                val intValue = (range.extractor.get(p0) as Number).toInt()
                // When the lookup gives null, an explanatory message naming the value and the
                // range is returned in place of a string, so the caller always receives text.
                val text = CollectionLookups.getOrNull(intValue - range.offset, mapping.strings) as String?
                return text
                    ?: Concat.of(
                        Strings.wrapNumber(intValue, "The value ", " of "), range.name,
                        " does not have a corresponding string representation"
                    )
            }

            13 -> {
                return (receiver as ValueMapper).values.get(p0)
            }

            14 -> {
                return (receiver as ValuePredicate).test(p0)
            }

            15 -> {
                receiver as AlwaysTrue
                // Kind 15 returns true for any argument; the cast only requires the receiver to be
                // an AlwaysTrue.
                return true
            }

            16 -> {
                // Kind 16 throws on every call, whatever the argument.
                throw NullPointerException()
            }

            17 -> {
                return (receiver as ValueMapper).map(p0) as Int
            }

            18 -> {
                return (receiver as ValueMapper).map(p0) as Int
            }

            19 -> {
                val service = p0 as AccountType
                val activity = receiver as CloudAccountsActivity
                // Kind 19 handles a picked cloud service; when both extras are set, backup setup
                // wins, and the enum name is used as the provider tag.
                val backupSetup = activity.intent.getBooleanExtra("backupSetup", false)
                val syncSetup = activity.intent.getBooleanExtra("syncSetup", false)
                val tag = service.name
                // For backup setup the tag is saved as backupCloudService and logged before
                // RESULT_OK is set and the activity finishes.
                if (backupSetup) {
                    val viewModel = activity.dialog
                    viewModel.settings.sharedPreferences.edit { putString("backupCloudService", tag) }
                    val analytics = viewModel.analytics
                    analytics.logEvent(Params.of(Pair("sync_provider", tag)), "Enabled cloud backups")
                    // The settings schedule the backup work on this OK.
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                } else if (syncSetup) {
                    // For sync setup the tag goes back to the caller in the result's providerTag
                    // extra and nothing is saved here.
                    activity.setResult(Activity.RESULT_OK, Intent().putExtra("providerTag", tag))
                    activity.finish()
                } else {
                    // With neither mode set, the choice is only logged as an error and the
                    // activity stays open.
                    val logger = Log2.logger
                    logger.errorCause(Exception("Selected $service but no selection mode active"))
                }
                return Unit
            }

            20 -> {
                val service = p0 as AccountType
                val viewModel = receiver as CloudViewModel
                val ordinal = service.ordinal
                val accounts = viewModel.accountSource
                // Kind 20 unlinks the chosen service's account, with ordinals 0, 1 and 2 picking
                // the three accounts from accountSource; any other ordinal throws before anything
                // is unlinked.
                val account: CloudAccountBase = when (ordinal) {
                    0 -> accounts.dropbox().account
                    1 -> accounts.googleDrive().account
                    2 -> accounts.webDav().account
                    else -> throw NoWhenBranchMatchedException()
                }
                account.unlink()
                return Unit
            }

            21 -> {
                val credentials = p0 as WebDavInput
                val activity = receiver as WebDavSetupActivity
                // The connection test runs in activity.scope, not in the activity's lifecycle
                // scope.
                activity.scope.launch {
                    // invoke returns right after starting the coroutine and does not wait for the
                    // connection test to finish.
                    ConnectionTestCoroutine(activity, credentials)
                }
                return Unit
            }

            22 -> {
                val credentials = p0 as WebDavInput
                val activity: Activity = receiver as WebDavSetupActivity
                val intent = Intent()
                // Kind 22 returns the URL, user name and password as result extras with RESULT_OK
                // and closes the setup screen.
                intent.putExtra("webDavUrl", credentials.baseUrl)
                intent.putExtra("webDavUsername", credentials.username)
                intent.putExtra("webDavPassword", credentials.password)
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
                return Unit
            }

            else -> {
                val color = p0 as NoteColor
                val viewModel = receiver as NoteEditorViewModel
                val analytics = viewModel.settings
                val colorName = color.name
                // Every kind without its own branch is a colour choice; a colour whose name is
                // null is logged as None.
                analytics.logEvent(Params.of(Pair("item_name", colorName ?: "None")), "Chose color")
                // The chosen colour is stored as the editor mode before the blocks are rebuilt, so
                // both reflect the same colour.
                viewModel.editorMode = color
                val editorState = viewModel.uiState
                val state = editorState.value
                // Apply the chosen color to every colorable item
                val items = (state.blocks as Iterable<Block>).map { item ->
                    if (item is TitleBlock) {
                        // Only TitleBlock items are rebuilt with the new color. Other items are
                        // kept as the same instances, and the list order is unchanged.
                        TitleBlock(item.content.copy(color = color))
                    } else {
                        item
                    }
                }
                // The whole block list is replaced in one assignment, so observers see a single
                // state change for the colour switch.
                editorState.value = state.withBlocks(items)
                return Unit
            }
        }
    }
}

/**
 * FunctionReferenceAdapter case 9: the cropper library's CropImageActivity.openSource, reading its
 * private launchers and temporary uri (j, o, i) through CropImageActivityFields.
 */
internal fun openImageSource(activity: CropImageActivity, source: ImageSource) {
    val ordinal = source.ordinal
    if (ordinal != 0) {
        if (ordinal == 1) {
            activity.j.launch("image/*")
        }
    } else {
        // Ordinal 0 creates a temporary PNG in the activity's cache directory and marks it for
        // deletion when the JVM exits.
        val file = File.createTempFile("tmp_image_file", ".png", activity.cacheDir)
        file.createNewFile()
        file.deleteOnExit()
        // The file is turned into a Uri through UriUtil, and that Uri is stored in activity.i
        // before o is launched with the same Uri.
        val uri = UriUtil.uriFromFile(activity, file)
        activity.i = uri
        activity.o.launch(uri)
    }
}
