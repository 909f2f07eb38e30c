package views

import android.view.View

/**
 * The view with [id] in [root]'s tree (root included), or null.
 */
fun findChildView(id: Int, root: View): View? = root.findViewById(id)
