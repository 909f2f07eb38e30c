/*
 * Renders one of several composable bodies chosen by kind, each of which casts data to the type
 * that body expects and passes it to a Compose or app composable. The kind is fixed at
 * construction, so the data must match it, and a value of the wrong type fails its cast with
 * ClassCastException. Most branches first test the changed flags and return early through
 * skipToGroupEnd when the composer allows skipping. Kinds 2 and 9 have no such check and render on
 * every call. Only kind 8 reads the first argument, as the inner field content of a text field
 * decoration box.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.ui.screen

import app.notebook.model.EditDialogViewData
import app.notebook.model.NotebookItemViewData
import logbook.LogbookDescriptorFactory
import app.ui.ScreenContentLambda
import app.ui.dialog.DialogButton
import app.ui.editor.TitleEditorState
import app.ui.header.SectionHeaderKt
import app.ui.input.TextInputState
import app.ui.media.MediaItem
import app.numbering.UiHelpers
import app.ui.menuitem.MenuItem
import util.NotesUtils
import app.richcontent.MiscUtils
import app.ui.remember.RememberHelpers
import app.ui.singletons.EditorComposables
import app.ui.state.Dimens
import app.ui.state.HeaderItem
import app.ui.state.ImmutableComposeList
import app.ui.state.ResourceText
import app.ui.common.UiUtils
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.Text
import androidx.compose.material.MaterialTheme
import androidx.compose.foundation.pager.PagerState
import androidx.compose.ui.node.Ref
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.background
import androidx.compose.ui.res.colorResource
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.material.TextFieldDefaults
import androidx.compose.ui.text.input.VisualTransformation

/**
 * Holds the value to render and the branch selector. In invoke, the second argument is the active
 * composer and the third is the changed-flags word.
 */
