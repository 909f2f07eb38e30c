/*
 * Scrolls a focused text field so the cursor at the selection end becomes visible, with the target
 * rectangle widened above and below by a padding. It reads the current text layout and waits 200
 * ms before asking the requester.
 */
package app.richtext

import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange
import logging.Log2
import kotlinx.coroutines.delay

/**
 * While the field is focused, waits briefly and then brings the cursor
 * at the end of [selection], padded vertically by [padding], into view.
 */
public class CursorIntoViewCoroutine(
  private val selection: TextRange,
  private val padding: Float,
  private val bringIntoViewRequester: BringIntoViewRequester,
  private val isFocused: State<Boolean>,
  private val textLayoutResult: MutableState<TextLayoutResult?>,
) {
  public suspend operator fun invoke() {
    // An unfocused field is left alone and nothing is scrolled.
    if (!isFocused.value) {
      return
    }
    // With no layout there is nothing to measure, so it returns. Otherwise the text length bounds
    // the cursor offset.
    val length: Int = textLayoutResult.value?.layoutInput?.text?.length ?: return
    // Clamps the selection end to the text length. For example, end 12 on a 10-character text uses
    // offset 10.
    val cursorRect: Rect? = textLayoutResult.value?.getCursorRect(selection.end.coerceAtMost(length))
    val rect: Rect? = cursorRect?.copy(
      top = cursorRect.top - padding,
      bottom = cursorRect.bottom + padding,
    )
    // The wait runs after the rectangle is computed, so the request uses the layout read before
    // the delay.
    delay(200L)
    Log2.logger.log("Going to bring cursor into view at $rect")
    bringIntoViewRequester.bringIntoView(rect)
  }
}
