/*
 * Packs many unrelated callbacks into one function type. Each instance holds a kind number and two
 * captured values. invoke casts captured, extra and the call argument to the types that kind
 * expects, then runs that kind's body. The bodies cover a sync error dialog, FAB and note actions,
 * single-delivery live events, banner buttons, rich and plain text editing, editor toolbar items,
 * settings toggles, login and a setup pager. Because the values travel as Any?, a wrong pairing of
 * kind and arguments fails only at run time, with a ClassCastException.
 */
package app.migration.ui

import android.content.Context
import android.os.Bundle
import android.widget.EditText
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.viewpager.widget.ViewPager
import app.blocks.InsertChecklist
import app.blocks.InsertTable
import app.context.ContextUtils
import app.keyunlock.UnlockKeyDialog
import app.livedata.SingleLiveEvent
import app.notes.actions.NoteAction
import app.notes.util.AppUtils
import app.notes2.Note
import app.plaintext.PlainTextValue
import app.richcontent.BlockEditorValue
import app.richtext.PagerSpanSync
import app.richtext.RichTextEditorValue
import app.richtext.RichTextStyle
import app.search.ItemActionRequest
import app.settings.FeatureFlagViewData
import app.settings.FeatureFlagsViewModel
import app.settings.SettingsViewModel
import app.settings.SettingsViewModel3
import app.spans.CommonBlocks
import app.sync.error.SyncError
import app.sync.error.SyncExceptionError
import editor.toolbar.ToolbarItem
import app.views.BannerView
import app.ui.fab.FabState
import kotlinx.coroutines.launch
import nl.prinelia.notes.feature.editor.EditTemplateActivity
import nl.prinelia.notes.feature.editor.presentation.EditNoteActivity
import nl.prinelia.notes.security.LoginActivity
import nl.prinelia.notes.settings.SyncSetupCompleteActivity
import nl.prinelia.notes.util.encryption.EncryptedDataException
import security.LoginPresenter
import security.LoginPresenter2

/**
 * Wraps a single lambda body; [kind] selects which body runs.
 */
