package nl.prinelia.notes

import ads.view.AdBannerView
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import java.time.Duration
import androidx.core.view.children
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import domain.AppDatabase
import kotlinx.coroutines.runBlocking
import nl.prinelia.notes.feature.editor.presentation.EditNoteActivity
import nl.prinelia.notes.monetization.DisableAdvertisementActivity
import org.koin.core.context.GlobalContext
import nl.prinelia.notes.notes.main.NotesActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The notes list's ad banner: the ads stand-in shows nothing; the fallback opens the remove-ads screen. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {

    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext<NotesApplication>())

    @After
    fun tearDown() = stopApp()

    // The clock moves on, so that Compose draws the frames that follow a state change.
    private fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(50) }

    private fun banners(view: View): List<AdBannerView> =
        listOfNotNull(view as? AdBannerView) + ((view as? ViewGroup)?.children?.flatMap { banners(it) }?.toList() ?: emptyList())

    private fun notesScreen() = Robolectric.buildActivity(NotesActivity::class.java).setup().get().also { idle() }

    @Test
    fun theListsBannerShowsNoAdAndLeavesTheListInSightItsFallbackOpensTheRemoveAdsScreenAndADonationHidesIt() {
        prefs.edit().putBoolean("acceptedTerms", true).commit()
        runBlocking { GlobalContext.get().get<AppDatabase>().createNote(note("Groceries", "milk")) }
        val notes = notesScreen()
        val banner = banners(notes.window.decorView).single()
        // No ad is loaded: the banner stays on its loading view, and the list below it is seen: a tap on its row opens the note.
        assertEquals(View.VISIBLE, banner.loadingView.visibility)
        tap(notes, "Groceries")
        assertEquals(EditNoteActivity::class.java.name, shadowOf(notes).nextStartedActivity.component!!.className)
        banner.fallbackView.performClick()
        assertEquals(DisableAdvertisementActivity::class.java.name, shadowOf(notes).nextStartedActivity.component!!.className)

        prefs.edit().putBoolean("donated", true).commit()
        assertEquals(emptyList<AdBannerView>(), banners(notesScreen().window.decorView))
    }
}
