package nl.prinelia.notes

import android.app.Application
import android.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The resource pipeline: aapt's package, its R classes and the AARs' resources reach Robolectric. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourcesTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun appAndLibraryResourcesResolve() {
        assertEquals("Notes", context.getString(R.string.app_name))
        // A library's R class carries the ids of the one merged package.
        assertEquals(R.string.abc_action_bar_home_description, androidx.appcompat.R.string.abc_action_bar_home_description)
        assertTrue(context.getString(androidx.appcompat.R.string.abc_action_bar_home_description).isNotEmpty())
    }

    @Test
    fun appThemeInheritsTheLibraryTheme() {
        val themed = ContextThemeWrapper(context, R.style.AppTheme)
        val attrs = themed.obtainStyledAttributes(intArrayOf(androidx.appcompat.R.attr.windowActionBar))
        // Theme.AppCompat.DayNight.NoActionBar turns the action bar off.
        assertEquals(false, attrs.getBoolean(0, true))
        attrs.recycle()
    }
}
