package nl.prinelia.notes

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.BitmapFactory
import android.provider.MediaStore
import androidx.compose.ui.graphics.painter.ColorPainter
import com.canhub.cropper.CropImageActivity
import com.canhub.cropper.CropImageView
import fabmenu.FabMenuItem
import nl.prinelia.notes.pictures.CreatePhotoNoteActivity
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.core.view.children
import androidx.lifecycle.LiveData
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import app.notes.list.NoteListContent
import app.notes.ui3.NoteEntry
import app.notes2.RawContent
import app.notes3.NoteDetails
import app.richcontent.RichContentParser
import app.blocks.PictureGroup
import app.storage2.AppFileLocations
import app.ui2.ContentResource
import domain.AppDatabase
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import nl.prinelia.notes.feature.editor.presentation.EditNoteActivity
import nl.prinelia.notes.notes.main.NotesActivity
import nl.prinelia.notes.pictures.ViewPictureActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import photo.AttachmentRepository

/** A note's pictures: added in the editor, shown on the card and beside the list, viewed, shared and deleted. */
@RunWith(RobolectricTestRunner::class)
class PicturesTest {

    private val koin get() = GlobalContext.get()
    private val app get() = ApplicationProvider.getApplicationContext<NotesApplication>()

    @Before
    fun setUp() = acceptTerms()

    @After
    fun tearDown() = stopApp()

