/*
 * Exercises EditNoteActivity under Robolectric. The editor is opened from the notes screen's
 * new-note button or list, the templates list, a share intent or a search-hit intent. Tests then
 * edit by writing block state, calling view-model callbacks, invoking Compose semantics actions,
 * or sending key shortcuts and touch events. Most tests leave through back() and check what
 * AppDatabase holds, which is where saving is observed. Failed saves come from a SQLite trigger on
 * the notes table that aborts inserts, and the resulting dialogs are read through ShadowDialog.
 */
package nl.prinelia.notes

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.core.view.children
import androidx.compose.runtime.snapshots.Snapshot
import app.blocks.TableBlock
import java.time.Duration
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import app.notes.list.NoteListContent
import app.notes.ui3.NoteEntry
import app.ui2.ContentResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.blocks.ListBlock
import app.blocks.TextBlock
import app.blocks.TitleBlock
import app.checklist.ListItem
import android.content.DialogInterface
import android.database.sqlite.SQLiteDatabase
import app.notes2.Note
import app.notes2.NoteColor
import app.notes2.NoteTitle
import app.notes2.RawContent
import app.notes2.Template
import app.notes2.TemplateId
import app.richcontent.RichContent
import app.richtext2.TextRichContentItem
import billing.remote.DurationFetcher
import domain.AppDatabase
import editor.toolbar.ToolbarItem
import kotlinx.coroutines.runBlocking
import nl.prinelia.notes.feature.editor.presentation.EditNoteActivity
import nl.prinelia.notes.notes.main.NotesActivity
import nl.prinelia.notes.security.LoginActivity
import security.AppLockManager
import nl.prinelia.notes.notes.templates.TemplatesActivity
import org.junit.After
import com.android.vending.billing.PlayStoreBilling
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import androidx.appcompat.app.AlertDialog
import app.logbook.NotebookRepository
import app.notes2.Notebook2
import text.normalizeText
import time.Timestamp

/** The note editor as the notes screen and the templates list open it. */
@RunWith(RobolectricTestRunner::class)
class EditorTest {

    /**
     * Looked up on each access rather than kept, so every use sees the Koin context running at
     * that moment.
     */
    private val koin get() = GlobalContext.get()
    private val db get() = koin.get<AppDatabase>()

    @Before
    fun setUp() {
        val app = ApplicationProvider.getApplicationContext<NotesApplication>()
        // commit() writes synchronously, so the terms are accepted before any activity in the test
        // is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("acceptedTerms", true).commit()
    }

    @After
    fun tearDown() {
        // setPaid is called on the class, so the flag outlives a test; it is reset so the pro
        // state one test turns on does not reach the next.
        PlayStoreBilling.setPaid(false)
        stopApp()
    }

    private fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

    /**
     * setup() moves the activity through create, start and resume before idling. The controller is
     * returned so tests can drive the lifecycle later (pause, resume, destroy).
     */
    private fun open(intent: Intent): ActivityController<EditNoteActivity> =
        Robolectric.buildActivity(EditNoteActivity::class.java, intent).setup().also { idle() }

    private fun notesScreen() = Robolectric.buildActivity(NotesActivity::class.java).setup().get().also { idle() }

    /**
     * Reads the block list of the current UI state afresh on each call.
     */
    private fun ActivityController<EditNoteActivity>.blocks() = get().viewModel.uiState.value.blocks

    /** Typing in a text block: the field's new value, then the block list reports the edit. */
    private fun ActivityController<EditNoteActivity>.type(text: String) {
        // Only the first TextBlock is written.
        val block = blocks().filterIsInstance<TextBlock>().first()
        // TextFieldValue(text) puts the caret at offset 0, so later word styles act on the first
        // word.
        block.state.value = block.state.value.copy(textFieldValue = TextFieldValue(text))
        get().viewModel.onChecklistItemToggled(get().viewModel.uiState.value)
        // After idle(), the whole current state has been handed to onChecklistItemToggled, which
        // is how the view model hears of the edit here.
        idle()
    }

