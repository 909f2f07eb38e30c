package ads.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.material.Text
import androidx.compose.material.MaterialTheme
import app.ui.state.UiText
import app.ui.common.UiUtils

/**
 * Text content of a button; the index selects the default colour or one of two theme colours.
 */
class ButtonContentLambda2(private val text: UiText, private val index: Int) : Function3<RowScope, Composer,
    Int, Unit> {
  @OptIn(InternalComposeApi::class)
  override fun invoke(p1: RowScope, p2: Composer, p3: Int): Unit {
    when(this.index) {
      0 -> {
        val composer = p2
        val changed = p3
        // While this holds and the composer is skipping, the previously emitted text stays and
        // nothing is recomposed. The same guard opens every branch.
        if ((changed and 81) == 16 && composer.skipping) {
          composer.skipToGroupEnd();
        } else {
          // Passes 0L as the colour. Branches 1 and 2 instead read it from the theme colours
          // and use a different final flag argument.
          Text(UiUtils.resolveUiText(this.text, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
              null, null, composer, 0, 0, 131070);
        }
      }
      1 -> {
        val composer2 = p2
        val changed3 = p3
        if ((changed3 and 81) == 16 && composer2.skipping) {
          composer2.skipToGroupEnd();
        } else {
          val resolveUiText = UiUtils.resolveUiText(this.text, composer2, 0);
          // Branch 1 takes the theme's onPrimary and the else branch its primary, so any index
          // other than 0 or 1 gets primary.
          Text(resolveUiText, null, MaterialTheme.colors.onPrimary, 0L, null, null, null, 0L,
              null, null, 0L, 0, false, 0, 0, null, null, composer2, 0, 0, 131066);
        }
      }
      else -> {
        val composer3 = p2
        val changed5 = p3
        if ((changed5 and 81) == 16 && composer3.skipping) {
          composer3.skipToGroupEnd();
        } else {
          val resolveUiText = UiUtils.resolveUiText(this.text, composer3, 0);
          Text(resolveUiText, null, MaterialTheme.colors.primary, 0L, null, null, null, 0L,
              null, null, 0L, 0, false, 0, 0, null, null, composer3, 0, 0, 131066);
        }
      }
    }
  }
}
