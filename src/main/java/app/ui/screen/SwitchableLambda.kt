/*
 * Dispatches on mode. Mode 0 draws an ImageVector icon in white, with a content description read
 * from stringResId, and skips when the changed flags allow. Any other mode forwards the Picture
 * and Direction to a stored three-argument function.
 */
package app.ui.screen

import app.richcontent.Picture
import app.ui.picture.Direction
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource
import androidx.compose.material.Icon
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

class SwitchableLambda(
	val stringResId: Int,
	val mode: Int,
	val content: Any?
) : Function2<Any?, Any?, Unit> {
	override fun invoke(p1: Any?, p2: Any?) {
		when (this.mode) {
		0 -> {
			val composer = p1 as Composer
			val changed = (p2 as Number).toInt()

			// Skip when nothing changed and the composer allows skipping.
			if ((changed and 0b1011) == 0b0010) {
				if (composer.skipping) {
					composer.skipToGroupEnd()

					return
				}
			}

			val s = stringResource(this.stringResId, composer, 0)
			val f = Color.White

			Icon(
				this.content as ImageVector,
				s,
				null,
				f,
				composer,
				0b000000000000000000000000_0000_1100_0000_0000,
				0b0100
			)
		}

		else -> {
			// In this mode, stringResId is not looked up as a resource. Its raw Int is passed
			// through as the function's first argument.
			val picture = p1 as Picture
			val direction = p2 as Direction

			val worker = this.stringResId

			(this.content as Function3<Int, Picture, Direction, Any?>).invoke(worker, picture, direction)
		}
		}
	}
}
