/*
 * Holds the state and one-shot events of the settings screen. On construction it reads the backup
 * settings to seed the security flag, the summary and the personalized-ads switch, and it builds
 * the title. It also registers with the billing manager; onPurchased refreshes the options, and
 * onCleared unregisters. Separate emitter classes emit the events, and SectionClicks sets the
 * section to scroll to.
 */
package app.settings

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModel
import app.analytics.Analytics
import billing.manager.BillingManager
import billing.manager.BillingStateListener
import preferences.BackupSettings
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import nl.prinelia.notes.R
import ui.dialog.AccountKind

class SettingsViewModel(analytics: Analytics, context: Context, stateFlow: BackupSettings, billingManager: BillingManager) : ViewModel(), BillingStateListener {

    final val analytics: Analytics
    private final val settings: BackupSettings
    private final val billingManager: BillingManager
    public final val securityEnabled: MutableStateFlow<Boolean>
    public final val summaryResId: MutableStateFlow<Int?>
    public final val appTitle: String
    public final val personalizedAds: MutableStateFlow<Boolean>
    /**
     * These shared flows are created without replay or buffer. An emit while nothing collects is
     * dropped, and when collectors exist the emit waits for each of them.
     */
    public final val recreateEvents: MutableSharedFlow<Unit>
    public final val restartEvents: MutableSharedFlow<Unit>
    public final val errorEvents: MutableSharedFlow<Unit>
    public final val snackbarEvents: MutableSharedFlow<Unit>
    public final val navigationEvents: MutableSharedFlow<Unit>
    public final val closeEvents: MutableSharedFlow<Unit> = MutableSharedFlow()
    public final val messages: MutableSharedFlow<Int> = MutableSharedFlow()
    public final val openRequests: MutableSharedFlow<Intent> = MutableSharedFlow()
    /** The section the screen scrolls to; null keeps the top. */
    public final val focusedSection: MutableStateFlow<AccountKind?> = MutableStateFlow(null)
    /** A category tapped in the settings' navigation: the screen scrolls to its section. */
    public final val itemClicks = SectionClicks(focusedSection)

    init {
        this.analytics = analytics
        this.settings = stateFlow
        this.billingManager = billingManager
        this.errorEvents = MutableSharedFlow()
        this.snackbarEvents = MutableSharedFlow()
        this.navigationEvents = MutableSharedFlow()
        this.recreateEvents = MutableSharedFlow()
        this.restartEvents = MutableSharedFlow()
        val cached = stateFlow.getDonationVersionFeatures()
        // securityEnabled is seeded from getDonationVersionFeatures, the same check used for the
        // title and the pro summary.
        this.securityEnabled = MutableStateFlow(cached)
        this.summaryResId = MutableStateFlow<Int?>(null)
        val isPro = stateFlow.getDonationVersionFeatures()
        val str = String.format("%s %s", context.getString(R.string.app_name), "12.2.3")
        // Example: with pro features the title gains a trailing plus sign, as in "<app name>
        // <version>+".
        this.appTitle = if (isPro) "${str}+" else str
        // Defaults to true when the preference has never been written.
        this.personalizedAds = MutableStateFlow(stateFlow.sharedPreferences.getBoolean("personalizedAdsPref", true))
        // Runs before addListener, so the flows hold current values before any purchase callback
        // can refresh them.
        this.refreshOptions()
        billingManager.addListener(this)
    }

    public override fun onCleared() {
        // Removes the listener added in init, so the billing manager stops calling a cleared view
        // model.
        this.billingManager.listeners.remove(this)
    }

    public override fun onBillingSupported() {
    }

    public override fun onBillingNotSupported() {
    }

    public override fun onPurchased() {
        this.refreshOptions()
    }

    public override fun onBillingError(errorMessage: String) {
    }

    public override fun onPending() {
    }

    /**
     * The summary follows a priority order. appOfTheDay wins and shows the app-of-the-day text;
     * otherwise pro features show the pro description; with neither, summaryResId becomes null.
     */
    fun refreshOptions() {
        val cached = this.settings.getDonationVersionFeatures()
        this.securityEnabled.value = cached
        var summary: Int? = null
        if (this.settings.sharedPreferences.getBoolean("appOfTheDay", false)) {
            summary = R.string.activity_main_action_aotd
        } else {
            if (this.settings.getDonationVersionFeatures()) {
                summary = R.string.billing_pro_desc
            }
        }
        this.summaryResId.value = summary
    }
}

/** Takes the tapped settings categories into the section the screen scrolls to. */
class SectionClicks(private val focusedSection: MutableStateFlow<AccountKind?>) {
    fun dispatch(kind: AccountKind?) {
        focusedSection.value = kind
    }
}
