/*
 * Captures a screen composable's arguments in six untyped slots plus a changed mask so the call
 * can be replayed as a two-argument function whose first argument is the Composer. Each public
 * constructor fixes the index and packs its parameters into the slots; invoke casts the slots back
 * and calls the matching screen. Because the primary constructor is private, the index is only
 * ever 0, 1 or 2.
 */
package ads.view

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.conflict.ResolveConflictViewData
import app.ui2.ContentState
import app.webdav.setup.ConnectionTestResult
import conflict.ConflictResolution

/**
 * Calls a screen composable again with its captured arguments; the index selects the screen.
 */
class ScreenContentLambda private constructor(
  private val index: Int,
  private val callback: Any,
  private val callback2: Function0<Unit>,
  private val callback3: Any,
  private val callback4: Any,
  private val callback5: Function0<Unit>,
  private val callback6: Any,
  private val changed: Int
) : Function2<Any, Any, Unit> {

  /**
   * Index 2: the selected resolution goes in the last slot and the two Function1 handlers in slots
   * three and four, the layout the else branch unpacks.
   */
  constructor(
    viewData: ResolveConflictViewData,
    onNavBackPressed: Function0<Unit>,
    selectedResolution: ConflictResolution,
    onSelectResolution: Function1<*, Unit>,
    onViewContent: Function1<*, Unit>,
    onResolvePressed: Function0<Unit>,
    changed: Int
  ) : this(2, viewData, onNavBackPressed, onSelectResolution, onViewContent, onResolvePressed, selectedResolution,
      changed)

  /**
   * Index 0 stores the handlers out of parameter order: onVideoAd3Click in callback3,
   * onNavBackPressed in callback4, onVideoAd1Click in callback5 and onVideoAd2Click in callback6;
   * branch 0 reverses this mapping, so both must change together.
   */
  constructor(
    viewData: ContentState,
    onBuyClick: Function0<Unit>,
    onVideoAd1Click: Function0<Unit>,
    onVideoAd2Click: Function0<Unit>,
    onVideoAd3Click: Function0<Unit>,
    onNavBackPressed: Function0<Unit>,
    changed: Int
  ) : this(0, viewData, onBuyClick, onVideoAd3Click, onNavBackPressed, onVideoAd1Click, onVideoAd2Click, changed)

  constructor(
    connectionTestResult: ConnectionTestResult,
    onInputChanged: Function0<Unit>,
    onTestClick: Function1<*, Unit>,
    onSaveClick: Function1<*, Unit>,
    onDocsClick: Function0<Unit>,
    onNavBackPressed: Function0<Unit>,
    changed: Int
  ) : this(1, connectionTestResult, onInputChanged, onTestClick, onSaveClick, onDocsClick, onNavBackPressed, changed)

  /**
   * The second argument is unused; a slot whose type does not match the index's layout throws
   * ClassCastException when cast.
   */
  override fun invoke(p1: Any, p2: Any): Unit {
    when(this.index) {
      0 -> {
        val composer = p1 as Composer
        val viewData = this.callback as ContentState
        val onBuyClick = this.callback2
        val onVideoAd1Click = this.callback5
        val onVideoAd2Click = this.callback6 as Function0<Unit>
        val onVideoAd3Click = this.callback3 as Function0<Unit>
        val onNavBackPressed = this.callback4 as Function0<Unit>
        // Sets bit 0 of the captured mask (4 becomes 5) and passes the result through the
        // runtime's updateChangedFlags before it reaches the screen; the other two branches do the
        // same.
        val changed = updateChangedFlags(this.changed or 1)
        app.ui.common2.AppUtils.SyncStatusContent(viewData, onBuyClick, onVideoAd1Click, onVideoAd2Click,
            onVideoAd3Click, onNavBackPressed, composer, changed);
      }
      1 -> {
        val composer = p1 as Composer
        val data = this.callback as ConnectionTestResult
        val onInputChanged = this.callback2
        val onTestClick = this.callback3 as Function1<Any?, Unit>
        val onSaveClick = this.callback4 as Function1<Any?, Unit>
        val onDocsClick = this.callback5
        val onNavBackPressed = this.callback6 as Function0<Unit>
        val changed = updateChangedFlags(this.changed or 1)
        ui.dimension.WebDavSetupScreen(data, onInputChanged, onTestClick, onSaveClick, onDocsClick, onNavBackPressed,
            composer, changed);
      }
      else -> {
        val composer = p1 as Composer
        val viewData = this.callback as ResolveConflictViewData
        val onNavBackPressed = this.callback2
        val selectedResolution = this.callback6 as ConflictResolution
        val onSelectResolution = this.callback3 as Function1<Any?, Unit>
        val onViewContent = this.callback4 as Function1<Any?, Unit>
        val onResolvePressed = this.callback5
        val changed = updateChangedFlags(this.changed or 1)
        app.keystore.QueryUtil.ResolveConflictContent(viewData, onNavBackPressed, selectedResolution, onSelectResolution,
            onViewContent, onResolvePressed, composer, changed);
      }
    }
  }
}