    /** The screen's Compose root, whose semantics the tests read. */
    private fun ActivityController<EditNoteActivity>.composeRoot(): ViewRootForTest {
        fun roots(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.children?.flatMap { roots(it) }?.toList() ?: emptyList())
        // single() asserts that the window holds exactly one Compose root.
        return roots(get().window.decorView).filterIsInstance<ViewRootForTest>().single()
    }

    /** Types into the shown text field that holds [shown], as the keyboard does (the field's set-text action). */
    private fun ActivityController<EditNoteActivity>.typeInField(shown: String, text: String) {
        val root = composeRoot()
        // single() fails if no editable field, or more than one, currently shows [shown].
        val field = root.semanticsOwner.getAllSemanticsNodes(true).single { it.config.getOrNull(SemanticsProperties.EditableText)?.text == shown }
        // SetText replaces the field's whole text with [text].
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        idle()
    }

    /** A new note from the notes screen's drawn button, [title] typed into its first field (the title). */
    private fun newNote(notes: NotesActivity, title: String): ActivityController<EditNoteActivity> {
        tap(notes, notes.getString(R.string.new_note))
        // The editor is built from the intent the notes screen recorded, and the title is typed
        // into the started activity.
        return open(shadowOf(notes).nextStartedActivity).also { typeTitle(it.get(), title) }
    }

    /** The checklist's items as its row hands them over. */
    private fun ActivityController<EditNoteActivity>.checklist(vararg items: ListItem) {
        val value = get().viewModel.uiState.value
        get().viewModel.onChecklistItemToggled(value.replaceBlock(value.blocks.indexOfFirst { it is ListBlock }, ListBlock(items.toList())))
        idle()
    }

    private fun ActivityController<EditNoteActivity>.back() {
        get().onBackPressedDispatcher.onBackPressed()
        idle()
        // Tests where back is expected to be held up (the discard question) press back directly
        // instead of calling this.
        assertTrue(get().isFinishing)
        // Drives the controller to destroy so the editor is fully gone before the test reads the
        // store.
        pause().stop().destroy()
    }

    /**
     * Every stored note except trashed ones.
     */
    private fun stored() = runBlocking { db.getAllNotes() }.filter { !it.isTrashed }

    @Test
    fun aNewNoteWithAChecklistIsOneRowUpdatedInPlace() {
        val notes = notesScreen()
        val editor = newNote(notes, "Shopping list")
        // A new note: its title and a text block to type in.
        assertEquals(listOf(TitleBlock::class, TextBlock::class), editor.blocks().map { it::class })
        // Adds the checklist block through the toolbar's Checkbox action.
        editor.get().viewModel.onToolbarAction(editor.get().viewModel.uiState.value, ToolbarItem.Checkbox)
        editor.checklist(ListItem("Milk", false))
        // Each call hands over the list's full contents, not just the change.
        editor.checklist(ListItem("Milk", false), ListItem("Eggs", false))
        editor.checklist(ListItem("Milk", true), ListItem("Eggs", false))
        // Ticked, then unticked and removed again.
        editor.checklist(ListItem("Milk", true), ListItem("Eggs", true))
        editor.checklist(ListItem("Milk", true))
        // Still one row after the five edits: saving updates the note's first row instead of
        // inserting a new one.
        assertEquals(1, stored().size)
        editor.back()

        val note = stored().single()
        assertEquals("Shopping list", note.title.title)
        // trim() drops surrounding blank lines, so only the ticked Milk line is compared.
        assertEquals("[x] Milk", (note.content as RawContent).text.trim())
    }

    @Test
    fun anExistingNotesTitleAndTextAreEditedInPlace() {
        val id = runBlocking {
            db.createNote(Note(createdDate = Timestamp.now(), updatedDate = Timestamp.now(),
                title = NoteTitle("Plans", titleNormalized = normalizeText("Plans")), content = RawContent("Monday", null))).id
        }
        val notes = notesScreen()
        val entry = ((notes.viewModel.noNotesState.value as LiveData<*>).value as ContentResource).content as NoteListContent
        // single() also asserts that the list shows exactly one note.
        notes.onListAction(entry.items.filterIsInstance<NoteEntry>().single())
        val editor = open(shadowOf(notes).nextStartedActivity)
        assertEquals("Monday", editor.blocks().filterIsInstance<TextBlock>().first().text)
        // The text changes through the field's set-text action, the title through the view model.
        editor.typeInField("Monday", "Tuesday")
        editor.get().viewModel.onTitleChanged("Week plans")
        editor.back()
        val note = stored().single()
        // Same id: the edit updated the existing row.
        assertEquals(id, note.id)
        assertEquals("Week plans", note.title.title)
        assertEquals("Tuesday", (note.content as RawContent).text)
    }

