/*
 * Builds click handlers for Compose screens. Each function captures its arguments and returns a
 * no-argument lambda, and that lambda reads any State it holds through .value only when clicked,
 * so the latest value decides the outcome. Most handlers pick between two branches: they close or
 * collapse something already open, or they pass the click on. Suspending work such as closing the
 * drawer or scrolling the pager is launched in the caller's CoroutineScope, because the returned
 * lambdas are not suspending.
 */
package app.notes.editor

import androidx.compose.animation.core.Transition
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.DrawerState
import androidx.compose.material.DrawerValue
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.SoftwareKeyboardController
import app.animation.ExpandState
import feature.cloudaccounts.ui.CloudAccountViewData
import ui.dialog.AccountKind
import app.flow.DeleteMethod
import app.main.AppAction
import app.main.NavigationIconAction
import app.notebook.model.DeleteDialogViewData
import app.settings.ServerSettings
import app.settings.SettingsCategory
import app.settings.isTwoPaneLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import nl.prinelia.notes.domain.model.NotebookId
import nl.prinelia.notes.feature.settings.presentation.SettingsActivity

/** Confirms the delete dialog with the chosen delete method. */
internal fun deleteClick(
    onDelete: (NotebookId, DeleteMethod) -> Unit,
    viewData: DeleteDialogViewData,
    deleteMethod: State<DeleteMethod>
): () -> Unit = {
    onDelete(NotebookId(viewData.notebookId), deleteMethod.value)
}

/** Closes the dropdown, then reports the picked item. */
internal fun <T> selectItemClick(
    onSelectItem: (T) -> Unit,
    item: T,
    expanded: MutableState<Boolean>
): () -> Unit = {
    expanded.value = false
    onSelectItem(item)
}

/** Collapses the expanded FAB menu, otherwise runs the main FAB action. */
internal fun mainFabClick(
    transition: Transition<ExpandState>,
    onMainFabClick: () -> Unit,
    toState: MutableState<ExpandState>
): () -> Unit = {
    if (transition.currentState == ExpandState.EXPANDED) {
        // The click only writes the target state, so the main action never runs while the menu is
        // expanded.
        toState.value = ExpandState.COLLAPSED
    } else {
        onMainFabClick()
    }
}

/** Closes an open drawer, otherwise passes the navigation icon action on. */
internal fun navigationIconClick(
    drawerState: DrawerState,
    coroutineScope: CoroutineScope,
    onAppAction: (AppAction) -> Unit
): () -> Unit = {
    if (drawerState.currentValue == DrawerValue.Open) {
        // close() suspends, so it is launched here, and the lambda returns before the drawer has
        // finished closing.
        coroutineScope.launch { drawerState.close() }
    } else {
        onAppAction(NavigationIconAction)
    }
}

/** Finishes onboarding on the last page, otherwise scrolls to the next page. */
internal fun onboardingNextClick(
    pagerState: PagerState,
    onFinishOnboarding: () -> Unit,
    scope: CoroutineScope
): () -> Unit = {
    if (pagerState.currentPage == 2) {
        // The last page is fixed at index 2, so with three pages a click on page 0 or 1 scrolls
        // and a click on page 2 finishes.
        onFinishOnboarding()
    } else {
        // The target comes from currentPage at click time. For example, a click on page 1 animates
        // to page 2.
        scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) }
    }
}

/**
 * Runs onWipe with the account's type, not the whole view data, and then clears the dialog holder,
 * so the dialog closes only after onWipe returns.
 */
internal fun wipeConfirmClick(
    onWipe: (AccountKind) -> Unit,
    account: CloudAccountViewData,
    showWipeDialog: MutableState<CloudAccountViewData?>
): () -> Unit = {
    onWipe(account.type)
    showWipeDialog.value = null
}

/**
 * A null keyboard controller skips the hide. The settings are reported in either case.
 */
internal fun testClick(
    keyboardController: SoftwareKeyboardController?,
    onTestClick: (ServerSettings) -> Unit,
    settings: ServerSettings
): () -> Unit = {
    keyboardController?.hide()
    onTestClick(settings)
}

/** Leaves an open category on narrow layouts, otherwise closes the settings screen. */
internal fun settingsBackClick(
    windowSize: WindowSizeClass,
    activity: SettingsActivity,
    category: State<SettingsCategory?>
): () -> Unit = {
    if (category.value != null && !isTwoPaneLayout(windowSize)) {
        // Clearing the selected category backs out of it without finishing the activity.
        activity.viewModel.selectedCategory.value = null
    } else {
        // Reached when no category is open or the layout is two-pane, so here the back click
        // finishes the activity.
        activity.finish()
    }
}
