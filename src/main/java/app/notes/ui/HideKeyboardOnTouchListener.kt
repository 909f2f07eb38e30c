/*
 * Hides the soft keyboard as soon as a touch moves across the view, and calls performClick when
 * the finger lifts; it returns false, so the view still gets every touch event.
 */
package app.notes.ui

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager

class HideKeyboardOnTouchListener : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                // Touch is moving -> hide keyboard
                val inputMethodManager = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(v.windowToken, 0)
            }
            MotionEvent.ACTION_UP -> v.performClick()
        }

        return false
    }
}
