/*
 * Builds and shows the note editor's colour-picker dialog in one pass, filling fields of the
 * picker object in an order the later steps depend on. The requested note colour is resolved to a
 * colour int, the colours are loaded from a typed array (with a second array as fallback), and an
 * adapter is built on that list and given the listener, the dialog reference and margins. The
 * activity reaches each stage only through a WeakReference, so if it is gone nothing is built or
 * shown and the function returns without error. A colour the user picks reaches onColorSelected
 * through the ColorPickListener stored in picker.a.
 */
package richcontent

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.notes2.NoteColor
import app.resources.ColorPickListener
import app.resources.ColorResources
import base.BaseActivity
import java.lang.ref.WeakReference

/** The note editor's helpers. */
object EditorUtils {

    // Moved from NoteUtils2.internal.kt (its showColorPicker body): a colour-picker library's builder
    // (G9.c_2), dialog (G9.f_2), adapter (G9.e_2), colour item (G9.a_2) and click listener (G9.b_2),
    // filled in field by field. The picked colour's name (array 2130903042) goes to onColorSelected.
    fun showColorPicker(activity: BaseActivity, selectedColor: NoteColor, onColorSelected: (NoteColor) -> Unit) {
        // The resolved colour int is compared for exact equality against every loaded colour
        // further down to decide which item starts out selected.
        val color = ContextCompat.getColor(activity, ColorResources.colorResOf(selectedColor))
        // These names go only to the ColorPickListener, together with onColorSelected.
        val colorNames = activity.resources.getStringArray(2130903042)
        val picker = G9.c_2()
        val inflater = LayoutInflater.from(activity)
        // Used only by the preselection loop near the end, which walks the adapter's list from
        // index 0.
        var position = 0
        // Inflated with no parent and not attached, so the view can be handed to the dialog later.
        val view = inflater.inflate(2131492917, null, false)
        picker.u = view
        val layout = view.findViewById<View>(2131296421) as RelativeLayout
        // This list gets its grid layout manager and adapter only once the activity is confirmed
        // to be alive.
        picker.s = view.findViewById<View>(2131296420) as RecyclerView
        val buttonsLayout: View = view.findViewById<View>(2131296395) as LinearLayout
        // These two buttons get their texts from o and n and their click handlers near the end of
        // the function.
        picker.v = view.findViewById<View>(2131296732) as AppCompatButton
        picker.w = view.findViewById<View>(2131296667) as AppCompatButton
        // The picker holds the activity weakly, and every later step that needs it checks that
        // it is still there.
        val reference = WeakReference(activity)
        picker.f = reference
        picker.q = true
        // These four values are read back later as bottom (l), top (j), right (k) and left (i)
        // margins.
        picker.l = 5
        picker.j = 5
        picker.k = 5
        picker.i = 5
        // This title is replaced before it is ever read, so only the string set further down
        // reaches the dialog.
        picker.h = activity.getString(2131886195)
        picker.n = activity.getString(2131886193)
        picker.o = activity.getString(2131886194)
        picker.t = 0
        // Later settings override these first values. The columns end up as 3 and the title as
        // the string set further down.
        picker.g = 5
        // The listener is stored in picker.a, but the adapter receives it only because d is set to
        // true on the next line.
        val listener = ColorPickListener(21, colorNames, onColorSelected)
        picker.d = true
        buttonsLayout.visibility = View.GONE
        picker.a = listener
        picker.a()
        // The colour list comes from one typed array. If the activity is gone, or that array
        // yields no colours, the second array is loaded further down.
        val context = reference.get() as Context?
        if (context != null) {
            // getColor(i, 0) returns 0 for an entry that is not a colour, and a 0 item can never
            // be preselected, because a preselected value of 0 skips the matching loop.
            picker.e = context.resources.obtainTypedArray(2130903041)
            picker.b = ArrayList<Any?>()
            var i = 0
            while (i < picker.e.length()) {
                val colors = picker.b
                val itemColor = picker.e.getColor(i, 0)
                colors.add(G9.a_2(itemColor))
                i++
            }
            // The typed array must not be read after recycle; the fallback below assigns a new
            // array to e before reading from it.
            picker.e.recycle()
        }
        // This replaces the 0 set earlier, so the preselection loop runs unless the resolved
        // colour int itself is 0.
        picker.t = color
        // Because p is true, m is set to a drawable id further down, and that id is then passed to
        // the adapter's k.
        picker.p = true
        picker.g = 3
        picker.h = activity.getString(2131886192)
        val activityRef = picker.f
        if (activityRef != null) {
            // If the activity has been collected or cleared, no fallback colours, adapter or
            // dialog are created, and the function ends here.
            val hostActivity = activityRef.get() as Activity?
            if (hostActivity != null) {
                val colors = picker.b
                // This also covers the case where the activity was gone at the first load, so b
                // was never assigned there.
                if (colors == null || colors.isEmpty()) {
                    val fallbackContext = activityRef.get() as Context?
                    if (fallbackContext != null) {
                        picker.e = fallbackContext.resources.obtainTypedArray(2130903045)
                        picker.b = ArrayList<Any?>()
                        var i = 0
                        while (i < picker.e.length()) {
                            val fallbackColors = picker.b
                            val itemColor = picker.e.getColor(i, 0)
                            fallbackColors.add(G9.a_2(itemColor))
                            i++
                        }
                        picker.e.recycle()
                    }
                }
                val dialogView = picker.u
                val titleView = dialogView.findViewById<View>(2131296863) as AppCompatTextView
                val title = picker.h
                // The title is always non-null here because it was set from getString; all four
                // sides get the same zero value, converted for hostActivity.
                if (title != null) {
                    titleView.text = title
                    val padding = 0f
                    titleView.setPadding(
                        com.bumptech.glide.c_2.dpToPx(padding, hostActivity),
                        com.bumptech.glide.c_2.dpToPx(padding, hostActivity),
                        com.bumptech.glide.c_2.dpToPx(padding, hostActivity),
                        com.bumptech.glide.c_2.dpToPx(padding, hostActivity)
                    )
                }
                val dialog = G9.f_2(hostActivity, 0)
                dialog.c = dialogView
                dialog.supportRequestWindowFeature(1)
                // The dialog is kept only through this weak reference; the adapter shares it, and
                // the show step at the end reads it back.
                picker.r = WeakReference(dialog)
                // The columns are read from g after the override to 3.
                val columns = picker.g
                // g was set to 3 earlier, so the grid has three columns; for example, 12 colours
                // fill four rows.
                val layoutManager = GridLayoutManager(hostActivity, columns)
                val recyclerView = picker.s
                recyclerView.layoutManager = layoutManager
                // d is always true here, so the first branch runs; the else branch builds the same
                // adapter, but without the listener or dialog reference, so a tapped colour would
                // not be reported.
                if (picker.d) {
                    val adapterColors = picker.b
                    val adapterListener = picker.a
                    val dialogRef = picker.r
                    val adapter = G9.e_2()
                    // e through h start at 0, 0, 3 and 3, but the margin block below overwrites
                    // all four whenever any margin is non-zero.
                    adapter.c = -1
                    adapter.d = -1
                    adapter.e = 0
                    adapter.f = 0
                    adapter.g = 3
                    adapter.h = 3
                    adapter.i = -1
                    adapter.j = -1
                    adapter.b = adapterColors
                    adapter.l = dialogRef
                    adapter.a = adapterListener
                    picker.c = adapter
                } else {
                    val adapterColors = picker.b
                    val adapter = G9.e_2()
                    adapter.c = -1
                    adapter.d = -1
                    adapter.e = 0
                    adapter.f = 0
                    adapter.g = 3
                    adapter.h = 3
                    adapter.i = -1
                    adapter.j = -1
                    adapter.b = adapterColors
                    picker.c = adapter
                }
                recyclerView.adapter = picker.c
                // The names map the fields k, j, i and l to right, top, left and bottom; all four
                // are 5, so each side becomes dpToPx(5f).
                val rightMargin = picker.k
                val topMargin = picker.j
                val leftMargin = picker.i
                val bottomMargin = picker.l
                // All four margins are 5, so this branch runs and replaces the adapter's
                // defaults with values converted through c_2.dpToPx for hostActivity.
                if (bottomMargin != 0 || leftMargin != 0 || topMargin != 0 || rightMargin != 0) {
                    val adapter = picker.c
                    val leftPx = com.bumptech.glide.c_2.dpToPx(leftMargin.toFloat(), hostActivity)
                    val rightPx = com.bumptech.glide.c_2.dpToPx(rightMargin.toFloat(), hostActivity)
                    val topPx = com.bumptech.glide.c_2.dpToPx(topMargin.toFloat(), hostActivity)
                    val bottomPx = com.bumptech.glide.c_2.dpToPx(bottomMargin.toFloat(), hostActivity)
                    // The adapter's order is e left, f top, g right, h bottom, which differs from
                    // the order used when the margins were set.
                    adapter.e = leftPx
                    adapter.f = topPx
                    adapter.g = rightPx
                    adapter.h = bottomPx
                }
                if (picker.p) {
                    picker.m = 2131231102
                }
                val buttonDrawable = picker.m
                // A drawable id of 0 leaves the adapter's k untouched.
                if (buttonDrawable != 0) {
                    picker.c.k = buttonDrawable
                }
                val preselected = picker.t
                // A selected colour of 0 means nothing is preselected. Otherwise every
                // position with that exact colour is marked, and adapter.c ends on the last
                // match.
                if (preselected != 0) {
                    val adapter = picker.c
                    // Example: colours [A, B, A] with A preselected mark items 0 and 2, call
                    // notifyItemChanged twice and leave adapter.c at 2.
                    while (true) {
                        val adapterColors = adapter.b
                        if (position >= adapterColors.size) {
                            break
                        }
                        // Every item is a G9.a_2, because both loading loops add only that type.
                        val colorItem = adapterColors[position] as G9.a_2
                        if (colorItem.a == preselected) {
                            colorItem.b = true
                            adapter.c = position
                            adapter.notifyItemChanged(position)
                        }
                        position++
                    }
                }
                val positiveText = picker.o
                val positiveButton = picker.v
                positiveButton.text = positiveText
                val negativeText = picker.n
                val negativeButton = picker.w
                negativeButton.text = negativeText
                // Both buttons get a G9.b_2 built from the same picker, told apart only by the
                // int: 0 for the positive button and 1 for the negative one.
                positiveButton.setOnClickListener(G9.b_2(picker, 0))
                negativeButton.setOnClickListener(G9.b_2(picker, 1))
                val dialogRef = picker.r
                if (dialogRef != null) {
                    val shownDialog = dialogRef.get() as Dialog?
                    if (shownDialog != null && !hostActivity.isFinishing) {
                        shownDialog.show()
                        // The window's current attributes are copied after show, only width and
                        // height are changed, and the copy is written back, so every other
                        // attribute is kept.
                        val params = WindowManager.LayoutParams()
                        params.copyFrom(shownDialog.window!!.attributes)
                        params.width = -2
                        params.height = -2
                        shownDialog.window!!.attributes = params
                    }
                }
            }
        }
    }
}
