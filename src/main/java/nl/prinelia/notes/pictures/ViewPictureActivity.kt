/*
 * Shows a note's pictures in a swipeable pager and offers share and delete for the current page.
 * onCreate reads the note id and file names from the intent and leaves early on a non-positive id.
 * It then hands the names to PictureViewModel, starts LoadPicturesJob in the ViewModel's scope,
 * and observes state, deletion and error LiveData through PictureViewerEventHandler. The options
 * menu appears only once the state has reached ContentResource.
 */
package nl.prinelia.notes.pictures

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.viewpager.widget.ViewPager
import app.notes.ui2.DialogClickHandler
import app.storage2.AppFileLocations
import app.storage2.FileType
import app.ui.common.UiUtils
import app.ui2.ContentEmpty
import app.ui2.ContentResource
import kotlinx.coroutines.launch
import nl.prinelia.notes.helpers.UriUtil
import logging.Log2
import nl.prinelia.notes.R
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import photo.LoadPicturesJob
import photo.PictureAdapter
import photo.PicturePageChangeListener
import photo.PictureViewModel
import photo.PictureViewerEventHandler
import security.PasswordBaseActivity

/**
 * Displays all pictures for a specific note.
 */
class ViewPictureActivity : PasswordBaseActivity(R.layout.activity_display_picture) {

    companion object {
        private const val NO_ID2 = 0
    }

    val fileLocations: AppFileLocations by inject()
    val viewModel: PictureViewModel by viewModel()

    lateinit var adapter: PictureAdapter
    lateinit var onPageChangeListener: PicturePageChangeListener

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applySecurityFlags()

        // Get extras
        val noteId = intent.getLongExtra("noteId", -1L)
        // A missing filenames array becomes empty and a missing selected name becomes an empty
        // string, so the ViewModel never receives null here.
        val filenames = intent.getStringArrayExtra("filenames") ?: emptyArray<String>()
        viewModel.fileName = intent.getStringExtra("selectedPictureFilename") ?: ""

        // Exit early?
        if (noteId <= NO_ID2) {
            // Ids of 0 and below, including the -1 default for a missing extra, close the screen
            // before any view is set up; the message is also kept in UiUtils before the toast.
            UiUtils.feedbackSubjectPrefix = getString(R.string.invalid_note_id)
            Log2.logger.info("Going to show toast ${UiUtils.feedbackSubjectPrefix}")
            Toast.makeText(this, R.string.invalid_note_id, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // Setup view
        adapter = PictureAdapter(this, this)
        val pager: ViewPager = findViewById(R.id.pager)!!
        pager.adapter = adapter
        onPageChangeListener = PicturePageChangeListener(this, 0)
        pager.addOnPageChangeListener(onPageChangeListener)

        // Postpone the enter transition on first creation
        if (savedInstanceState == null) {
            // Only the first creation postpones the transition; after recreation from saved state
            // it is not held back.
            supportPostponeEnterTransition()
        }

        // Load pictures
        viewModel.pictures = filenames.toList()
        viewModel.noteId = noteId
        // Resetting to ContentEmpty before the job starts keeps the menu uninflated until loading
        // produces a ContentResource.
        viewModel.state.value = ContentEmpty
        // viewModelScope cancels the load only when the ViewModel is cleared, not on each activity
        // recreation.
        viewModel.viewModelScope.launch {
            LoadPicturesJob(viewModel)()
        }

        // Observe viewModel
        viewModel.state.observe(this, Observer(PictureViewerEventHandler(this, 0)))
        viewModel.pictureDeleted.observe(this, Observer(PictureViewerEventHandler(this, 1)))
        viewModel.error.observe(this, Observer(PictureViewerEventHandler(this, 2)))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)

        // Valid picture?
        if (viewModel.state.value is ContentResource) {
            // Inflate menu
            menuInflater.inflate(R.menu.view_picture, menu)
        }
        // Returning true keeps the menu displayable even when nothing was inflated.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        return when {
            // supportFinishAfterTransition ends up in the finishAfterTransition override below,
            // which calls plain finish.
            id == android.R.id.home -> {
                // Navigate to parent
                supportFinishAfterTransition()
                true
            }
            id == R.id.action_share -> {
                // Get current picture
                val pager: ViewPager = findViewById(R.id.pager)!!
                // The shared picture is the one at the pager's current position in the adapter's
                // list, so pager positions must match the list order.
                val picture = adapter.pictures[pager.currentItem]

                // Get picture file
                val file = fileLocations.pictureFile(picture.fileName)

                // Share picture
                val uri = UriUtil.uriFromFile(this, file)
                val share = Intent(Intent.ACTION_SEND)
                share.type = FileType.PICTURE.mimeType
                share.putExtra(Intent.EXTRA_STREAM, uri)
                startActivity(Intent.createChooser(share, getString(R.string.share_picture)))
                true
            }
            id == R.id.action_delete_picture -> {
                // Confirm deletion
                val pager: ViewPager = findViewById(R.id.pager)!!
                val builder = AlertDialog.Builder(this)
                builder.setMessage(R.string.confirm_delete_picture)
                // Back and outside taps cannot dismiss the dialog; No passes a null listener,
                // which just closes it, so only Yes reaches DialogClickHandler.
                builder.setCancelable(false)
                builder.setPositiveButton(
                    R.string.yes,
                    DialogClickHandler(this, pager, 3)
                )
                builder.setNegativeButton(R.string.no, null)
                builder.show()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun finishAfterTransition() {
        // Finishes at once, skipping any shared-element return transition.
        finish()
    }
}