    @Test
    fun theFirstLineTitlesANewNoteAndAnUntitledChecklistIsNotStoredWithAWord() {
        val notes = notesScreen()
        tap(notes, notes.getString(R.string.new_note))
        val editor = open(shadowOf(notes).nextStartedActivity)
        // Two lines; only the first becomes the title.
        editor.type("Call the bank\nabout the loan")
        // The title follows once the typing pauses.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        editor.back()
        assertEquals(listOf("Call the bank"), stored().map { it.title.title })

        tap(notes, notes.getString(R.string.new_note))
        val untitled = open(shadowOf(notes).nextStartedActivity)
        untitled.get().viewModel.onToolbarAction(untitled.get().viewModel.uiState.value, ToolbarItem.Checkbox)
        // A checklist but no typed title.
        untitled.checklist(ListItem("Stamps", false))
        untitled.back()
        // Leaving without a title shows the title-required toast.
        assertEquals(ApplicationProvider.getApplicationContext<NotesApplication>().getString(R.string.note_title_required), ShadowToast.getTextOfLatestToast())
        // Only the first note is stored.
        assertEquals(1, stored().size)

        // Kept as the draft, it comes back as the next new note; titled, it is stored.
        val again = newNote(notes, "Post office")
        // The next new note starts with the unsaved Stamps checklist.
        assertEquals(listOf(ListItem("Stamps", false)), again.blocks().filterIsInstance<ListBlock>().single().items)
        again.back()
        // Sorted, so the order in which the store returns notes does not matter.
        assertEquals(listOf("Call the bank", "Post office"), stored().map { it.title.title }.sorted())
    }

    @Test
    fun aNoteFromATemplateStartsWithItsTitleAndBlocks() {
        // The template body is RichContent JSON: a text item followed by an unticked list item.
        val text = RichContent(listOf(TextRichContentItem("Agenda"), ListItem("Minutes", false))).toJson()
        // The template goes through DurationFetcher.fetchDuration before any screen is built and
        // is later clicked as the list's row 0.
        runBlocking { koin.get<DurationFetcher>().fetchDuration(Template(TemplateId(0), Timestamp.now(), Timestamp.now(), "Meeting", text)) }
        // Templates are for the pro version: the store reports it bought, the notes screen records it.
        PlayStoreBilling.setPaid(true)
        // Must be built before TemplatesActivity.
        notesScreen()
        // Opened with selectionMode set; a click on a row then starts the editor.
        val templates = Robolectric.buildActivity(TemplatesActivity::class.java, Intent().putExtra("selectionMode", true)).setup().get()
        idle()
        // New empty RecyclerViews are passed as the parent and the clicked view; position 0 picks
        // the template.
        templates.onItemClick(RecyclerView(templates), 0, RecyclerView(templates))
        val editor = open(shadowOf(templates).nextStartedActivity)

        // The first block is the title, holding the template's name.
        val title = editor.blocks().first() as TitleBlock
        assertEquals("Meeting", title.content.title)
        assertEquals("Agenda", editor.blocks().filterIsInstance<TextBlock>().first().text)
        assertEquals(listOf(ListItem("Minutes", false)), editor.blocks().filterIsInstance<ListBlock>().single().items)
        editor.back()
        assertEquals(listOf("Meeting"), stored().map { it.title.title })
    }

