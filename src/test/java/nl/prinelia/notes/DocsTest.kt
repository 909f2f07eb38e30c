/*
 * Checks which page each documentation screen loads. The onboarding's first link opens
 * TermsActivity on the bundled eula.html asset and its second opens the privacy page. The drawer's
 * help entry opens HelpActivity on the manual only after onWifi() is called. Each target activity
 * is built by hand from the intent the previous screen recorded, and the URL is read from the
 * WebView's Robolectric shadow.
 */
package nl.prinelia.notes

import android.os.Looper
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.notes.drawer.FourthEntry
import app.onboarding.OnboardingLinkClick
import nl.prinelia.notes.docs.HelpActivity
import nl.prinelia.notes.docs.PrivacyPolicyActivity
import nl.prinelia.notes.docs.TermsActivity
import nl.prinelia.notes.notes.main.NotesActivity
import nl.prinelia.notes.onboarding.presentation.OnboardingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The docs screens, opened where the app opens them: the terms from the app, the web pages with a connection. */
@RunWith(RobolectricTestRunner::class)
class DocsTest {

    private val app get() = ApplicationProvider.getApplicationContext<NotesApplication>()

    @After
    fun tearDown() = stopApp()

    /**
     * Runs the main looper 20 times with 50 ms sleeps, giving posted work time to arrive.
     */
    private fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

    @Test
    fun theOnboardingsLinksOpenTheTermsFromTheAppAndThePrivacyPolicyFromTheWeb() {
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        // With acceptedTerms unset, building NotesActivity starts onboarding, and its recorded
        // intent builds OnboardingActivity.
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java, shadowOf(notes).nextStartedActivity).setup().get()
        idle()
        // OnboardingLinkClick is built for link index 0 and then invoked as a function.
        OnboardingLinkClick(onboarding, 0)()
        val terms = Robolectric.buildActivity(TermsActivity::class.java, shadowOf(onboarding).nextStartedActivity).setup().get()
        assertEquals("file:///android_asset/eula.html", shadowOf(terms.binding.webView).lastLoadedUrl)
        // Also checks that the asset exists and contains the agreement's heading.
        assertTrue(app.assets.open("eula.html").reader().readText().contains("End user license agreement"))

        onWifi()
        // Link index 1 is followed only after onWifi().
        OnboardingLinkClick(onboarding, 1)()
        val privacy = Robolectric.buildActivity(PrivacyPolicyActivity::class.java, shadowOf(onboarding).nextStartedActivity).setup().get()
        assertEquals(app.getString(R.string.url_privacy), shadowOf(privacy.binding.webView).lastLoadedUrl)
    }

    @Test
    fun theDrawersHelpLoadsTheManualOnlyWithAConnection() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("acceptedTerms", true).commit()
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        idle()
        // Calls the drawer's selection callback directly with the entry.
        notes.onDrawerOptionSelected(FourthEntry)
        val helpIntent = shadowOf(notes).nextStartedActivity
        val offline = Robolectric.buildActivity(HelpActivity::class.java, helpIntent).setup().get()
        // Built before onWifi(), the WebView has loaded nothing.
        assertEquals(null, shadowOf(offline.binding.webView).lastLoadedUrl)

        onWifi()
        // The same intent builds a second HelpActivity after onWifi(), and this one loads the
        // manual's URL.
        val online = Robolectric.buildActivity(HelpActivity::class.java, helpIntent).setup().get()
        assertEquals(app.getString(R.string.manual_url), shadowOf(online.binding.webView).lastLoadedUrl)
    }
}
