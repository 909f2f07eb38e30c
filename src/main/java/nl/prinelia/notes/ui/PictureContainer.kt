/*
 * Shows a note's picture attachments as a row of image views inside a scroll view, loading each
 * file with Glide. The caller sets the list with setAttachments and then calls loadPictures with
 * the width available. loadPictures sizes and adds one view per attachment, and loadPicture starts
 * that view's load. If a picture's local file is missing, loadPicture hides the list and either
 * flags the attachment for download or hard-deletes it. A shared atomic counter tracks loads still
 * running, and when the last one settles the view can scroll to the end; cancelImageRequests,
 * called on detach, clears the loads and resets the counter.
 */
package nl.prinelia.notes.ui

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import butterknife.ButterKnife

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

import java.io.File
import java.util.concurrent.atomic.AtomicInteger

import javax.inject.Inject

import kotlinx.android.synthetic.main.pictures_container.view.*

import nl.prinelia.notes.R
import nl.prinelia.notes.data.NotesDb
import nl.prinelia.notes.di.Dagger
import nl.prinelia.notes.exceptions.SaveFailedException
import nl.prinelia.notes.helpers.Dimens
import nl.prinelia.notes.helpers.PictureHelper
import nl.prinelia.notes.helpers.isAlive
import nl.prinelia.notes.models.Attachment

import timber.log.Timber

/**
 * Scrollable container for multiple pictures.
 */
class PictureContainer: FrameLayout {

