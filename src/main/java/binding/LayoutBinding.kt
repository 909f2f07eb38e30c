package binding

import android.view.View
import android.widget.RelativeLayout

/**
 * The views of a list row laid out in [root]; [kind] names the row layout (5: an encryption key).
 */
class LayoutBinding(
    val root: RelativeLayout,
    val title: View,
    val count: View,
    val date: View,
    val action: View,
    val kind: Int,
)
