/*
 * Three composable bodies share one Function2, chosen by kind, and each reads its five untyped
 * captures by cast. Kind 0 draws the main top app bar from AppState, using a remembered
 * drawer-menu callback and a back handler. Kind 1 draws the note editor's bar, with undo, redo,
 * color and save actions bound to an EditNoteActivity. Any other kind sets up a modal drawer for
 * conflict resolution with a remembered coroutine scope and drawer state. Each branch skips to its
 * group end when its changed bits show nothing new and the composer is skipping.
 */
package app.search

import androidx.compose.ui.Modifier
import app.editor.EditNoteAction
import app.editor.EditNoteMenuCallback
import app.navigation.ScreenAction
import app.notes.util.AppBars
import app.notes.editor.ResolveConflictContent
import app.ui.content.ComposableContent
import ui.menu.ClickableAction
import app.ui.menu.ShowAsAction
import app.ui.state.AppState
import app.ui.state.DrawerUiState
import app.ui.state.ImmutableComposeList
import app.ui.state.ResourceText
import app.ui.toolbar.ToolbarLambda
import app.util.AppUtils
import kotlinx.coroutines.CoroutineScope
import nl.prinelia.notes.feature.editor.presentation.EditNoteActivity
import nl.prinelia.notes.feature.sync.presentation.ResolveConflictActivity
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import kotlin.jvm.internal.Ref
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.rememberDrawerState
import androidx.compose.material.DrawerValue
import androidx.compose.material.ModalDrawer
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.DrawerState
import androidx.compose.ui.res.colorResource

/**
 * What first through fifth must hold depends on kind. For example, kind 0 expects AppState, an
 * action callback, DrawerUiState, CoroutineScope and DrawerState, in that order. A wrong type
 * throws ClassCastException inside invoke.
 */
