package app.text

import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import androidx.annotation.RequiresApi

// Paint.getTextBounds for a CharSequence, which exists from Android Q on.
@RequiresApi(Build.VERSION_CODES.Q)
object TextBoundsCompat {
    @JvmStatic
    fun getTextBounds(paint: Paint, text: CharSequence, start: Int, end: Int, bounds: Rect) {
        paint.getTextBounds(text, start, end, bounds)
    }
}
