/*
 * Calls AppUtils.showTopAppBar again with every captured argument and the composer it is given.
 */
package app.ui.screen

import app.ui.common.AppUtils
import app.ui.state.ImmutableComposeList
import app.ui.state.UiText
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.material.DrawerValue

class TitledScreenLambda(
	val modifier: Modifier,
	val title: UiText,
	val content: (Composer, Int) -> Unit,
	val state: ScreenState,
	val colors: DrawerValue,
	val config: ImmutableComposeList,
	val durationMillis: Long,
	val onClose: () -> Unit,
	val onIconClicked: () -> Unit,
	val elevation: Float,
	val flags: Int,
	val changedMask: Int
) : Function2<Composer, Int, Unit> {
	/**
	 * The incoming changed word p2 is ignored. Instead, the stored flags are ORed with 1 to force
	 * bit 0 and passed through updateChangedFlags, while changedMask is passed unchanged.
	 */
	override fun invoke(p1: Composer, p2: Int) {
		AppUtils.showTopAppBar(
			this.modifier,
			this.title,
			this.content,
			this.state,
			this.colors,
			this.config,
			this.durationMillis,
			this.onClose,
			this.onIconClicked,
			this.elevation,
			p1,
			updateChangedFlags(this.flags or 1),
			this.changedMask
		)
	}
}