class ScreenContentRenderer(
    val first: Any,
    val second: Any,
    val third: Any,
    val fourth: Any,
    val fifth: Any,
    val kind: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            0 -> {
                // Nothing changed and the composer may skip: keep the previous content
                if ((changed and 0xb) == 0x2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val modifier = Modifier.fillMaxSize(1.0f)
                    val app = first as AppState
                    val onAppAction = second as (Any) -> Unit
                    val drawer = third as DrawerUiState
                    val coroutineScope = fourth as CoroutineScope
                    val drawerState = fifth as DrawerState
                    val title = app.title
                    val searchContent = if (app.showTitleContent) {
                        composableLambda(composer, 1120082004, true, ComposableContent(9, app, onAppAction))
                    } else {
                        null
                    }
                    // The toolbar color is resolved from a resource id carried in AppState, so
                    // changing app.toolbarColor recolors the action icon container.
                    val actionIconsContainerColor = colorResource(app.toolbarColor, composer, 0)
                    val elevation = 0.0f
                    val composerImpl = composer
                    // The replaceable group keeps the menu callback in the slot table. A new
                    // ActionCallback is built only on first composition (Empty) or when
                    // onAppAction changed, so recompositions otherwise reuse the same instance.
                    composerImpl.startReplaceableGroup(986229004)
                    val callbackChanged = composerImpl.changed(onAppAction)
                    var onDrawerMenuClick = composerImpl.rememberedValue()
                    if (callbackChanged || onDrawerMenuClick == Composer.Empty) {
                        onDrawerMenuClick = ActionCallback(3, onAppAction)
                        composerImpl.updateRememberedValue(onDrawerMenuClick)
                    }
                    composerImpl.endReplaceableGroup()
                    // Unlike the menu callback, this handler is rebuilt on every recomposition. It
                    // reads app.screen and drawer.isOpen when pressed, not when created.
                    val onBackButtonClick = BackPressHandler(app, onAppAction, drawer, coroutineScope, drawerState)
                    val screenNavigationAction = app.actions
                    // The cast to () -> Unit holds only if ActionCallback implements a no-argument
                    // function. The drawer callback and the back handler take the two adjacent
                    // callback slots.
                    AppBars.showTopAppBar(modifier, title, searchContent, app.screen, null, screenNavigationAction, actionIconsContainerColor, onDrawerMenuClick as () -> Unit, onBackButtonClick, elevation, composerImpl, 805306438, 16)
                }
            }

            1 -> {
                if ((changed and 0xb) == 0x2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Elevation is flattened to zero when the window size class passes
                    // isEligibleForSync, and otherwise uses the Material default for top bars.
                    val elevation = if (AppUtils.isEligibleForSync(first as WindowSizeClass)) 0.0f else AppBarDefaults.TopAppBarElevation
                    val showTopAppBar = ScreenAction.BACK
                    val androidTitle = ResourceText(2131886304, emptyArray())
                    val undoTitle = stringResource(2131886804, composer, 0)
                    val undoIcon = painterResource(2131231007, composer, 0)
                    val showAsAction = ShowAsAction.NEVER
                    // Reading State.value during composition subscribes this lambda, so a change
                    // in either the second or the fourth State recomposes the bar with new flags
                    // for undo and redo.
                    val state = (second as State).value as Boolean
                    val activity = third as EditNoteActivity
                    // EditNoteMenuCallback kinds 3, 4, 5 and 6 are bound to undo, redo, color and
                    // save respectively, all on the same activity.
                    val undoCallback = EditNoteMenuCallback(activity, 3)
                    val undoAction = ClickableAction("undo", undoTitle, undoIcon, state, showAsAction, undoCallback, 8)
                    val redoTitle = stringResource(2131886707, composer, 0)
                    val redoIcon = painterResource(2131230982, composer, 0)
                    val state2 = (fourth as State).value as Boolean
                    val redoCallback = EditNoteMenuCallback(activity, 4)
                    val redoAction = ClickableAction("redo", redoTitle, redoIcon, state2, showAsAction, redoCallback, 8)
                    val colorTitle = stringResource(2131886192, composer, 0)
                    val colorIcon = painterResource(2131230979, composer, 0)
                    val colorCallback = EditNoteMenuCallback(activity, 5)
                    // Unlike undo and redo, color and save pass a fixed false, no ShowAsAction and
                    // 56 as the last argument, where undo and redo pass their State values, NEVER
                    // and 8.
                    val colorAction = ClickableAction("color", colorTitle, colorIcon, false, null, colorCallback, 56)
                    val saveTitle = stringResource(2131886725, composer, 0)
                    val saveIcon = painterResource(2131230945, composer, 0)
                    val saveCallback = EditNoteMenuCallback(activity, 6)

                    // The list order decides the order in which the four actions reach the top
                    // bar.
                    val listOf2 = listOf(
                        undoAction,
                        redoAction,
                        colorAction,
                        ClickableAction("save", saveTitle, saveIcon, false, null, saveCallback, 56)
                    )
                    val actions = ImmutableComposeList(listOf2)
                    // This content takes the slot that kind 0 fills with its search content. It
                    // captures the activity and the fifth State, so reading that State recomposes
                    // only this lambda.
                    val onCloseEventAction = composableLambda(composer, -1599222316, true, ComposableContent(13, activity, fifth as State))
                    val onTopAppBarActionEvent = EditNoteAction(activity, 1)
                    // No drawer-menu callback is given here (null), and EditNoteAction kind 1
                    // takes the slot that kind 0 fills with the back handler. The screen is fixed
                    // to ScreenAction.BACK.
                    AppBars.showTopAppBar(null, androidTitle, onCloseEventAction, showTopAppBar, null, actions, 0L, null, onTopAppBarActionEvent, elevation, composer, 3456, 209)
                }
            }

            else -> {
                if ((changed and 0xb) == 0x2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val composerImpl = composer
                    // Coroutine scope remembered for this composition
                    val coroutineScope = rememberedCompositionScope(composerImpl)

                    // Remembered and starting Closed, this one DrawerState instance drives
                    // ModalDrawer and is also handed to the body content.
                    val scaffoldState = rememberDrawerState(DrawerValue.Closed, null, composerImpl, 6, 2)
                    val activity = first as ResolveConflictActivity
                    // The same Ref.ObjectRef goes to both the drawer lambda and the body lambda,
                    // so a value written through one is seen by the other.
                    val globalUriOffer = second as Ref.ObjectRef
                    val droppedUriHolder = third as State
                    val dataProcessingObjectsHolder = fourth as State
                    val compilationContext = fifth as State

                    // Despite its name, this lambda fills ModalDrawer's first parameter,
                    // drawerContent.
                    val topAppBarContent = composableLambda(composerImpl, -35439881, true, ToolbarLambda(activity, 5, globalUriOffer, droppedUriHolder))

                    // The body receives the coroutine scope and drawer state, so it can move the
                    // drawer from code.
                    val bodyContent = composableLambda(composerImpl, 2096534238, true, ResolveConflictContent(dataProcessingObjectsHolder, activity, compilationContext, globalUriOffer, coroutineScope, scaffoldState))

                    // gesturesEnabled is false, so swipes do not move the drawer and only calls on
                    // scaffoldState do.
                    ModalDrawer(topAppBarContent, null, scaffoldState, false, null, 0.0f, 0L, 0L, 0L, bodyContent, composerImpl, 805306886, 506)
                }
            }
        }
    }
}
