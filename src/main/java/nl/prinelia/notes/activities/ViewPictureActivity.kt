/*
 * Shows a note's non-deleted picture attachments in a swipeable pager and lets the user delete the
 * picture on screen. onCreate reads the note and picture ids from the intent, loadPictures fills
 * the shared attachments list from the database, and the inner ImageAdapter builds one gesture
 * image view per entry of that same list. A deletion goes through a confirmation dialog and
 * updates or removes the database row. It then drops the entry from the list and refreshes the
 * adapter, which uses getItemPosition to discard the stale page, and sets RESULT_REMOVED_PHOTO for
 * the caller.
 */
package nl.prinelia.notes.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.afollestad.materialdialogs.MaterialDialog
import com.alexvasilkov.gestures.views.GestureImageView
import com.bumptech.glide.Glide
import com.evernote.android.state.State

import java.io.File

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_view_image.*

import nl.prinelia.notes.R
import nl.prinelia.notes.data.NotesDb
import nl.prinelia.notes.di.Dagger
import nl.prinelia.notes.exceptions.SaveFailedException
import nl.prinelia.notes.helpers.DialogHelper
import nl.prinelia.notes.helpers.PictureHelper
import nl.prinelia.notes.models.Attachment

import timber.log.Timber

/** Activity for viewing the pictures of a note. */
class ViewPictureActivity : SecureBaseActivity() {

    companion object {

        /**
         * Result code set as soon as any picture is removed, so the calling screen knows its
         * picture list changed.
         */
        val RESULT_REMOVED_PHOTO = 1

        /** [selectedPictureId] may be -1, in which case the first picture is shown. */
        fun obtainIntent(context: Context, noteId: Long, selectedPictureId: Long): Intent {
            return Intent(context, ViewPictureActivity::class.java).apply {
                // These keys must match the ones read back in onCreate, where a missing value
                // defaults to -1.
                putExtra("noteId", noteId)
                putExtra("pictureId", selectedPictureId)
            }
        }

    }

    @Inject lateinit var db: NotesDb

    @State
    var noteId = 0L

    /**
     * Filled by loadPictures and read live by the adapter, the page listener and the delete flow;
     * removePicture edits it in place so the pager follows.
     */
    private var attachments: MutableList<Attachment>? = null

    @State
    var pictureId = 0L

    private var adapter: ImageAdapter? = null