    @Inject lateinit var mDb: NotesDb
    private var attachments: List<Attachment>? = null
    private var imageClickListener: OnImageClickListener? = null
    /**
     * Number of picture loads not yet settled; it is set to the attachment count in loadPictures,
     * decremented once per attachment, and the scroll to the end fires only on the step that
     * reaches zero.
     */
    private val pendingImageLoads = AtomicInteger()

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews(context)
    }

    fun setAttachments(attachments: List<Attachment>?) {
        this.attachments = attachments
    }

    /**
     * Attachments flagged as pending download are not counted, so loadPictures hides the whole
     * container when every attachment is still waiting to be fetched.
     */
    private fun countAvailableAttachments(attachments: List<Attachment>) = attachments.count { !it.isPendingDownload }

    private fun scrollToEnd() {
        // The 400 ms delay gives the new images time to lay out; passing the largest int as x lets
        // the scroll view stop at its far end.
        pictures_container_scrollview.postDelayed(
                { pictures_container_scrollview.smoothScrollTo(Integer.MAX_VALUE, 0) }, 400)
    }

    private fun initViews(context: Context) {
        // Inflation must come first so the synthetic view references and the binding find their
        // children; injection supplies mDb, which loadPicture needs for missing files.
        inflate(context, R.layout.pictures_container, this)
        ButterKnife.bind(this)
        Dagger.getComponent().inject(this)
    }

    private fun loadPicture(attachment: Attachment, imageView: ImageView, maxWidth: Int, maxHeight: Int, scrollToLatestPicture: Boolean) {
        // Throws if the attachment has no local filename.
        val filename = attachment.localFilename!!
        val imagePath = PictureHelper.buildPicturePath(context, filename)
        val imageFile = File(imagePath)

        if (imageFile.exists()) {
            val options = RequestOptions().fitCenter().override(maxWidth, maxHeight)
            Glide.with(context)
                    .load(imageFile)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .listener(object: RequestListener<Drawable> {
                        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            // Whichever callback settles last triggers the scroll: with three
                            // attachments the counter goes 3, 2, 1, 0, and only the final
                            // decrement scrolls.
                            if (pendingImageLoads.decrementAndGet() == 0) {
                                if (scrollToLatestPicture) scrollToEnd()
                            }
                            // Returning false lets Glide go on to put the drawable into the target
                            // view.
                            return false
                        }

                        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                            if (pendingImageLoads.decrementAndGet() == 0) {
                                if (scrollToLatestPicture) scrollToEnd()
                            }
                            return false
                        }
                    })
                    .into(imageView)

            imageView.setOnClickListener { view -> imageClickListener?.onClick(view, attachment) }
        } else {
            // Hide image list
            image_list.visibility = View.GONE
            // A missing file still counts as settled, so the counter can reach zero and the scroll
            // still happens.
            if (pendingImageLoads.decrementAndGet() == 0) {
                if (scrollToLatestPicture) scrollToEnd()
            }

            // With an external path the attachment is saved with its pending-download flag set;
            // without one its database row is removed outright.
            if (attachment.storedExternalPath != null) {
                // Mark for download
                attachment.isPendingDownload = true
                try {
                    mDb.attachments.save(attachment, true)
                } catch (e: SaveFailedException) {
                    // A failed save is only logged, and the picture stays unshown.
                    Timber.e("Failed to mark attachment as pending download")
                }
            } else {
                mDb.attachments.hardDelete(attachment.id)
            }
        }
    }

    fun cancelImageRequests() {
        // After the reset, a later decrement gives a negative count, never zero, so it cannot
        // trigger the scroll.
        pendingImageLoads.set(0)
        (0 until image_list.childCount).map { image_list.getChildAt(it) }.filterIsInstance<ImageView>().forEach {
            Glide.with(context).clear(it)
        }
    }

    /**
     * Load pictures into view.
     */
    fun loadPictures(containerWidth: Int, scrollToLatestPicture: Boolean) {
        // With no attachments set, the method returns before any view is changed.
        val attachments = this.attachments ?: return

        Timber.d("Loading pictures for $containerWidth")
        pendingImageLoads.set(0)
        val pictures = countAvailableAttachments(attachments)
        visibility = if (pictures > 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
        image_list.removeAllViews()
        if (pictures == 0) {
            return
        }

        // Build image list
        var maxWidth = containerWidth.toDouble()
        // Default bounds keep a 3:2 shape, for example 900 px wide gives at most 600 px high.
        var maxHeight = maxWidth / 1.5  // Portrait
        // Full-screen sizing applies only when there is exactly one attachment.
        val fullScreen = attachments.size == 1
        if (fullScreen) {
            val currentOrientation = resources.configuration.orientation
            // In landscape a single picture gets the fixed 160 dp high by 320 dp wide box instead
            // of the full width.
            if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Fixed image size for landscape mode
                maxHeight = Dimens.DP.toPX(resources, 160f).toDouble()
                maxWidth = maxHeight * 2
            }
        } else {
            // Fixed image size for multiple pictures
            maxHeight = Dimens.DP.toPX(resources, 160f).toDouble()
            maxWidth = maxHeight * 2
        }
        // This is the gap between neighbouring pictures; it is a var because it is set to 0 when
        // the last picture is reached.
        var horizontalMargin = Dimens.DP.toPX(resources, 16f).toInt()
        val containerMargin = resources.getDimension(R.dimen.picture_container_edge_padding).toInt()

        // For the large dual pane layout, don't use the padding on left and right side
        val multiColumnLayout = resources.getBoolean(R.bool.multi_column_layout)

        // The counter covers every attachment, including those pending download, because each one
        // passes through loadPicture and decrements it once.
        pendingImageLoads.set(attachments.size)
        attachments.forEach { attachment ->
            val imageView = ImageView(context)
            // A lone picture takes the whole container width, and several pictures wrap their
            // content.
            val lp = if (fullScreen) {
                LinearLayout.LayoutParams(containerWidth, ViewGroup.LayoutParams.MATCH_PARENT)
            } else {
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }

            val isFirstImage = attachments.indexOf(attachment) == 0
            val isLastImage = attachments.indexOf(attachment) == attachments.size - 1
            if (isLastImage) {
                // Don't add a spacing margin after the last element
                horizontalMargin = 0
            }

            // Example with three pictures in a single-column layout: the first gets the edge
            // padding on the left and 16 dp on the right, the middle gets 0 and 16 dp, and the
            // last gets 0 and the edge padding. In the multi-column layout the edge paddings
            // become 0.
            lp.setMargins(
                if (isFirstImage && !multiColumnLayout) {
                    containerMargin
                } else {
                    0
                },
                0,
                if (isLastImage) {
                    if (!multiColumnLayout) {
                        containerMargin
                    } else {
                        0
                    }
                } else {
                    horizontalMargin
                },
                0)
            image_list.addView(imageView, lp)

            loadPicture(attachment, imageView, maxWidth.toInt(), maxHeight.toInt(), scrollToLatestPicture)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Requests are cleared only while context.isAlive() reports true.
        if (context.isAlive()) {
            cancelImageRequests()
        }
    }

    /**
     * Receives the tapped view together with the attachment it shows.
     */
    interface OnImageClickListener {
        fun onClick(imageView: View, attachment: Attachment)
    }

    /**
     * Passing null removes the listener, so taps on pictures do nothing.
     */
    fun setOnImageClickListener(listener: OnImageClickListener?) {
        this.imageClickListener = listener
    }

}
