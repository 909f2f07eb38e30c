/*
 * Glide listener that resumes the activity's postponed enter transition whether the load succeeds
 * or fails, so a failed load cannot leave the screen waiting.
 */
package photo

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import nl.prinelia.notes.pictures.ViewPictureActivity

/**
 * Starts the postponed shared-element transition once the picture has loaded.
 */
class TransitionStartListener(private val activity: ViewPictureActivity) :
    RequestListener<Drawable> {

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        activity.supportStartPostponedEnterTransition()
        // Returning false lets Glide go on to put the image on the target itself.
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        activity.supportStartPostponedEnterTransition()
        return false
    }
}