class ComposableBlockLambda(
	val data: Any?,
	val kind: Int
) : Function3<Any, Composer, Int, Unit> {
	/**
	 * Any kind outside 0 through 9 falls to the else branch, which expects data to be a String.
	 */
	override fun invoke(p1: Any, p2: Composer, p3: Int) {
		when (this.kind) {
		0 -> {
			val composer = p2

			// Skip when nothing changed and the composer allows skipping.
			if ((p3 and 0x51) == 16) {
				if (composer.skipping) {
					composer.skipToGroupEnd()

					return
				}
			}

			val item = this.data as ImmutableComposeList
			// Both menu colors are resolved from color resources through the current composer on
			// each composition.
			val menuItem = MenuItem(
				colorResource(0x7f060029, composer, 0),
				colorResource(0x7f060023, composer, 0),
				1
			)

			UiHelpers.actionMenu(
				item.items,
				0,
				menuItem,
				composer,
				0x00000008,
				2
			)
		}

		1 -> {
			val composer = p2

			if ((p3 and 0x51) == 16) {
				if (composer.skipping) {
					composer.skipToGroupEnd()

					return
				}
			}

			val item = this.data as EditDialogViewData
			val s = stringResource(item.labelRes, composer, 0)
			// This label is tinted with the theme's primary color, while kind 4 takes its color
			// from a resource.
			val l = MaterialTheme.colors.primary

			Text(
				s,
				null,
				l,
				0L,
				null,
				null,
				null,
				0L,
				null,
				null,
				0L,
				0,
				false,
				0,
				0,
				null,
				null,
				composer,
				0,
				0,
				0x0001fffa
			)
		}

		2 -> {
			val composer = p2

			if ((p3 and 0x51) == 16) {
				if (composer.skipping) {
					composer.skipToGroupEnd()

					return
				}
			}

			// With no skip check in this kind, the header and the content below it are emitted
			// again on every invocation.
			SectionHeaderKt.SectionHeader(
				null,
				ResourceText(0x7f1200af),
				composer,
				0,
				1
			)

			val item2 = this.data as NotebookItemViewData
			val s = item2.title
			val string = UiUtils.resolveUiText(item2.subtitle, composer)

			val g = LogbookDescriptorFactory(5)
			val g2 = LogbookDescriptorFactory(5)

			NotesUtils.createChannel(
				s,
				string,
				item2.details,
				false,
				g,
				g2,
				composer,
				224256
			)
		}

		3 -> {
			val composer = p2

			if ((p3 and 0x51) == 16) {
				if (composer.skipping) {
					composer.skipToGroupEnd()

					return
				}
			}

			val item = this.data as TitleEditorState
			val fillElement = Modifier.fillMaxSize()
			val a = EditorComposables.content

			NotesUtils.titleEditor(
				item,
				fillElement,
				null,
				a,
				composer,
				0b1100_0011_0000,
				0b0100
			)
		}

		4 -> {
			val composer = p2

			if ((p3 and 0x51) == 16) {
				if (composer.skipping) {
					composer.skipToGroupEnd()

					return
				}
			}

			val item = this.data as DialogButton
			val s = stringResource(item.labelRes, composer, 0)
			val g = colorResource(0x7f06001f, composer, 0)

			Text(
				s,
				null,
				g,
				0L,
				null,
				null,
				null,
				0L,
				null,
				null,
				0L,
				0,
				false,
				0,
				0,
				null,
				null,
				composer,
				0,
				0,
				0x0001fffa
			)
		}

		5 -> {
			val composer = p2

			if ((p3 and 0x51) == 16) {
				if (composer.skipping) {
					composer.skipToGroupEnd()

					return
				}
			}

			val item2 = this.data as HeaderItem
			// The header is offset by the shared top padding, while kind 2's header passes a null
			// modifier.
			val text = Modifier.padding(top = Dimens.headerTopPadding)

			SectionHeaderKt.SectionHeader(
				text,
				item2.title,
				composer,
				0b01000000,
				0x00000000
			)
		}

		6 -> {
			val composer = p2

			if ((p3 and 0x51) == 16) {
				if (composer.skipping) {
					composer.skipToGroupEnd()

					return
				}
			}

			val item = this.data as PagerState

			// The string depends only on whether the pager is on page 2; every other page uses the
			// second resource.
			val resId = if (item.currentPage == 2) {
				0x7f120113
			} else {
				0x7f1201e4
			}

			val s = stringResource(resId, composer, 0)

			Text(
				s,
				null,
				0L,
				0L,
				null,
				null,
				null,
				0L,
				null,
				null,
				0L,
				0,
				false,
				0,
				0,
				null,
				null,
				composer,
				0,
				0,
				0x0001fffe
			)
		}

		7 -> {
			val composer = p2

			if ((p3 and 0x51) == 16) {
				if (composer.skipping) {
					composer.skipToGroupEnd()

					return
				}
			}

			val item = this.data as MutableState<*>

			// The state's value must be a Number and is truncated by toInt, so 2.7 selects the
			// case for 2. Any value outside 0 to 3, such as 4, throws.
			val resId = when ((item.value as Number).toInt()) {
				0 -> {
					0x7f12027a
				}

				1 -> {
					0x7f12025d
				}

				2 -> {
					0x7f120186
				}

				3 -> {
					0x7f120045
				}

				else -> {
					throw IllegalStateException("Unknown restore page")
				}
			}

			val s = stringResource(resId, composer, 0)

			Text(
				s,
				null,
				0L,
				0L,
				null,
				null,
				null,
				0L,
				null,
				null,
				0L,
				0,
				false,
				0,
				0,
				null,
				null,
				composer,
				0,
				0,
				0x0001fffe
			)
		}

		8 -> {
			// This is the only kind that reads p1. It is the field content that the decoration box
			// wraps.
			val worker = p1 as Function2<*, *, *>
			val composer = p2
			var changed = p3

			// Record whether the inner text field lambda changed.
			if ((changed and 0xe) == 0) {
				changed = changed or (if (composer.changedInstance(worker)) 4 else 2)
			}

			// The mask keeps bit 1 but not bit 2. A lambda marked as the same instance (2) leaves
			// bit 1 set, so skipping is still possible. A new instance (4) clears it, so the match
			// with 18 fails and the body recomposes.
			if ((changed and 0x5b) == 18) {
				if (composer.skipping) {
					composer.skipToGroupEnd()

					return
				}
			}

			val decorationBox = TextFieldDefaults
			val item = this.data as TextInputState
			val content = item.fieldValue.annotatedString.text
			val visualTransformation = VisualTransformation.None
			val composerImpl = composer
			composerImpl.startReplaceableGroup(-1158408838)
			// A new state is created only when the slot holds Composer.Empty. Otherwise the stored value is
			// reused, so the same state carries across recompositions.
			val rememberedValue = composerImpl.rememberedValue()
			val state = (if (rememberedValue == Composer.Empty) RememberHelpers.rememberState(composerImpl) else rememberedValue) as MutableInteractionSource
			composerImpl.endReplaceableGroup()
			val paddingValues /* contentPadding */ = PaddingValues()
			// The ninth argument is a ScreenContentLambda of kind 8 over the same input state,
			// wrapped by composableLambda under a fixed key.
			val screenContentLambda = ScreenContentLambda(item, 8)

			// Shifting changed left by 3 and masking with 0x70 moves the lambda's bits from the
			// 0xe slot into the slot for the second argument, so a flag of 4 becomes 0x20. The
			// other flag bits are constants.
			decorationBox.TextFieldDecorationBox(
				content,
				worker,
				true,
				true,
				visualTransformation,
				state,
				false,
				null,
				composableLambda(composerImpl, -1067956383, true, screenContentLambda),
				null,
				null,
				null,
				paddingValues,
				composerImpl,
				(changed shl 3) and 0x70 or 0x61b6d80,
				0x00000d80,
				0x00000e80
			)
		}

		9 -> {
			val composer = p2

			// The Ref may hold null, and then nothing is drawn. Any non-null value must be a
			// MediaItem.
			val text = (this.data as Ref<*>).value as MediaItem?

			if (text != null) {
				val background = Modifier.fillMaxSize().background(colorResource(0x7f06035b, composer, 0), RectangleShape)

				MiscUtils.showMedia(
					background.clickable(enabled = false, onClick = LogbookDescriptorFactory(5)),
					text,
					composer,
					0
				)
			}
		}

		else -> {
			val composer = p2

			if ((p3 and 0x51) == 16) {
				if (composer.skipping) {
					composer.skipToGroupEnd()

					return
				}
			}

			val item = this.data

			// Any data other than a String fails this cast.
			Text(
				item as String,
				null,
				0L,
				0L,
				null,
				null,
				null,
				0L,
				null,
				null,
				0L,
				0,
				false,
				0,
				0,
				null,
				null,
				composer,
				0,
				0,
				0x0001fffe
			)
		}
		}
	}
}