class LambdaWrapper(
	val kind: Int,
	val captured: Any?,
	val extra: Any?,
) : (Any?) -> Unit {

	override fun invoke(arg: Any?) {
		when (kind) {
			0 -> {
				val syncError = captured as SyncError
				val fragment = extra as ComposeFragment
				// Expects the error to wrap an EncryptedDataException; any other error shape
				// throws ClassCastException, and a null keyId throws IllegalStateException before
				// any dialog is made.
				val keyId = ((syncError as SyncExceptionError).exception as EncryptedDataException).keyId
					?: throw IllegalStateException("Missing encryption key ID")
				val dialog = UnlockKeyDialog()
				// The arguments carry the key id and decryptData set to false; the tag passed to
				// show lets the fragment manager find this dialog later.
				dialog.arguments = Bundle().apply {
					putString("keyId", keyId)
					putBoolean("decryptData", false)
				}
				dialog.show(fragment.parentFragmentManager, "UnlockEncryptionKeyDialog")
			}
			1 -> {
				val onMiniFabClick = captured as (Any?) -> Unit
				val viewModelStateData = extra as MutableState<FabState>
				// The click is forwarded first and the FAB state is collapsed afterwards, so the
				// menu closes after every mini-FAB click.
				onMiniFabClick(arg)
				viewModelStateData.value = FabState.COLLAPSED
			}
			2 -> {
				val action = arg as NoteAction
				val viewModel = captured as (Any?) -> Unit
				val baseNote = extra as Note
				// Only the note id travels with the action, not the note itself.
				viewModel(ItemActionRequest(baseNote.id, action))
			}
			3 -> {
				val onPendingLiveFlag = captured as SingleLiveEvent<*>
				val onHiddenChanged = extra as Observer<Any?>
				// compareAndSet flips pending from true to false atomically, so for one pending
				// value only the first caller delivers it; later calls see false and do nothing.
				if (onPendingLiveFlag.pending.compareAndSet(true, false)) {
					onHiddenChanged.onChanged(arg)
				}
			}
			4 -> {
				val callToAction = captured as BannerView
				val context = extra as Context
				// Does nothing when the banner has no state or no button action; if findActivity
				// returns null, the !! throws a NullPointerException.
				callToAction.state?.buttonAction?.invoke(
					ContextUtils.findActivity(context)!!
				)
			}
			5 -> {
				val it = arg as TextFieldValue
				val richTextEditorValue = captured as RichTextEditorValue
				val summary = extra as (Any?) -> Unit
				val lengthBefore = richTextEditorValue.text.length
				val newText = it.text
				val newTextLength = newText.length
				val oldText = richTextEditorValue.text
				// Equal text means only the selection or composition moved, so the value is just
				// copied with the new TextFieldValue and the spans stay as they are.
				val textChanged = oldText != newText
				val buildersBaseStr = StringBuilder(newText)
				val copiedStyles = richTextEditorValue.spanStyles
				val likes = richTextEditorValue.paragraphStyles
				// The session holds the working text builder, spans, paragraphs, selection and
				// composition; the steps below change it, and the result is assembled from it at
				// the end.
				val syncSession = PagerSpanSync()
				syncSession.holder = it
				syncSession.text = buildersBaseStr
				syncSession.spans = copiedStyles
				syncSession.paragraphs = likes
				syncSession.selection = it.selection
				syncSession.stateHolder = it.composition
				val capturedValue = if (!textChanged) {
					richTextEditorValue.copy(textFieldValue = it)
				} else {
					// Example: old text "ab" with the caret at 2 and new text "abc" give
					// lengthDiff 1 and the range 2 until 3, so validateSpans is called once with
					// (1, 2, false).
					val lengthDiff = newTextLength - lengthBefore
					val cursor = it.selection.end
					if (lengthDiff > 0) {
						val textFieldValue = richTextEditorValue.textFieldValue
						val insertedRange = textFieldValue.selection.start until
							textFieldValue.selection.start + lengthDiff
						// Each inserted character is reported one at a time, counting from the old
						// selection start, together with whether it is a newline.
						for (index in insertedRange) {
							syncSession.validateSpans(1, index, newText[index] == '\n')
						}
					} else if (lengthDiff < 0) {
						// A deletion is reported once, as a negative count at the new selection
						// start; deleting two characters, for example, calls validateSpans(-2,
						// start, false).
						syncSession.validateSpans(
							lengthDiff,
							it.selection.start,
							false,
						)
					}
					val indexOfCharDeleted = cursor - 1
					val currentText = syncSession.text
					// Checks that the character just before the cursor is a newline that was
					// typed, not one left in place by a deletion (lengthDiff >= 0).
					if (newText.getOrNull(indexOfCharDeleted) == '\n' && lengthDiff >= 0) {
						val newLineStart = AppUtils.lineStart(indexOfCharDeleted, newText)
						val newLineEnd = AppUtils.lineEnd(indexOfCharDeleted, newText)
						val line = newText.substring(newLineStart, newLineEnd)
						// A line holding just a bullet and a space means Enter was pressed on an
						// empty bullet item; any other bulleted line instead gets a new bullet
						// inserted at the cursor.
						if (line == "\u2022 ") {
							val numberOfCharsEdit = 4
							// Example: cursor 5 gives start2 1 and end 4, so three characters are
							// removed from the builder, spans shift by -3 from index 1, the
							// selection moves back by 3, and a newline is inserted at 1; the clamp
							// keeps start2 at 0 when the cursor is below 4.
							val lastCharOffset = cursor - numberOfCharsEdit
							val start2 = if (lastCharOffset < 0) 0 else lastCharOffset
							val end = indexOfCharDeleted
							require(start2 >= 0) { "Negative from in ($start2, $end)" }
							require(end > 0)
							currentText.delete(start2, end)
							val length = end - start2
							syncSession.spans = CommonBlocks.withReplacedSpans(
								-length,
								start2,
								syncSession.spans,
								false,
							)
							val sessionVal = syncSession.selection
							syncSession.selection = TextRange(
								sessionVal.start - length,
								sessionVal.end - length,
							)
							syncSession.insertText(start2, "\n")
						} else if (line.startsWith("\u2022 ")) {
							syncSession.insertText(cursor, "\u2022 ")
						}
					}
					// When the length did not change, a composition range that differs from the
					// selection is dropped, so the new value carries no composition.
					if (lengthDiff == 0) {
						val composition = it.composition
						if (composition != null && composition != it.selection) {
							syncSession.stateHolder = null
						}
					}
					// The new value takes the session's text builder, selection and composition,
					// copies them onto the incoming TextFieldValue, and pairs the result with the
					// session's spans and paragraphs.
					RichTextEditorValue(
						syncSession.holder.copy(
							text = currentText.toString(),
							selection = syncSession.selection,
							composition = syncSession.stateHolder,
						),
						syncSession.spans,
						syncSession.paragraphs,
					)
				}
				// Both branches hand their result to the callback.
				summary(capturedValue)
			}
			6 -> {
				val it = arg as TextFieldValue
				val onValueChange = captured as (Any?) -> Unit
				val value = extra as PlainTextValue
				// An edit that would make the text longer than 140 characters is dropped, so the
				// previous value stays; exactly 140 characters is accepted.
				if (it.text.length <= 140) {
					onValueChange(value.copy(textFieldValue = it))
				}
			}
			7 -> {
				val item = arg as ToolbarItem
				val activity = captured as EditTemplateActivity
				val localBlockEditorValue = extra as BlockEditorValue
				// The two indentation items are handled here, and each updates both the
				// indentation controller and the indentationEnabled state; the inner when repeats
				// them only to stay exhaustive and throws if they reach it.
				when (item) {
					ToolbarItem.DECREASE_INDENTATION -> {
						val viewModel = activity.getViewModel()
						viewModel.indentation.setEnabled(true)
						viewModel.indentationEnabled.value = true
					}
					ToolbarItem.INCREASE_INDENTATION -> {
						val viewModel = activity.getViewModel()
						viewModel.indentation.setEnabled(false)
						viewModel.indentationEnabled.value = false
					}
					else -> {
						// Style and list toggles change the editor value in place and yield null;
						// block, row and column edits return a result, which is passed to
						// setBlocks.
						val result = when (item) {
							ToolbarItem.BULLET_LIST -> {
								localBlockEditorValue.toggleUnorderedList()
								activity.getViewModel().startLoadingTemplates()
								null
							}
							ToolbarItem.CHECKLIST -> localBlockEditorValue.insertBlock(InsertChecklist())
							ToolbarItem.IMAGE -> null
							ToolbarItem.TABLE -> localBlockEditorValue.insertBlock(InsertTable())
							ToolbarItem.ADD_ROW -> localBlockEditorValue.insertRow()
							ToolbarItem.REMOVE_ROW -> localBlockEditorValue.deleteRow()
							ToolbarItem.ADD_COLUMN -> localBlockEditorValue.insertColumn()
							ToolbarItem.REMOVE_COLUMN -> localBlockEditorValue.deleteColumn()
							ToolbarItem.DECREASE_INDENTATION ->
								throw IllegalStateException("Should've been handled outside this method")
							ToolbarItem.INCREASE_INDENTATION ->
								throw IllegalStateException("Should've been handled outside this method")
							ToolbarItem.HEADING -> {
								localBlockEditorValue.toggleStyle(RichTextStyle.HEADING)
								activity.getViewModel().startLoadingTemplates()
								null
							}
							ToolbarItem.BOLD -> {
								localBlockEditorValue.toggleStyle(RichTextStyle.BOLD)
								activity.getViewModel().startLoadingTemplates()
								null
							}
							ToolbarItem.ITALIC -> {
								localBlockEditorValue.toggleStyle(RichTextStyle.ITALIC)
								activity.getViewModel().startLoadingTemplates()
								null
							}
							ToolbarItem.UNDERLINED -> {
								localBlockEditorValue.toggleStyle(RichTextStyle.UNDERLINE)
								activity.getViewModel().startLoadingTemplates()
								null
							}
							ToolbarItem.STRIKETHROUGH -> {
								localBlockEditorValue.toggleStyle(RichTextStyle.STRIKE)
								activity.getViewModel().startLoadingTemplates()
								null
							}
						}
						result?.let { activity.getViewModel().setBlocks(it) }
					}
				}
			}
			8 -> {
				val item = arg as ToolbarItem
				val activity = captured as EditNoteActivity
				val localBlockEditorValue = extra as BlockEditorValue
				when (item) {
					ToolbarItem.DECREASE_INDENTATION -> {
						val viewModel = activity.getBlockViewModel()
						viewModel.indentation.setEnabled(true)
						viewModel.indentationEnabled.value = true
					}
					ToolbarItem.INCREASE_INDENTATION -> {
						val viewModel = activity.getBlockViewModel()
						viewModel.indentation.setEnabled(false)
						viewModel.indentationEnabled.value = false
					}
					else -> {
						val newProps = when (item) {
							ToolbarItem.BULLET_LIST -> {
								localBlockEditorValue.toggleUnorderedList()
								activity.getBlockViewModel().toggleFormatting()
								null
							}
							ToolbarItem.CHECKLIST -> localBlockEditorValue.insertBlock(InsertChecklist())
							ToolbarItem.TABLE -> localBlockEditorValue.insertBlock(InsertTable())
							ToolbarItem.ADD_ROW -> localBlockEditorValue.insertRow()
							ToolbarItem.REMOVE_ROW -> localBlockEditorValue.deleteRow()
							ToolbarItem.ADD_COLUMN -> localBlockEditorValue.insertColumn()
							ToolbarItem.REMOVE_COLUMN -> localBlockEditorValue.deleteColumn()
							ToolbarItem.DECREASE_INDENTATION ->
								throw IllegalStateException("Should've been handled outside this method")
							ToolbarItem.INCREASE_INDENTATION ->
								throw IllegalStateException("Should've been handled outside this method")
							ToolbarItem.HEADING -> {
								localBlockEditorValue.toggleStyle(RichTextStyle.HEADING)
								activity.getBlockViewModel().toggleFormatting()
								null
							}
							ToolbarItem.BOLD -> {
								localBlockEditorValue.toggleStyle(RichTextStyle.BOLD)
								activity.getBlockViewModel().toggleFormatting()
								null
							}
							ToolbarItem.ITALIC -> {
								localBlockEditorValue.toggleStyle(RichTextStyle.ITALIC)
								activity.getBlockViewModel().toggleFormatting()
								null
							}
							ToolbarItem.UNDERLINED -> {
								localBlockEditorValue.toggleStyle(RichTextStyle.UNDERLINE)
								activity.getBlockViewModel().toggleFormatting()
								null
							}
							ToolbarItem.STRIKETHROUGH -> {
								localBlockEditorValue.toggleStyle(RichTextStyle.STRIKE)
								activity.getBlockViewModel().toggleFormatting()
								null
							}
							// Resets insertPosition to -1 before asking the other view model to
							// pick an image; in kind 7, by contrast, IMAGE does nothing.
							ToolbarItem.IMAGE -> {
								activity.getBlockViewModel().insertPosition = -1
								activity.getViewModel().pickImage(activity)
								null
							}
						}
						// Non-null results go to applyBlocks on the block view model, not to the
						// main view model.
						newProps?.let { activity.getBlockViewModel().applyBlocks(it) }
					}
				}
			}
			9 -> {
				val settingsState = captured as SettingsViewModel3
				val oneClickEditEnabled = extra as State<Boolean>
				// The new value negates the state read at click time. It is saved with apply,
				// which writes asynchronously, and is pushed into the view model state at once, so
				// the UI does not wait for the write.
				val newValue = !oneClickEditEnabled.value
				val editor = settingsState.prefs.sharedPreferences.edit()
				editor.putBoolean("oneClickEditPref", newValue)
				editor.apply()
				settingsState.oneClickEditEnabled.value = newValue
			}
			10 -> {
				val viewModel = captured as FeatureFlagsViewModel
				val featureFlags = extra as FeatureFlagViewData
				// The flag and key are read before the launch, so the coroutine uses the values
				// seen at the click; it is cancelled together with the view model scope.
				val enabled = !featureFlags.enabled
				val key = featureFlags.key
				viewModel.viewModelScope.launch {
					viewModel.updateFeatureFlag(key, enabled)
				}
			}
			11 -> {
				val settingsState = captured as SettingsViewModel
				val personalizedAdsEnabled = extra as State<Boolean>
				val newValue = !personalizedAdsEnabled.value
				val analytics = settingsState.analytics
				val value = mapOf(
					"item_name" to if (newValue) "Enabled" else "Disabled",
				)
				val str = "Changed personalized ads setting"
				// The analytics event records the new value as Enabled or Disabled before the
				// preference is saved.
				analytics.logEvent(value, str)
				val editor = settingsState.settings.sharedPreferences.edit()
				editor.putBoolean("personalizedAdsPref", newValue)
				editor.apply()
				settingsState.personalizedAds.value = newValue
			}
			12 -> {
				val activity = captured as LoginActivity
				val errorViewModel = extra as EditText
				// Reads the field's text at the moment of the click; the presenter must be a
				// LoginPresenter2, or the cast throws.
				val src: LoginPresenter = activity.getPresenter()
				(src as LoginPresenter2).attemptLogin(errorViewModel.text.toString(), false)
			}
			else -> {
				val activity = captured as SyncSetupCompleteActivity
				val mediaViewPagerMediaViewPager = extra as ViewPager
				val bottomButtons = activity.currentPage
				// Page 1 finishes the activity; any other page advances by one, moves the pager
				// and refreshes the indicator. For example, from page 0 currentPage becomes 1 and
				// the pager shows item 1.
				if (bottomButtons == 1) {
					activity.finish()
				} else {
					val nextPage = bottomButtons + 1
					activity.currentPage = nextPage
					mediaViewPagerMediaViewPager.setCurrentItem(nextPage)
					activity.updatePageIndicator()
				}
			}
		}
	}

}
