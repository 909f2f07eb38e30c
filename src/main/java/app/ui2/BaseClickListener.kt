package app.ui2

import android.view.View

/**
 * A click listener that hands the clicked view to [onViewClicked].
 */
abstract class BaseClickListener : View.OnClickListener {
    abstract fun onViewClicked(v: View)

    override fun onClick(v: View) {
        onViewClicked(v)
    }
}
