/*
 * Drives the notes screen's drawer to the remove-ads screen and checks what that screen shows and
 * sets, once with the store reporting no purchase and once reporting one. removeAdsScreen stores
 * the accepted-terms flag, starts NotesActivity, taps the drawer's entries and builds the
 * remove-ads screen from the intent that tap started. shown reads the screen's view data out of
 * its view model. tearDown clears the paid flag before stopApp.
 */
package nl.prinelia.notes

import ads.view.DisableAdvertisementAction
import ads.view.DisableAdvertisementScreenViewData
import android.os.Looper
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.ui2.ContentResource
import com.android.vending.billing.PlayStoreBilling
import nl.prinelia.notes.monetization.BuyProVersionActivity
import nl.prinelia.notes.monetization.DisableAdvertisementActivity
import nl.prinelia.notes.notes.main.NotesActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The remove-ads and pro screens, from the drawer's footer entry; the store stand-in sells nothing. */
@RunWith(RobolectricTestRunner::class)
class PurchasesTest {

    private val app get() = ApplicationProvider.getApplicationContext<NotesApplication>()
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    @After
    fun tearDown() {
        // setPaid is called on the class itself, so its flag outlives the test; clearing it here
        // keeps a true set by one test out of the next.
        PlayStoreBilling.setPaid(false)
        stopApp()
    }

    /**
     * Drains the main looper 20 times with 50 ms sleeps between, so results posted back from other
     * threads are handled; unlike idleFor, this never moves the clock on.
     */
    private fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

    private fun removeAdsScreen(): DisableAdvertisementActivity {
        // commit writes at once, so the flag is stored before the activity below is built and
        // reads it.
        prefs.edit().putBoolean("acceptedTerms", true).commit()
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        idle()
        // Not ad-free, the drawer offers Remove ads at its foot.
        tap(notes, "Open the drawer")
        tap(notes, "Remove ads")
        // nextStartedActivity is the intent the Remove ads tap started, so the screen gets the
        // same extras it would on a device.
        return Robolectric.buildActivity(DisableAdvertisementActivity::class.java, shadowOf(notes).nextStartedActivity).setup().get()
            .also { idle() }
    }

    private fun shown(screen: DisableAdvertisementActivity) =
        (screen.viewModel.donationLevel.value as ContentResource).content as DisableAdvertisementScreenViewData

    @Test
    fun theVideoDoesNotLoadAndTheStoreSellsNoProVersion() {
        val screen = removeAdsScreen()
        assertTrue(shown(screen).ad1.showBlock && shown(screen).ad1.enableButton)
        // The ads stand-in never loads a video: the screen says so and no ad-free level is earned.
        DisableAdvertisementAction(screen, 1)()
        idle()
        assertEquals(app.getString(R.string.rewarded_ad_error_message), ShadowToast.getTextOfLatestToast())
        assertEquals(0, prefs.getInt("temporaryDonationVersionLevel", 0))
        // The loading flag falls back to false after the failure.
        assertEquals(false, screen.viewModel.loadingAd.value)

        DisableAdvertisementAction(screen, 0)()
        val buy = Robolectric.buildActivity(BuyProVersionActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        idle()
        // The message is resolved against the buy screen's own resources before it is compared
        // with the string.
        assertEquals(app.getString(R.string.donation_error), buy.viewModel.uiState.value!!.message!!.resolve(buy.resources))
        assertFalse(prefs.getBoolean("donated", false))
    }

    @Test
    fun aDonationTheStoreReportsBoughtEndsTheVideoOffers() {
        // Set before the screen is built, so the paid state is what it sees when it starts.
        PlayStoreBilling.setPaid(true)
        val screen = removeAdsScreen()
        assertTrue(prefs.getBoolean("donated", false))
        // None of the three video blocks is shown once paid.
        assertFalse(shown(screen).run { ad1.showBlock || ad2.showBlock || ad3.showBlock })
    }
}