    // Room and the picture copies run on their own threads; frames come as the looper's clock moves on.
    private fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(50) }

    /** A small one-colour picture file, as a gallery app would hand it over. */
    private fun picture(name: String, color: Int): File {
        val file = File(app.cacheDir, name)
        val bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    private fun entries(notes: NotesActivity) =
        (((notes.viewModel.noNotesState.value as LiveData<*>).value as ContentResource).content as NoteListContent).items.filterIsInstance<NoteEntry>()

    private fun details(notes: NotesActivity) =
        ((notes.viewModel.exportState.value as LiveData<*>).value as ContentResource).content as NoteDetails

    private fun semantics(activity: Activity, merged: Boolean): List<SemanticsNode> {
        fun roots(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.children?.flatMap { roots(it) }?.toList() ?: emptyList())
        return roots(activity.window.decorView).filterIsInstance<ViewRootForTest>().single().semanticsOwner.getAllSemanticsNodes(merged)
    }

    /** Taps the button that the icon [description] marks. */
    private fun tap(activity: Activity, description: String) {
        semantics(activity, true).single { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf(description) }
            .config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** The tap actions of the shown pictures: the tap targets in a picture row (a sideways scroll). */
    private fun thumbnails(activity: Activity): List<() -> Unit> =
        semantics(activity, false)
            .filter { it.config.contains(SemanticsActions.OnClick) && !it.config.contains(SemanticsProperties.Role) }
            .filter { it.parent?.config?.contains(SemanticsProperties.HorizontalScrollAxisRange) == true }
            .map { node -> { node.config[SemanticsActions.OnClick].action!!.invoke(); Unit } }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp")
    fun twoPicturesAddedInTheEditorAreShownViewedSharedAndOneDeleted() {
        val notesController = Robolectric.buildActivity(NotesActivity::class.java).setup()
        val notes = notesController.get()
        idle()
        tap(notes, notes.getString(R.string.new_note))
        val editor = Robolectric.buildActivity(EditNoteActivity::class.java, shadowOf(notes).nextStartedActivity).setup()
        idle()
        typeTitle(editor.get(), "Holiday")
        // The toolbar's picture button opens the picker; the picked file comes back as its result.
        for (file in listOf(picture("beach.png", Color.YELLOW), picture("sea.png", Color.BLUE))) {
            tap(editor.get(), "Camera")
            idle()
            val request = shadowOf(editor.get()).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
            shadowOf(editor.get()).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
            idle()
        }
        // They join the editor's blocks.
        assertEquals(2, editor.get().viewModel.uiState.value.blocks.filterIsInstance<PictureGroup>().sumOf { it.items.size })
        editor.get().onBackPressedDispatcher.onBackPressed()
        idle()
        editor.pause().stop().destroy()

        // Stored beside the note: its pictures line, the files and their attachment rows.
        val files = koin.get<AppFileLocations>()
        val attachments = koin.get<AttachmentRepository>()
        val note = runBlocking { koin.get<AppDatabase>().getNoteByTitle("Holiday", 0L)!! }
        val names = RichContentParser(1).parse((note.content as RawContent).text).attachments.map { it.fileName }
        assertEquals(2, names.size)
        for (name in names) {
            assertTrue(files.pictureFile(name).length() > 0)
            assertFalse(runBlocking { attachments.findByFilename(name)!! }.deleted)
        }

        // The card carries the pictures mark; chosen on a wide screen, the note shows its pictures.
        notesController.pause().resume()
        idle()
        val entry = entries(notes).single { it.title == "Holiday" }
        assertTrue(entry.hasImages)
        notes.onListAction(entry)
        idle()
        thumbnails(notes)[1]()
        idle()
        val request = shadowOf(notes).nextStartedActivityForResult
        assertEquals(21, request.requestCode)
        assertEquals(names, request.intent.getStringArrayExtra("filenames")!!.toList())
        assertEquals(names[1], request.intent.getStringExtra("selectedPictureFilename"))

        // The viewer opens on the tapped picture; a swipe goes to the other one.
        val viewer = Robolectric.buildActivity(ViewPictureActivity::class.java, request.intent).setup().get()
        idle()
        val pager = viewer.requireViewById<ViewPager>(R.id.pager)
        assertEquals(1, pager.currentItem)
        assertEquals("2 of 2", viewer.title.toString())
        pager.currentItem = 0
        assertEquals("1 of 2", viewer.title.toString())

        // Share sends the shown picture's file.
        tapMenuItem(viewer, viewer.getString(R.string.action_share))
        val shared = shadowOf(viewer).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertTrue(shared.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString().endsWith(names[0]))

        // Delete, confirmed: gone from the note and the disk, the row marked deleted.
        tapMenuItem(viewer, viewer.getString(R.string.action_delete_picture))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(files.pictureFile(names[0]).exists())
        assertTrue(runBlocking { attachments.findByFilename(names[0])!! }.deleted)
        val kept = runBlocking { koin.get<AppDatabase>().getNoteByTitle("Holiday", 0L)!! }
        assertEquals(listOf(names[1]), RichContentParser(1).parse((kept.content as RawContent).text).attachments.map { it.fileName })
        assertEquals(1, pager.adapter!!.count)

        // The viewer's result reaches the notes screen, which shows the note's one picture left.
        viewer.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(1, shadowOf(viewer).resultCode)
        shadowOf(notes).receiveResult(request.intent, shadowOf(viewer).resultCode, shadowOf(viewer).resultIntent)
        notesController.pause().resume()
        idle()
        assertEquals(1, details(notes).richContent!!.attachments.size)
    }

    @Test
    fun aPhotoNoteFromTheNewNoteMenuIsTakenWithTheCameraCroppedAndOpened() {
        // The cropper asks the device's GPU once for its largest texture size; the host has no GPU, so
        // the answer a device gives is put in its place.
        Class.forName("com.canhub.cropper.BitmapUtils").getDeclaredField("mMaxTextureSize").apply { isAccessible = true }.setInt(null, 2048)
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        idle()
        notes.onAppAction(FabMenuItem("photo", ColorPainter(androidx.compose.ui.graphics.Color.Gray), "Photo note"))
        val create = Robolectric.buildActivity(CreatePhotoNoteActivity::class.java, shadowOf(notes).nextStartedActivity).setup().get()
        idle()
        // The cropper takes the photo: the camera writes it where the cropper asks.
        val cropRequest = shadowOf(create).nextStartedActivityForResult
        val cropper = Robolectric.buildActivity(CropImageActivity::class.java, cropRequest.intent).setup().get()
        idle()
        val camera = shadowOf(cropper).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        val photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
        app.contentResolver.openOutputStream(camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!)!!.use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(cropper).receiveResult(camera.intent, Activity.RESULT_OK, null)
        idle()
        // The crop button cuts out the crop window the cropper shows over the photo.
        val window = cropper.requireViewById<CropImageView>(com.canhub.cropper.R.id.cropImageView).cropRect!!
        shadowOf(cropper).clickMenuItem(com.canhub.cropper.R.id.crop_image_menu_crop)
        idle()
        assertTrue(cropper.isFinishing)
        shadowOf(create).receiveResult(cropRequest.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
        idle()

        // A new note holds the cropped picture; the notes screen opens on it.
        val note = runBlocking { koin.get<AppDatabase>().getNotesInNotebook(0L) }.single()
        assertTrue(note.title.title.startsWith("Photo "))
        val name = RichContentParser(1).parse((note.content as RawContent).text).attachments.single().fileName
        val stored = BitmapFactory.decodeFile(koin.get<AppFileLocations>().pictureFile(name).path)
        assertEquals(window.width() to window.height(), stored.width to stored.height)
        assertFalse(runBlocking { koin.get<AttachmentRepository>().findByFilename(name)!! }.deleted)
        assertEquals(note.id, shadowOf(create).nextStartedActivity.getLongExtra("noteId", 0))
        assertTrue(create.isFinishing)
    }

    @Test
    fun aPhotoNoteLeftInTheCropperClosesWithoutANote() {
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        idle()
        notes.onAppAction(FabMenuItem("photo", ColorPainter(androidx.compose.ui.graphics.Color.Gray), "Photo note"))
        val create = Robolectric.buildActivity(CreatePhotoNoteActivity::class.java, shadowOf(notes).nextStartedActivity).setup().get()
        idle()
        shadowOf(create).receiveResult(shadowOf(create).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        idle()
        assertTrue(create.isFinishing)
        assertEquals(emptyList<Any>(), runBlocking { koin.get<AppDatabase>().getNotesInNotebook(0L) })
    }
}
