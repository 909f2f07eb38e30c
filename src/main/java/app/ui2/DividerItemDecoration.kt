/*
 * RecyclerView decoration that reserves space at a child's bottom and/or right edge and paints
 * divider drawables into it. getItemOffsets and onDraw choose cases the same way from the layout
 * manager. Grids with several spans get both dividers, while single-span grids and vertical lists
 * get a horizontal divider and horizontal lists a vertical one. A child whose tag is the same
 * "no_divider" string instance gets no space and no divider, and if either drawable fails to load,
 * no child gets space.
 */
package app.ui2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt
import nl.prinelia.notes.R

class DividerItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    /**
     * Scratch rect reused for each child while drawing, holding its decorated bounds including
     * margins.
     */
    val bounds: Rect = Rect()
    val horizontalDivider: Drawable?
    val verticalDivider: Drawable?
    val showLastDivider = false

    init {
        horizontalDivider = ContextCompat.getDrawable(context, R.drawable.line_divider)
        verticalDivider = ContextCompat.getDrawable(context, R.drawable.vertical_line_divider)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val lm = parent.getLayoutManager()
        // Tags are compared by reference, as the window's code does
        if (horizontalDivider == null || verticalDivider == null || view.tag === "no_divider") {
            // A missing drawable removes spacing for both orientations, not only its own.
            outRect.set(0, 0, 0, 0)
            return
        } else if (lm is GridLayoutManager) {
            if (lm.spanCount > 1) {
                // Example: a 1px-wide vertical and 2px-high horizontal divider give each cell 1px
                // on the right and 2px below.
                outRect.set(0, 0, verticalDivider.getIntrinsicWidth(), horizontalDivider.getIntrinsicHeight())
            } else {
                outRect.set(0, 0, 0, horizontalDivider.getIntrinsicHeight())
            }
        } else if (lm is LinearLayoutManager) {
            if (lm.getOrientation() == RecyclerView.HORIZONTAL) {
                outRect.set(0, 0, verticalDivider.getIntrinsicWidth(), 0)
            } else {
                outRect.set(0, 0, 0, horizontalDivider.getIntrinsicHeight())
            }
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getLayoutManager() is GridLayoutManager) {
            val manager = parent.getLayoutManager() as GridLayoutManager
            if (manager.spanCount > 1) {
                drawVerticalDividers(canvas, parent)
            }
            // Drawn for every grid, matching the bottom offset that getItemOffsets gives any grid
            // child.
            drawHorizontalDividers(canvas, parent)
        } else if (parent.getLayoutManager() is LinearLayoutManager) {
            val llm = parent.getLayoutManager() as LinearLayoutManager
            if (llm.getOrientation() == RecyclerView.HORIZONTAL) {
                drawVerticalDividers(canvas, parent)
            } else {
                drawHorizontalDividers(canvas, parent)
            }
        }
    }

    fun drawHorizontalDividers(canvas: Canvas, parent: RecyclerView) {
        val left: Int
        val right: Int

        canvas.save()
        // showLastDivider is always false, so only clipToPadding decides between clipping dividers
        // to the padded area and running them edge to edge.
        if (parent.getClipToPadding() || showLastDivider) {
            left = parent.getPaddingLeft()
            right = parent.getWidth() - parent.getPaddingRight()
            canvas.clipRect(
                left,
                parent.getPaddingTop(),
                right,
                parent.getHeight() - parent.getPaddingBottom()
            )
        } else {
            left = 0
            right = parent.getWidth()
        }

        // -1 means no divider has been drawn yet in this pass.
        var lastDividerY: Int = -1
        for (view in parent.children) {
            val rect = bounds
            parent.getDecoratedBoundsWithMargins(view, rect)

            if (view.tag !== "no_divider") {

                // Adding translationY makes dividers follow animating items; e.g. bottom 300 with
                // translationY -12.4 gives 288, so a 2px divider spans 286 to 288.
                val drawBot = rect.bottom + view.getTranslationY().roundToInt()
                val divTop = drawBot - horizontalDivider!!.getIntrinsicHeight()
                // Skip a divider drawn at the same position as the previous one
                if (divTop != lastDividerY) {
                    horizontalDivider.setBounds(left, divTop, right, drawBot)
                    horizontalDivider.draw(canvas)
                    lastDividerY = divTop
                }
            }
        }

        canvas.restore()
    }

    fun drawVerticalDividers(canvas: Canvas, parent: RecyclerView) {
        canvas.save()
        for (view in parent.children) {
            val rect = bounds
            if (parent.getLayoutManager() != null) {
                // Bounds come from the layout manager here, while the horizontal pass asks the
                // RecyclerView, and both include insets and margins.
                parent.getLayoutManager()!!.getDecoratedBoundsWithMargins(view, rect)
            }
            if (view.tag === "no_divider") {
                continue
            }

            verticalDivider?.let { divider ->
                val leftStart = rect.top + view.getTranslationY().roundToInt()
                val leftStop = rect.bottom + view.getTranslationY().roundToInt()
                val leftRight = rect.right + view.getTranslationX().roundToInt()
                val leftLeft = leftRight - divider.getIntrinsicWidth()
                divider.setBounds(leftLeft, leftStart, leftRight, leftStop)
                divider.draw(canvas)
            }
        }
        // Unlike the horizontal pass, this one sets no clip and skips no repeated positions.
        canvas.restore()
    }
}
