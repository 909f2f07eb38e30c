package imageview

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView

/**
 * A picture page's image view; its transitionName carries the shared-element transition.
 */
class TransitionImageView(context: Context) : AppCompatImageView(context)