    @Test
    fun aLockedNoteAsksForThePasswordBeforeItOpens() {
        val lock = koin.get<AppLockManager>()
        // The password is set and the app locked before the note exists or is opened.
        lock.setPassword("1234", true)
        lock.lockApp()
        runBlocking {
            db.createNote(Note(createdDate = Timestamp.now(), updatedDate = Timestamp.now(), isLocked = true,
                title = NoteTitle("Diary", titleNormalized = normalizeText("Diary")), content = RawContent("secret", null)))
        }
        val notes = notesScreen()
        val entry = ((notes.viewModel.noNotesState.value as LiveData<*>).value as ContentResource).content as NoteListContent
        notes.onListAction(entry.items.filterIsInstance<NoteEntry>().single())
        val editor = open(shadowOf(notes).nextStartedActivity)
        // Right after opening, the locked note shows no blocks.
        assertTrue(editor.blocks().isEmpty())
        // The note is read off the main thread: wait until the editor has asked for the password.
        var ask: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        // Up to 50 rounds. Each round drains every started-for-result intent the shadow recorded
        // (generateSequence stops at the first null) and keeps the one for LoginActivity. Intents
        // for other activities are used up and dropped.
        for (round in 1..50) {
            ask = generateSequence { shadowOf(editor.get()).nextStartedActivityForResult }.firstOrNull { it.intent.component!!.className == LoginActivity::class.java.name }
            if (ask != null) break
            idle()
        }
        // Fails the test if no password request came.
        ask!!

        // A wrong password is refused on the password screen; the right one opens the note.
        val login = Robolectric.buildActivity(LoginActivity::class.java, ask.intent).setup().get()
        login.requireViewById<EditText>(R.id.txtPass).setText("4321")
        login.requireViewById<Button>(R.id.button_login).performClick()
        // A wrong password shows the dialog and keeps the login screen open.
        assertTrue(login.wrongPasswordDialog!!.isShowing && !login.isFinishing)
        login.requireViewById<EditText>(R.id.txtPass).setText("1234")
        login.requireViewById<Button>(R.id.button_login).performClick()
        // The login's recorded result code is delivered to the editor by hand for the request's
        // intent, with no data.
        shadowOf(editor.get()).receiveResult(ask.intent, shadowOf(login).resultCode, null)
        idle()
        assertEquals("secret", editor.blocks().filterIsInstance<TextBlock>().first().text)
        assertTrue(!editor.get().isFinishing)
    }

