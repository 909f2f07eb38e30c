package fabmenu

import androidx.compose.ui.graphics.painter.Painter

/** One entry of an expandable floating action button's menu; [id] tells the click handler which. */
data class FabMenuItem(val id: String, val icon: Painter, val label: String)
