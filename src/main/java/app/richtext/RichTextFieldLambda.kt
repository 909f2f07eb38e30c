/*
 * Stores the arguments of one of two composable calls in shared, loosely typed slots and replays
 * that call when invoked with a Composer. Each public constructor fixes a kind tag and fills the
 * slots. invoke reads the tag and casts each slot back, so what a slot means depends on which
 * constructor built the object.
 */
package app.richtext

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import app.editor.LinkifiedText
import app.editor.RichTextEditorField

/**
 * Recomposes either [RichTextEditorField] (kind 0) or [LinkifiedText]
 * (kind 1) with the captured arguments.
 */
public class RichTextFieldLambda private constructor(
  private val kind: Int,
  private val modifier: Modifier,
  private val content: Any,
  private val firstCallback: Function1<*, Unit>,
  private val dimension: Float,
  private val flag: Boolean,
  private val secondCallback: Function1<*, Unit>,
  private val thirdCallback: Function<Unit>,
  private val number: Int,
  private val flags: Int,
) : (Composer, Int) -> Unit {

  /**
   * Kind 1: onTextClick goes into secondCallback, onUrlClick into thirdCallback, changed into
   * number and defaults into flags.
   */
  public constructor(
    modifier: Modifier,
    text: AnnotatedString,
    onTextLayout: (TextLayoutResult) -> Unit,
    dimension: Float,
    flag: Boolean,
    onTextClick: (Int) -> Unit,
    onUrlClick: (String) -> Unit,
    changed: Int,
    defaults: Int,
  ) : this(1, modifier, text, onTextLayout, dimension, flag, onTextClick, onUrlClick, changed, defaults)

  /**
   * Kind 0: onMoveFocusRequested goes into secondCallback and onDeleteRequested into
   * thirdCallback, the reverse of their parameter order. changed goes into flags.
   */
  public constructor(
    modifier: Modifier,
    value: RichTextEditorValue,
    flag: Boolean,
    onValueChange: (RichTextEditorValue) -> Unit,
    onDeleteRequested: () -> Unit,
    onMoveFocusRequested: (FocusDirection) -> Unit,
    dimension: Float,
    number: Int,
    changed: Int,
  ) : this(0, modifier, value, onValueChange, dimension, flag, onMoveFocusRequested, onDeleteRequested, number, changed)

  /**
   * The casts only hold when the kind tag matches the constructor that filled the slots.
   */
  @Suppress("UNCHECKED_CAST")
  public override operator fun invoke(comp: Composer, x: Int) {
    // Any kind other than 0 takes the LinkifiedText branch.
    when (kind) {
      // For kind 0, the changed mask is flags with its lowest bit set, passed through
      // updateChangedFlags. For kind 1 the same is done with number, and flags travels on as the
      // defaults mask.
      0 -> RichTextEditorField(
        modifier,
        content as RichTextEditorValue,
        flag,
        firstCallback as (RichTextEditorValue) -> Unit,
        thirdCallback as () -> Unit,
        secondCallback as (FocusDirection) -> Unit,
        dimension,
        number,
        comp,
        updateChangedFlags(flags or 1),
      )

      else -> LinkifiedText(
        modifier,
        content as AnnotatedString,
        firstCallback as (TextLayoutResult) -> Unit,
        dimension,
        flag,
        secondCallback as (Int) -> Unit,
        thirdCallback as (String) -> Unit,
        comp,
        updateChangedFlags(number or 1),
        flags,
      )
    }
  }
}