    /** Fetch pictures for this note from DB. */
    private fun loadPictures() {
        attachments = db.attachments.getNonDeletedForNote(noteId, false)
        // The counter is set before the empty check, starting at position 1 against the total
        // count.
        title = getString(R.string.n_of_n, 1, attachments!!.size)

        if (attachments!!.isEmpty()) {
            closeOnLoadFailure()
            return
        }

        // Set up view pager
        adapter = ImageAdapter(this)
        images.adapter = adapter

        images.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageSelected(position: Int) {
                // Positions are zero-based, so with five pictures the third page shows 3 against
                // 5.
                title = getString(R.string.n_of_n, position + 1, attachments!!.size)
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Ignore
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Ignore
            }

        })

        // Show requested picture
        if (pictureId > -1) {
            // The -1 check skips this when no picture was requested, so the pager stays on its
            // first page.
            images.currentItem = adapter!!.getPositionForId(pictureId)
        }
    }

    /** Remove picture from UI. */
    private fun removePicture(attachment: Attachment) {
        DialogHelper.showToast(this, R.string.picture_deleted)
        // The index is taken before removal so the counter can point at the picture that slides
        // into this slot: deleting index 2 of 3 leaves 2 pictures and min(3, 2) gives 2, while
        // deleting index 0 gives min(1, 2) = 1.
        val attachmentPosition = attachments!!.indexOf(attachment)
        attachments!!.remove(attachment)
        // This makes the pager call getItemPosition on each live page; the removed page reports
        // POSITION_NONE and is destroyed.
        adapter!!.notifyDataSetChanged()

        // Tell the calling activity that a picture was removed
        setResult(RESULT_REMOVED_PHOTO)

        if (attachments!!.isEmpty()) {
            // All pictures are deleted
            finish()
        } else {
            // Update counter
            title = getString(
                R.string.n_of_n,
                Math.min(attachmentPosition + 1, attachments!!.size),
                attachments!!.size
            )
        }
    }

    /** Method for loading picture in [ImageView] */
    private fun loadImage(attachment: Attachment, view: ImageView) {
        // A missing file closes the whole viewer, not only this page.
        val path = PictureHelper.buildPicturePath(this, attachment.localFilename!!)
        val pictureFile = File(path)
        if (pictureFile.exists()) {
            Glide.with(this)
                .load(pictureFile)
                .into(view)
        } else {
            closeOnLoadFailure()
        }
    }

    private fun confirmDelete() {
        // Not cancelable, so only the two buttons dismiss the dialog.
        MaterialDialog.Builder(this)
            .content(R.string.delete_picture_confirmation)
            .cancelable(false)
            .positiveText(R.string.delete)
            .onPositive { _, _ ->
                deletePicture()
            }
            .negativeText(R.string.cancel)
            .show()
    }

    /**
     * Deletes the current picture: synced pictures are marked as deleted, others are removed from the DB.
     */
    private fun deletePicture() {
        // Get attachment
        val attachment = attachments!![images.currentItem]

        // Check if we actually have a file
        val context = this
        // The attachment is the one on screen when the user confirmed, taken from the pager's
        // current item.
        val pictureFile = File(PictureHelper.buildPicturePath(context, attachment.localFilename!!))
        // The database is touched only when the file exists on disk; either way the picture is
        // then removed from the list on screen.
        if (pictureFile.exists()) {
            try {
                // Synced attachments are kept and flagged deleted; unsynced ones are removed from
                // the database outright.
                if (attachment.isSynced) {
                    // Soft delete
                    attachment.isDeleted = true
                    db.attachments.save(attachment)
                } else {
                    // Hard delete
                    db.attachments.hardDelete(attachment.id)
                }
            } catch (e: SaveFailedException) {
                Timber.e(e, "Failed to delete picture for user")
                DialogHelper.showToast(context, R.string.delete_picture_failed)
                // Returning here keeps the picture in the list and leaves the result code unset.
                return
            }
        }

        // Show deleted status
        removePicture(attachment)
    }

    /**
     * Shows an error and closes when the pictures can't be loaded.
     */
    private fun closeOnLoadFailure() {
        DialogHelper.showToast(this, R.string.load_picture_failed)
        finish()
    }

    /**
     * Each page object is the view itself, tagged with its attachment so it can be matched back to
     * the list after changes.
     */
    inner class ImageAdapter(private val context: Context) : PagerAdapter() {

        override fun getCount(): Int {
            return attachments!!.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // instantiateItem returns the view as the page key, so identity comparison is enough.
            return view === obj
        }

        override fun getItemPosition(obj: Any): Int {
            // The tag set in instantiateItem links the page to its attachment; indexOf matches it
            // using Attachment's equality.
            val attachment = (obj as View).getTag(R.id.tag_attachment) as Attachment
            val index = attachments!!.indexOf(attachment)
            return if (index == -1) POSITION_NONE else index
        }

        override fun getPageTitle(position: Int): CharSequence {
            return position.toString()
        }

        fun getPositionForId(attachmentId: Long): Int {
            // Finds the first attachment with this id and returns its index, or -1 when none
            // matches.
            return attachments!!.firstOrNull { it.id == attachmentId }
                ?.let { attachments!!.indexOf(it) }
                ?: -1
        }

        override fun instantiateItem(collection: ViewGroup, position: Int): Any {
            val gestureImageView = GestureImageView(context)
            val attachment = attachments!![position]
            // Required by getItemPosition to find this page after a deletion.
            gestureImageView.setTag(R.id.tag_attachment, attachment)
            loadImage(attachment, gestureImageView)
            collection.addView(gestureImageView)
            return gestureImageView
        }

        override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
            collection.removeView(view as View)
        }

    }

    override fun inject() {
        Dagger.getComponent().inject(this)
    }

    override fun requirePassword(): Boolean {
        // A password is asked for here only when the whole app is locked.
        return prefs.lockEntireApp()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_image)
        setDisplayHomeAsUpEnabled(true)

        noteId = intent.getLongExtra("noteId", -1L)
        pictureId = intent.getLongExtra("pictureId", -1L)

        // Ids start at 1 here, so the -1 default for a missing extra closes the screen with an
        // error.
        if (noteId > 0) {
            loadPictures()
        } else {
            closeOnLoadFailure()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.view_image, menu)
        return true
    }

    override fun onNavigationBackPressed() {
        // Make the shared element transition backwards if this Activity was triggered from it
        supportFinishAfterTransition()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_delete -> {
                confirmDelete()
                true
            }

            else -> {
                // Returning false leaves other items to the default handling.
                false
            }
        }
    }
}