    @Test
    fun textSharedFromAnotherAppOpensAsANewNote() {
        val app = ApplicationProvider.getApplicationContext<NotesApplication>()
        // A plain-text ACTION_SEND with a subject and a text.
        val share = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, "Recipe").putExtra(Intent.EXTRA_TEXT, "Two eggs")
        // single() asserts that exactly one activity in the app handles the intent; its class is
        // then set on the intent explicitly.
        val target = app.packageManager.queryIntentActivities(share, 0).single().activityInfo
        val editor = open(share.setClassName(app, target.name))
        // The subject becomes the title.
        assertEquals("Recipe", (editor.blocks().first() as TitleBlock).content.title)
        editor.back()
        // The shared text becomes the body.
        assertEquals(listOf("Two eggs"), stored().map { (it.content as RawContent).text })
    }

    @Test
    fun theMenuUndoesRedoesMovesToANotebookAndSharesAndTheToolbarPicksAPicture() {
        // The only notebook; the test expects it at row 0 of the move picker.
        val work = runBlocking { koin.get<NotebookRepository>().insert(Notebook2(title = "Work", created = Timestamp.now())).id }
        val notes = notesScreen()
        val editor = newNote(notes, "Draft")
        // One shadow of the editor is kept to read the activities it starts.
        val menu = shadowOf(editor.get())
        // Each typing step is followed by 1600 ms of looper time, so "one" and "one two" become
        // separate undo steps and undo returns to "one".
        editor.type("one")
        // Edits join the undo history once they pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        editor.type("one two")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        tapMenuItem(editor.get(), editor.get().getString(R.string.undo))
        assertEquals("one", editor.blocks().filterIsInstance<TextBlock>().first().text)
        tapMenuItem(editor.get(), editor.get().getString(R.string.redo))
        assertEquals("one two", editor.blocks().filterIsInstance<TextBlock>().first().text)

        tapMenuItem(editor.get(), editor.get().getString(R.string.note_move))
        idle()
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        // performItemClick with a null view; only position 0 matters.
        picker.listView.performItemClick(null, 0, 0)
        idle()
        // The move is stored at once, while the editor is still open.
        assertEquals(work, stored().single().notebookId)

        tapMenuItem(editor.get(), editor.get().getString(R.string.share))
        idle()
        // Share starts a chooser, and the note's own send intent travels as its EXTRA_INTENT.
        val shared = menu.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The title is the subject and the body is the text.
        assertEquals("Draft", shared.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("one two", shared.getStringExtra(Intent.EXTRA_TEXT))

        // The Camera toolbar item starts an ACTION_GET_CONTENT request for a result.
        editor.get().viewModel.onToolbarAction(editor.get().viewModel.uiState.value, ToolbarItem.Camera)
        idle()
        assertEquals(Intent.ACTION_GET_CONTENT, menu.nextStartedActivityForResult.intent.action)
    }

    @Test
    fun textTakesStylesFromShortcutsAndTheToolbarAndATableGrowsFromTheToolbar() {
        val notes = notesScreen()
        val editor = newNote(notes, "Styled")
        val viewModel = editor.get().viewModel
        // Focus is snapshot state: the frame applies it, then the toolbar follows.
        fun frame() { Snapshot.sendApplyNotifications(); idle() }
        // The caret sits at offset 0, so the word at the caret is "Milk".
        editor.type("Milk and eggs")
        // The text block takes focus as its field does; the toolbar then offers the text styles.
        viewModel.eventChannel.setState(1, true)
        frame()
        assertTrue(viewModel.toolbarState.value!!.showBold)
        val ctrlB = KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B, 0, KeyEvent.META_CTRL_ON)
        // onKeyShortcut must report Ctrl+B as consumed.
        assertTrue(editor.get().onKeyShortcut(KeyEvent.KEYCODE_B, ctrlB))
        viewModel.onToolbarAction(viewModel.uiState.value, ToolbarItem.UnorderedList)

        // After the table is added and the frame applies it, the toolbar offers adding rows.
        viewModel.onToolbarAction(viewModel.uiState.value, ToolbarItem.Table)
        frame()
        assertTrue(viewModel.toolbarState.value!!.showAddRow)
        viewModel.onToolbarAction(viewModel.uiState.value, ToolbarItem.TableAddColumn)
        val table = editor.blocks().filterIsInstance<TableBlock>().single().content!!
        // One added column leaves both rows three cells wide.
        assertEquals(listOf(3, 3), table.rows.map { it.size })
        editor.back()
        // Bold on the word at the caret, a bullet on its line, then the table of three columns.
        assertEquals("\u2022 *Milk* and eggs\n\n--- | --- | ---\n |  | \n |  | ", (stored().single().content as RawContent).text.trimEnd('\n'))
    }

    @Test
    fun aSearchHitOpensTheNoteWithTheCaretAtTheHit() {
        val id = runBlocking {
            db.createNote(Note(createdDate = Timestamp.now(), updatedDate = Timestamp.now(),
                title = NoteTitle("Plans", titleNormalized = normalizeText("Plans")), content = RawContent("Monday", null))).id
        }
        val notes = notesScreen()
        // editNoteAtFocus with block index 1 and offset 3, the values the assertions read back.
        val editor = open(notes.activityIntents.editNoteAtFocus(notes, id, 1, 3))
        val text = editor.blocks()[1] as TextBlock
        // A collapsed caret at offset 3 in block 1.
        assertEquals(TextRange(3), text.state.value.textFieldValue.selection)
        // Focus is read from lastIndex, or from currentIndex() when that is null, and must be
        // block 1.
        assertEquals(1, editor.get().viewModel.eventChannel.lastIndex ?: editor.get().viewModel.eventChannel.currentIndex())
    }

    /**
     * Native graphics mode, so the text layout measures real glyphs and the tap lands on a
     * character.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aLinkTappedInANotesTextOpens() {
        runBlocking {
            db.createNote(Note(createdDate = Timestamp.now(), updatedDate = Timestamp.now(),
                title = NoteTitle("Links", titleNormalized = normalizeText("Links")), content = RawContent("Visit example.com today", null)))
        }
        val notes = notesScreen()
        val entry = ((notes.viewModel.noNotesState.value as LiveData<*>).value as ContentResource).content as NoteListContent
        notes.onListAction(entry.items.filterIsInstance<NoteEntry>().single())
        val editor = open(shadowOf(notes).nextStartedActivity)
        // A finger on the link's "a": down and up, as a tap.
        val root = editor.composeRoot()
        val field = root.semanticsOwner.getAllSemanticsNodes(true).single { it.config.getOrNull(SemanticsProperties.EditableText)?.text == "Visit example.com today" }
        val layouts = mutableListOf<TextLayoutResult>()
        // GetTextLayoutResult fills the passed list with the field's layout.
        field.config[SemanticsActions.GetTextLayoutResult].action!!.invoke(layouts)
        // Offset 8 in "Visit example.com today" is the "a" of example; its box centre is shifted
        // into root coordinates by the field's position.
        val at = field.positionInRoot + layouts.single().getBoundingBox(8).center
        val time = SystemClock.uptimeMillis()
        root.view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at.x, at.y, 0))
        // Down and up at the same point, 50 ms apart, with the same down time.
        root.view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, at.x, at.y, 0))
        idle()
        val opened = shadowOf(editor.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The bare domain opens as a VIEW intent with a scheme added.
        assertEquals("http://example.com", opened.dataString)
    }

    @Test
    fun theKeyboardShortcutsUndoRedoAndStyleTheText() {
        val notes = notesScreen()
        val editor = newNote(notes, "Keys")
        val viewModel = editor.get().viewModel
        // Asserts that every shortcut is consumed.
        fun key(code: Int, meta: Int) = assertTrue(editor.get().onKeyShortcut(code, KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 0, meta)))
        fun text() = editor.blocks().filterIsInstance<TextBlock>().first().text
        editor.type("one")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        editor.type("one two")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        key(KeyEvent.KEYCODE_Z, KeyEvent.META_CTRL_ON)
        assertEquals("one", text())
        // Redo here is Ctrl+Shift+Y.
        key(KeyEvent.KEYCODE_Y, KeyEvent.META_CTRL_ON or KeyEvent.META_SHIFT_ON)
        assertEquals("one two", text())

        // Focuses block 1 and applies the snapshot so the styling shortcuts act on the text block.
        viewModel.eventChannel.setState(1, true)
        Snapshot.sendApplyNotifications()
        idle()
        key(KeyEvent.KEYCODE_I, KeyEvent.META_CTRL_ON)
        key(KeyEvent.KEYCODE_U, KeyEvent.META_CTRL_ON)
        key(KeyEvent.KEYCODE_5, KeyEvent.META_ALT_ON or KeyEvent.META_SHIFT_ON)
        // Four styling shortcuts, each consumed. The stored text below shows "one" wrapped in
        // markers and a bullet before the line.
        key(KeyEvent.KEYCODE_8, KeyEvent.META_CTRL_ON or KeyEvent.META_SHIFT_ON)
        // Leaving the screen saves the note.
        editor.pause().resume()
        idle()
        assertEquals("\u2022 ___~one~___ two", (stored().single().content as RawContent).text.trimEnd('\n'))
        // A heading takes the whole line; the styles inside it give way.
        key(KeyEvent.KEYCODE_1, KeyEvent.META_CTRL_ON or KeyEvent.META_ALT_ON)
        editor.back()
        assertEquals("# \u2022 one two", (stored().single().content as RawContent).text.trimEnd('\n'))
    }

    /** Saves fail as they do on a full disk: the store refuses new notes (a trigger raises the error). */
    private fun refuseSaves(refuse: Boolean) {
        // Opens notes.db directly, outside Room, to add or drop a BEFORE INSERT trigger named
        // refuse. While it exists every insert into notes aborts with the full-disk message, and
        // updates are untouched. DROP TRIGGER without IF EXISTS fails when the trigger is absent,
        // so a false call must follow a true one.
        val path = ApplicationProvider.getApplicationContext<NotesApplication>().getDatabasePath("notes.db").path
        SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE).use {
            it.execSQL(if (refuse) "CREATE TRIGGER refuse BEFORE INSERT ON notes BEGIN SELECT RAISE(ABORT, 'database or disk is full'); END" else "DROP TRIGGER refuse")
        }
    }

    /**
     * The latest dialog shown anywhere; the cast fails for any other dialog type.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun AlertDialog.message() = findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString()

    /**
     * Clicks [button] and idles so the click's work runs.
     */
    private fun AlertDialog.tap(button: Int) {
        getButton(button).performClick()
        idle()
    }

    @Test
    fun theColourItemOpensThePickerAndTheNoteIsSavedInThePickedColour() {
        val notes = notesScreen()
        val editor = newNote(notes, "Colours")
        // Opens the colour picker from the menu.
        tapMenuItem(editor.get(), editor.get().getString(R.string.note_color))
        idle()
        val picker = ShadowDialog.getLatestDialog()
        val grid = picker.findViewById<RecyclerView>(R.id.color_palette)!!
        assertEquals("Choose a colour", picker.findViewById<TextView>(R.id.title)!!.text.toString())
        val names = editor.get().resources.getStringArray(R.array.note_color_names)
        // One child per NoteColor entry, so every colour is laid out.
        assertEquals(NoteColor.entries.size, grid.childCount)
        // A tap on the red button chooses it and closes the picker.
        grid.getChildAt(names.indexOf("RED")).performClick()
        idle()
        assertFalse(picker.isShowing)
        assertEquals(NoteColor.RED, (editor.blocks().first() as TitleBlock).content.color)
        editor.back()
        // The colour is stored on the title as titleColor.
        assertEquals(NoteColor.RED, stored().single().title.titleColor)
    }

    @Test
    fun aFailedSaveOffersRetryAndDismiss() {
        val notes = notesScreen()
        // The trigger goes in before the new note, so its first save, an insert, fails.
        refuseSaves(true)
        val editor = newNote(notes, "Groceries")
        val failed = latestDialog()
        assertEquals(editor.get().getString(R.string.note_save_failed), failed.message())
        // The negative button dismisses the dialog; nothing is stored.
        failed.tap(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(failed.isShowing)
        assertTrue(stored().isEmpty())
        // The next save fails again and says so; with the store writable again, Retry saves.
        editor.type("milk")
        val again = latestDialog()
        assertTrue(again !== failed && again.isShowing)
        refuseSaves(false)
        // With the trigger dropped, the positive button (Retry) inserts the note.
        again.tap(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("Groceries"), stored().map { it.title.title })
        // No further dialog after the successful retry, and the retry dialog is closed.
        assertTrue(latestDialog() === again && !again.isShowing)
    }

    @Test
    fun leavingANoteThatIsNotSavedAsksWhetherToDiscardIt() {
        val notes = notesScreen()
        refuseSaves(true)
        val editor = newNote(notes, "Ideas")
        editor.type("a garden")
        // Back is pressed directly: with the save refused, the editor stays open and asks.
        editor.get().onBackPressedDispatcher.onBackPressed()
        idle()
        // The question: Discard or Save; Save, with the store writable again, saves and leaves.
        val question = latestDialog()
        assertEquals(editor.get().getString(R.string.activity_edit_note_creating_discard_prompt), question.message())
        assertFalse(editor.get().isFinishing)
        refuseSaves(false)
        // On this question the negative button saves.
        question.tap(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(editor.get().isFinishing)
        assertEquals(listOf("Ideas"), stored().map { it.title.title })

        refuseSaves(true)
        val other = newNote(notes, "Lost")
        other.get().onBackPressedDispatcher.onBackPressed()
        idle()
        // Discard leaves without the note.
        latestDialog().tap(DialogInterface.BUTTON_POSITIVE)
        assertTrue(other.get().isFinishing)
        // Discarding stores nothing, so only "Ideas" remains.
        assertEquals(listOf("Ideas"), stored().map { it.title.title })
    }
}
