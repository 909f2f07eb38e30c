/*
 * Captures the arguments of one composable call in seven untyped fields so the call can be
 * replayed later as a two-argument function whose first argument is the Composer. The index picks
 * which composable is replayed, and each branch of invoke casts the shared fields back to that
 * composable's parameter types. The two secondary constructors fix the index and place their
 * parameters where invoke expects them; indices 0, 2 and 3 come only from the primary constructor.
 */
package ads.view

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composer
import app.richcontent.BlockEditorValue
import editor.toolbar.ToolbarState
import nl.prinelia.notes.feature.editor.EditTemplateActivity
import nl.prinelia.notes.feature.editor.presentation.EditNoteActivity
import notelist.NoteEntry
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.text.AnnotatedString
import app.ui.state.UiText

/**
 * Calls a composable again with its captured arguments; the index selects the composable.
 */
class ComposeSlotLambda(
  private val subject: Any,
  private val value: Any?,
  private val argument: Any,
  private val flag: Boolean,
  private val callback: Any?,
  private val changed: Int,
  private val index: Int
) : Function2<Any, Any, Unit> {

  /**
   * Stores onNoteClick in argument and onNoteLongClick in callback with index 1, which is the
   * layout branch 1 reads back.
   */
  constructor(
    scope: LazyItemScope,
    entry: NoteEntry,
    flag: Boolean,
    onNoteClick: Function1<*, Unit>,
    onNoteLongClick: Function1<*, Unit>,
    changed: Int
  ) : this(scope, entry, onNoteClick, flag, onNoteLongClick, changed, 1)

  /**
   * Uses index 4, which falls to the else branch; onCheck goes in argument and buttonAction in
   * callback, swapped relative to parameter order.
   */
  constructor(
    text: AnnotatedString,
    value: String?,
    buttonAction: Function0<Unit>,
    flag: Boolean,
    onCheck: Function0<Unit>,
    changed: Int
  ) : this(text, value, onCheck, flag, buttonAction, changed, 4)

  /**
   * The second argument is ignored; the changed mask comes from the captured field. A field of the
   * wrong type for the index throws ClassCastException at the cast.
   */
  override fun invoke(p1: Any, p2: Any): Unit {
    when(this.index) {
      0 -> {
        val composer = p1 as Composer
        val text = this.subject as UiText
        val resolveUiText = this.argument as UiText
        val onButtonClick = this.callback as Function0<Unit>
        // ORs bit 0 into the captured mask, e.g. 6 becomes 7; unlike ScreenContentLambda the
        // result is passed on without updateChangedFlags.
        val changed = this.changed or 1
        app.ui.common2.AppUtils.ShowTitledText(text, this.value as UiText?, resolveUiText, this.flag, onButtonClick,
            composer, changed);
      }
      1 -> {
        val composer = p1 as Composer
        val lazyItemScope = this.subject as LazyItemScope
        val noteEntry = this.value as NoteEntry
        val onNoteClick = this.argument as Function1<Any?, Unit>
        val onNoteLongClick = this.callback as Function1<Any?, Unit>
        val changed = this.changed or 1
        app.notes.ui3.NoteItem(lazyItemScope, noteEntry, this.flag, onNoteClick, onNoteLongClick, composer, changed);
      }
      2 -> {
        val composer = p1 as Composer
        val activity = this.subject as EditTemplateActivity
        val editorScope = this.value as BoxScope
        val blocksState = this.argument as BlockEditorValue
        val changed = this.changed or 1
        activity.TemplateEditorContent(editorScope, blocksState, this.flag, this.callback as ToolbarState?, composer,
            changed);
      }
      3 -> {
        val composer = p1 as Composer
        val activity = this.subject as EditNoteActivity
        val editorScope = this.value as BoxScope
        val blocksState = this.argument as BlockEditorValue
        val changed = this.changed or 1
        activity.showEditorContent(editorScope, blocksState, this.flag, this.callback as ToolbarState?, composer,
            changed);
      }
      else -> {
        val composer = p1 as Composer
        val text = this.subject as AnnotatedString
        val buttonAction = this.callback as Function0<Unit>
        val onCheck = this.argument as Function0<Unit>
        val changed = this.changed or 1
        app.keystore.QueryUtil.PasswordCheckRow(text, this.value as String?, buttonAction, this.flag, onCheck, composer,
            changed);
      }
    }
  }
}
