/*
 * Checks under Robolectric that app and library strings, the app theme and the drawable icons
 * load, using the plain framework Application rather than the app's own class. The icon test draws
 * each icon white into a 24 by 24 bitmap and requires that no two icons within one bar give the
 * same pixels.
 */
package nl.prinelia.notes

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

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
        // A non-empty string shows the text itself is loaded, not only its id.
        assertTrue(context.getString(androidx.appcompat.R.string.abc_action_bar_home_description).isNotEmpty())
    }

    @Test
    fun appThemeInheritsTheLibraryTheme() {
        val themed = ContextThemeWrapper(context, R.style.AppTheme)
        // The one-entry array puts windowActionBar at index 0; the default of true means a false
        // result can only come from the theme.
        val attrs = themed.obtainStyledAttributes(intArrayOf(androidx.appcompat.R.attr.windowActionBar))
        // Theme.AppCompat.DayNight.NoActionBar turns the action bar off.
        assertEquals(false, attrs.getBoolean(0, true))
        attrs.recycle()
    }

    /**
     * Native graphics mode makes Canvas draws write real pixels into the bitmap, which the
     * comparison needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theBarsPlaceholderIconsDifferInShapeUnderOneTint() {
        // The notes screen's bar and the editor's toolbar tint their icons one colour.
        val bars = listOf(
            listOf(R.drawable.ic_search, R.drawable.ic_filter, R.drawable.ic_compare, R.drawable.ic_folder_move,
                R.drawable.ic_sort, R.drawable.ic_list_view, R.drawable.ic_grid_view, R.drawable.ic_multiline,
                R.drawable.ic_edit, R.drawable.ic_restore, R.drawable.ic_delete, R.drawable.ic_share),
            listOf(R.drawable.ic_format_bold, R.drawable.ic_format_italic, R.drawable.ic_format_underline,
                R.drawable.ic_format_strikethrough, R.drawable.ic_format_h1, R.drawable.ic_format_list_bulleted,
                R.drawable.ic_checkbox_outline, R.drawable.ic_add_photo, R.drawable.ic_table, R.drawable.ic_column_add,
                R.drawable.ic_column_remove, R.drawable.ic_row_add, R.drawable.ic_row_remove, R.drawable.ic_keyboard,
                R.drawable.keyboard_icon))
        for (icons in bars) {
            val shapes = icons.map { id ->
                val bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888)
                // Bounds are set because a drawable draws into its bounds; one white tint leaves
                // shape as the only difference.
                context.getDrawable(id)!!.apply { setBounds(0, 0, 24, 24); setTint(Color.WHITE) }.draw(Canvas(bitmap))
                // Fills 576 ints row by row (stride 24); the list compares by value inside the
                // set.
                IntArray(24 * 24).also { bitmap.getPixels(it, 0, 24, 0, 0, 24, 24) }.toList()
            }
            // Sizes match only if every icon's pixels differ, e.g. all 12 in the first bar and all
            // 15 in the second.
            assertEquals(icons.size, shapes.toSet().size)
        }
    }
}
