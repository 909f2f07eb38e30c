/*
 * Shows one note as a RecyclerView list: a header row followed by the note's display items. The
 * options menu lets the user share, pin, lock, print, delete, restore or edit the note. onCreate
 * takes dependencies from the app component and restores noteId and noteTitle. onViewCreated then
 * registers adapter delegates, the item touch helper and observers on the activity-scoped
 * NoteViewModel. The noteState observer fills `note` and `noteId` from each loaded NoteDetails and
 * clears them on any other state. Inline checklist edits, deletions, additions and adapter data
 * changes all lead to saveNoteChanges, which persists through the view model unless the note is
 * trashed or read-only.
 */
package nl.prinelia.notes.notes.detail

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evernote.android.state.State
import com.evernote.android.state.StateSaver
import dagger.internal.DoubleCheck
import kotlinx.android.synthetic.main.fragment_view_note.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.prinelia.notes.R
import nl.prinelia.notes.SecureBaseActivity
import nl.prinelia.notes.common.AppDispatchers
import nl.prinelia.notes.common.ErrorState
import nl.prinelia.notes.common.FileStore
import nl.prinelia.notes.common.ItemClickHandler
import nl.prinelia.notes.common.ItemClickListener
import nl.prinelia.notes.common.ItemClickSupport
import nl.prinelia.notes.common.LoadingState
import nl.prinelia.notes.common.MessageState
import nl.prinelia.notes.common.SuccessState
import nl.prinelia.notes.common.ToastLog
import nl.prinelia.notes.common.adapter.DataChangedListener
import nl.prinelia.notes.common.adapter.ViewNoteAdapter
import nl.prinelia.notes.common.di.AppInjector
import nl.prinelia.notes.common.di.DaggerAppComponent
import nl.prinelia.notes.common.di.ViewModelFactory
import nl.prinelia.notes.helpers.NoteStore
import nl.prinelia.notes.helpers.provideViewNoteAdapter
import nl.prinelia.notes.helpers.toShareableUri
import app.data2.Picture
import nl.prinelia.notes.notes.ChecklistPrinter
import nl.prinelia.notes.notes.ItemMoveCallback
import nl.prinelia.notes.notes.Note
import nl.prinelia.notes.notes.NoteRepository
import nl.prinelia.notes.notes.NoteTextConverter
import nl.prinelia.notes.notes.checklist.delegates.AddChecklistItemAdapterDelegate
import nl.prinelia.notes.notes.detail.adapterdelegates.ChecklistItem
import nl.prinelia.notes.notes.detail.adapterdelegates.ChecklistItemAdapterDelegate
import nl.prinelia.notes.notes.detail.adapterdelegates.EditableItem
import nl.prinelia.notes.notes.detail.adapterdelegates.NoteHeaderItem
import nl.prinelia.notes.notes.detail.adapterdelegates.ParagraphItem
import nl.prinelia.notes.notes.detail.adapterdelegates.PictureItem
import nl.prinelia.notes.notes.detail.adapterdelegates.SpacerItem
import nl.prinelia.notes.notes.detail.adapterdelegates.TextItemAdapterDelegate
import nl.prinelia.notes.notes.detail.adapterdelegates.TextItemViewHolder
import nl.prinelia.notes.notes.detail.adapterdelegates.TitleItem
import nl.prinelia.notes.notes.edit.EditNoteActivity
import nl.prinelia.notes.notes.export.NotesExporter
import nl.prinelia.notes.notes.items.ListEntry
import nl.prinelia.notes.notes.main.NotesActivity
import nl.prinelia.notes.notes.viewmodel.NoteViewModel
import nl.prinelia.notes.notes.viewmodel.state.NoteDetails
import nl.prinelia.notes.pictures.PictureContainer
import nl.prinelia.notes.pictures.ViewPictureActivity
import nl.prinelia.notes.prefs.UserPreferences
import nl.prinelia.notes.search.SearchHit
import nl.prinelia.notes.search.SearchHitNavigator
import nl.prinelia.notes.security.SecurityRepository
import nl.prinelia.notes.util.views.ChecklistItemView
import timber.log.Timber
import kotlin.coroutines.CoroutineContext

class ViewNoteFragment : Fragment(), CoroutineScope, ItemClickListener, SearchHitNavigator.Callback {

    /**
     * Scoped to the activity, so other fragments in that activity share this instance. The factory
     * lambda runs on first access, so viewModelFactory must already be assigned in onCreate by
     * then.
     */
    private val viewModel: NoteViewModel by activityViewModels {
        viewModelFactory
    }

    lateinit var viewModelFactory: ViewModelFactory

    lateinit var noteStore: NoteStore

    lateinit var notesExporter: NotesExporter

    lateinit var files: FileStore

    lateinit var noteRepository: NoteRepository

    lateinit var prefs: UserPreferences

    lateinit var printer: dagger.Lazy<ChecklistPrinter>

    lateinit var adapter: ViewNoteAdapter

    lateinit var securityRepository: SecurityRepository

    /**
     * Saved and restored through the state saver under "NoteId". A "noteId" fragment argument
     * overrides it in onCreate, and each successfully loaded note overwrites it. The value 0 means
     * no note is shown.
     */
    @JvmField
    @State
    var noteId = 0L

    /**
     * Only written in onSaveInstanceState, from the current note's title, right before state is
     * saved.
     */
    @JvmField
    @State
    var noteTitle: String? = null

    /**
     * The note currently on screen. It is null before the first successful load and after any
     * non-success state.
     */
    private var note: Note? = null

    private lateinit var checklistItemAdapterDelegate: ChecklistItemAdapterDelegate
    private lateinit var textItemAdapterDelegate: TextItemAdapterDelegate

    private var itemTouchHelper: ItemTouchHelper? = null
    private val itemTouchHelperCallbacks = NoteTextConverter()

    /**
     * Every `launch` in this fragment starts on AppDispatchers.main. Work that must leave the main
     * thread switches context explicitly, as delete-forever does with Dispatchers.IO.
     */
    override val coroutineContext: CoroutineContext
        get() = AppDispatchers.main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Dependencies from the app component
        val component = AppInjector.instance!!.component as DaggerAppComponent
        adapter = provideViewNoteAdapter(component.appModule)
        noteStore = component.noteStoreProvider.get()
        component.databaseProvider.get()
        notesExporter = component.createNotesExporter()
        files = component.filesProvider.get()
        noteRepository = component.noteRepositoryProvider.get()
        component.pictureStoreProvider.get()
        prefs = component.preferencesProvider.get()
        // Dagger's DoubleCheck.lazy builds the printer on the first get() and returns that same
        // instance afterwards, so nothing is created unless the user prints.
        printer = DoubleCheck.lazy(component.printerProvider)
        securityRepository = component.securityRepositoryProvider.get()
        viewModelFactory = component.viewModelFactoryProvider.get()

        // Runs after the dependencies are set and before the arguments are read. That order lets a
        // "noteId" argument win over a restored value: a restored 7 and an argument of 3 give
        // noteId 3.
        StateSaver.restoreInstanceState(this, savedInstanceState)

        if (arguments != null) {
            // Bundle.getLong returns 0 when the key is absent, which leaves the fragment in its
            // "no note" state.
            noteId = requireArguments().getLong("noteId")
        }

        resources.getBoolean(R.bool.multi_column_layout)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Trashed notes get the trash menu. The normal menu appears only for a loaded, writable
        // note, because `note?.isReadOnly == false` is false for a null note. Read-only notes
        // therefore get no items from here.
        if (note?.inTrash == true) {
            inflater.inflate(R.menu.view_note_in_trash, menu)
        } else if (note?.isReadOnly == false) {
            inflater.inflate(R.menu.view_note, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_view_note, parent, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // With no note loaded, every item click is consumed and nothing happens.
        val currentNote = note ?: return true
        // A note still pending download blocks every menu action. The toast text is recorded in
        // ToastLog.lastToast before the toast is shown.
        if (currentNote.isPendingDownload) {
            val context = requireContext()
            ToastLog.lastToast = context.getString(R.string.note_pending_download_block_error)
            Timber.d("Going to show toast ${ToastLog.lastToast}")
            Toast.makeText(context, R.string.note_pending_download_block_error, Toast.LENGTH_SHORT).show()
            return true
        }

        when (item.itemId) {
            R.id.menu_edit -> {
                openEditor()
                return true
            }
            R.id.menu_share_note -> {
                // Reads `note` again. It was already non-null at the top of this method.
                val safeNote = note ?: throw IllegalStateException("No note selected")
                val pictures = safeNote.pictures()
                val items = safeNote.itemsForDisplay()
                // Each non-title item appends itself and then its trailingLineBreaks() newlines.
                // For a paragraph "A" with 2 breaks followed by "B", the text is "A\n\nB". The
                // final trim strips leading and trailing whitespace, including breaks left after
                // the last item.
                val text = buildString {
                    items
                        .filter { it !is TitleItem }
                        .forEachIndexed { index, item ->
                            item.appendTo(this)
                            // Builds n newline characters; an item reporting 0 adds nothing.
                            val lineBreaks = (0 until item.trailingLineBreaks()).joinToString("") { "\n" }
                            if (index < items.size - 1) {
                                append(lineBreaks)
                            }
                        }
                }
                    .trim()

                // Notes with pictures are sent as ACTION_SEND_MULTIPLE typed image/jpeg, with one
                // stream URI per picture file and the text as an extra. Notes without pictures are
                // sent as plain-text ACTION_SEND.
                if (pictures.isNotEmpty()) {
                    requireContext().run {
                        val streams = ArrayList(
                            safeNote.pictures().map { picture ->
                                val originalImage = files.get(picture.filename)
                                // Here `this` is the Context from `run`, which is used to build a
                                // URI other apps can open.
                                originalImage.toShareableUri(this)
                            }
                        )
                        // The subject has the form "<note label>: <title>", and both share
                        // branches build it the same way.
                        val subject = "${getString(R.string.note)}: ${safeNote.title}"
                        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
                            .setType("image/jpeg")
                            .putExtra(Intent.EXTRA_SUBJECT, subject)
                            .putExtra(Intent.EXTRA_TEXT, text)
                            .putParcelableArrayListExtra(
                                Intent.EXTRA_STREAM,
                                ArrayList(streams)
                            )
                        startActivity(
                            Intent.createChooser(intent, getString(R.string.share))
                        )
                    }
                } else {
                    requireContext().run {
                        val subject = "${getString(R.string.note)}: ${safeNote.title}"
                        val intent = Intent(Intent.ACTION_SEND)
                            .setType("text/plain")
                            .putExtra(Intent.EXTRA_SUBJECT, subject)
                            .putExtra(Intent.EXTRA_TEXT, text)
                        startActivity(
                            Intent.createChooser(intent, getString(R.string.share))
                        )
                    }
                }

                return true
            }
            R.id.menu_pin_note -> {
                note?.let {
                    val context = requireContext()
                    val intent = Intent(context, NotesActivity::class.java)
                        .apply {
                            action = Intent.ACTION_VIEW
                            putExtra("noteId", it.id)
                        }
                    // The shortcut id "note-<id>" is fixed per note, so pinning the same note
                    // twice uses the same id. An empty title falls back to the generic note label.
                    val shortcut = ShortcutInfoCompat.Builder(context, "note-${it.id}")
                        .setIcon(IconCompat.createWithResource(context, R.drawable.icon))
                        .setShortLabel(it.title.ifEmpty { context.getString(R.string.note) })
                        .setIntent(intent)
                        .build()
                    // Returns false when the launcher cannot pin shortcuts, and only that case
                    // shows the toast.
                    val success = ShortcutManagerCompat.requestPinShortcut(context, shortcut, null)
                    if (!success) {
                        ToastLog.lastToast = context.getString(R.string.launcher_does_not_support_shortcut_pinning)
                        Timber.d("Going to show toast ${ToastLog.lastToast}")
                        Toast.makeText(
                            context,
                            R.string.launcher_does_not_support_shortcut_pinning,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                return true
            }
            R.id.menu_lock_note -> {
                // The hosting activity must be a SecureBaseActivity, or this cast throws.
                viewModel.requestLock(activity as SecureBaseActivity, false)
                return true
            }
            R.id.menu_print_note -> {
                printNote()
                return true
            }
            R.id.menu_delete_forever -> {
                // Captured before the dialog opens, so a confirmation deletes this note even if
                // `note` changes while the dialog is showing.
                val noteToDelete = note!!
                AlertDialog.Builder(requireContext())
                    .setCancelable(true)
                    .setMessage(R.string.do_you_want_to_delete_the_note)
                    .setPositiveButton(R.string.yes) { _, _ ->
                        launch {
                            // Deletes the pictures through the view model first, then removes the
                            // note permanently on the IO dispatcher.
                            noteToDelete.run { viewModel.deletePictures(noteToDelete) }
                            withContext(Dispatchers.IO) {
                                noteRepository.deleteForever(listOf(noteToDelete))
                            }
                        }
                    }
                    .setNegativeButton(R.string.no, null)
                    .show()
                return true
            }
            R.id.menu_delete -> {
                launch {
                    viewModel.moveToTrash()
                }
                return true
            }
            R.id.menu_restore -> {
                launch {
                    // Uses the noteId field, which equals note.id after a successful load.
                    viewModel.restoreNotes(listOf(noteId))
                }
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val hasPassword = securityRepository.hasPassword()
        val lockEntireApp = securityRepository.isLockEntireApp()
        // Both `!!` reads require these LiveData to hold a value before the menu is prepared.
        val lockedByMenuAction = viewModel.usingEditorMenuLockAction.value!!
        val noteSetToLocked = viewModel.noteDetails.value?.note?.isSecured ?: false
        val noteInLockedNotebook = viewModel.notebook().value?.isSecured ?: false
        val lockedByMenuActionInNotebook = viewModel.usingNotebookMenuLockAction.value!!
        val notebookInLockedNotebook = viewModel.notebooks().value?.isSecured ?: false

        val lockItem = menu.findItem(R.id.menu_lock_note)
        // `&&` binds tighter than `||`, so the item shows whenever no password is set. When a
        // password is set, it shows only if the whole app is not locked and no lock action or
        // locked notebook applies. For example, a password with lockEntireApp false and every
        // other flag false shows the item, while lockEntireApp true hides it.
        lockItem?.isVisible =
            !hasPassword || !lockEntireApp &&
                !lockedByMenuAction &&
                !lockedByMenuActionInNotebook &&
                !noteInLockedNotebook &&
                !notebookInLockedNotebook
        // The checkmark mirrors the note's isSecured flag and is off when no details are loaded.
        lockItem?.isChecked = noteSetToLocked

        super.onPrepareOptionsMenu(menu)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Refreshed right before saving, and becomes null when no note is shown.
        noteTitle = note?.title
        StateSaver.saveInstanceState(this, outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view_note_recycler.adapter = adapter
        view_note_recycler.layoutManager = LinearLayoutManager(activity)

        // Only attach click support once per RecyclerView
        if (view_note_recycler.getTag(R.id.item_click_support) as ItemClickSupport? == null) {
            val clickHandler = ItemClickHandler(view_note_recycler, this)
            view_note_recycler.addOnChildAttachStateChangeListener(ItemClickSupport(clickHandler))
        }

        // Each callback receives an adapter position that must point at a ChecklistItem in
        // adapter.items; any other value makes the cast fail.
        val checklistListener = object : ChecklistItemView.Listener {
            override fun onItemClicked(pos: Int) {}

            override fun onCheckedChanged(pos: Int, checked: Boolean) {
                val item = adapter.items.getOrNull(pos) as ChecklistItem
                // Mutates the item in place and then persists the note, which holds the same item
                // objects the adapter shows.
                item.checked = checked
                saveNoteChanges()
            }

            override fun onDeleteClicked(pos: Int) {
                val item = adapter.items.getOrNull(pos) as ChecklistItem
                // Looks the item up again and replaces the list with a copy that lacks it. Only
                // the removed row is notified. An index of -1 means the item is already gone, so
                // the list is left as is but a save still runs.
                with(requireAdapter()) {
                    val index = items.indexOf(item)
                    if (index > -1) {
                        items = items.toMutableList().apply {
                            remove(item)
                        }.toMutableList()
                        notifyItemRemoved(index)
                    }
                }
                saveNoteChanges()
            }

            override fun onTextChanged(pos: Int, text: String) {
                val item = adapter.items.getOrNull(pos) as ChecklistItem
                item.text = text
                saveNoteChanges()
            }
        }
        checklistItemAdapterDelegate = ChecklistItemAdapterDelegate(checklistListener)
        adapter.addDelegate(checklistItemAdapterDelegate)

        adapter.addDelegate(AddChecklistItemAdapterDelegate(object : ChecklistItemView.AddListener {
            override fun onAddItem(item: ChecklistItem) {
                // Inserts before the last adapter row: with 5 rows the new item lands at position
                // 4 and the old last row moves to 5. The list then scrolls to wherever the item
                // ended up.
                requireAdapter().addItem(requireAdapter().itemCount - 1, item)
                val position = requireAdapter().positionOf(item)
                view_note_recycler.smoothScrollToPosition(position)

                // Clears read-only first, because saveNoteChanges skips read-only notes.
                note?.isReadOnly = false
                saveNoteChanges()
            }
        }))

        val imageListener = object : PictureContainer.PictureListener {
            override fun onPictureClick(imageView: View, pictures: List<Picture>, selectedPicture: Picture) {
                // Only notes with a positive id open the picture viewer. The viewer gets every
                // filename plus the selected one, and the clicked view serves as the shared
                // "pictureTransition" element. The request code is 21.
                if (noteId > 0) {
                    val context = requireActivity()
                    val filenames = pictures.map { it.filename }.toTypedArray()
                    val selectedFilename = selectedPicture.filename
                    val intent = Intent(context, ViewPictureActivity::class.java)
                    with(intent) {
                        putExtra("noteId", noteId)
                        putExtra("filenames", filenames)
                        putExtra("selectedPictureFilename", selectedFilename)
                    }
                    val options =
                        ActivityOptions.makeSceneTransitionAnimation(requireActivity(), imageView, "pictureTransition")
                    startActivityForResult(intent, 21, options.toBundle())
                }
            }
        }
        adapter.addDelegate(PictureItem(imageListener, files = files))

        textItemAdapterDelegate = TextItemAdapterDelegate(
            prefs,
            object : Function2<Int, Int, Boolean> {
                // Returns true only when the editor was started, so the delegate can handle the
                // tap itself otherwise. The "oneClickEditPref" preference defaults to true.
                // Editing is refused while the view model's note is pending download, open in
                // another edit session, trashed or locked. The editor receives the tapped position
                // and character offset.
                override fun invoke(pos: Int, charIndex: Int): Boolean {
                    var handled = false
                    val userWantsInstantEditing = prefs.sharedPreferences.getBoolean("oneClickEditPref", true)
                    if (userWantsInstantEditing) {
                        val noteViewModel = viewModel
                        val noteState = noteViewModel.noteDetails.value?.note
                        val cannotEdit =
                            noteState?.isPendingDownload ?: false ||
                                (noteState != null && noteViewModel.editSessions.isBeingEdited(noteState.id)) ||
                                noteState?.inTrash ?: false ||
                                noteState?.isLocked ?: false
                        if (noteState != null && !cannotEdit) {
                            startActivity(
                                EditNoteActivity.getStartingIntent(
                                    context = requireContext(),
                                    noteId = note!!.id,
                                    clickedPos = pos,
                                    charIndex = charIndex
                                )
                            )
                            handled = true
                        }
                    }

                    return handled
                }
            }
        )
        adapter.addDelegate(SpacerItem(enabled = true))
        adapter.addDelegate(textItemAdapterDelegate)

        adapter.dataChangedListener = object : DataChangedListener {
            // Every change reported by the adapter triggers a full save; the from and to range is
            // not used.
            override fun onDataChanged(from: Int, to: Int) {
                saveNoteChanges()
            }
        }

        // Kept in a field and attached to the list so that ItemMoveCallback can act on the
        // adapter's rows.
        itemTouchHelper = ItemTouchHelper(ItemMoveCallback(adapter))
        itemTouchHelper!!.attachToRecyclerView(view_note_recycler)

        viewModel.searchString.observe(
            viewLifecycleOwner,
            Observer { searchString ->
                getSearchNavigator(searchString.isNotBlank())?.run {
                    visibility = if (searchString.isNotBlank()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    setQuery(searchString)
                    adapter.notifyDataSetChanged()
                }
            }
        )

        viewModel.showOptionsMenu.observe(
            viewLifecycleOwner,
            Observer { show ->
                setHasOptionsMenu(show)
            }
        )

        // Any state other than SuccessState first clears the screen. When a note was shown, the
        // message view's three fields are each reset and notified, and the adapter is emptied. The
        // `when` then switches the content view to progress, error or message.
        viewModel.noteState().observe(
            viewLifecycleOwner,
            Observer { state ->
                if (state !is SuccessState<*>) {
                    // No note to show anymore: reset the screen
                    image_container?.cancelPendingLoads()

                    Timber.d("Going to clear note")
                    setMenuVisibility(false)
                    // A non-zero noteId is the sign that something is on screen to clear.
                    if (noteId != 0L) {
                        note_message?.let { message ->
                            val messageLiveData = message.noteMessageLiveData
                            messageLiveData.note = null
                            messageLiveData.notifyChanged()
                            messageLiveData.hasNameConflict = false
                            messageLiveData.notifyChanged()
                            messageLiveData.hasPicturesPendingDownload = false
                            messageLiveData.notifyChanged()
                        }
                        adapter.items = ArrayList()
                        adapter.notifyDataSetChanged()
                        adapter.notifyDataSetChanged()
                    }
                    noteId = 0L
                    note = null
                }
                when (state) {
                    is SuccessState<*> -> {
                        content_switcher.showContent()
                        val details = state.data as NoteDetails
                        val loadedNote = details.note
                        note = loadedNote
                        noteId = loadedNote.id
                        note_message.setNote(loadedNote)

                        // Name-conflict warnings need the preference to be on and a saved note
                        // with a positive id. Any conflict count above 0 sets the flag.
                        if (prefs.isNameCollisionWarning() && noteId > 0) {
                            note_message.setHasNameConflict(details.nameConflicts > 0)
                        }

                        val displayItems = ArrayList<Any>()
                        // The header takes adapter position 0, so each note item sits one position
                        // after its index in the note.
                        displayItems.add(NoteHeaderItem(details.note, NoteHeaderListener(this)))
                        displayItems.addAll(details.note.itemsForDisplay())

                        Timber.d("Going to set data to RecyclerView")
                        // Saving the layout manager's state before setItems and restoring it after
                        // keeps the scroll position when the same note reloads.
                        val recyclerViewState = view_note_recycler.layoutManager?.onSaveInstanceState()
                        adapter.setItems(displayItems)
                        view_note_recycler.layoutManager?.onRestoreInstanceState(recyclerViewState)

                        setMenuVisibility(true)
                        note_message.setHasPicturesPendingDownload(details.picturesPendingDownload > 0)
                    }
                    is LoadingState -> {
                        content_switcher.showProgress()
                    }
                    is ErrorState -> {
                        content_switcher.showError(state.error)
                    }
                    is MessageState -> {
                        content_switcher.showMessage(state.message)
                    }
                }
            }
        )

        viewModel.noteDetails.observe(
            viewLifecycleOwner,
            Observer { details ->
                getSearchNavigator(details?.note?.searchResult != null)?.run {
                    setHitIndex(details?.note?.searchResult)
                    checklistItemAdapterDelegate.searchResult = details?.note?.searchResult
                    textItemAdapterDelegate.searchResult = details?.note?.searchResult
                }
            }
        )
    }

    private fun requireAdapter(): ViewNoteAdapter {
        return adapter
    }

    private fun getSearchNavigator(show: Boolean): SearchHitNavigator? {
        // Looks for an already-inflated navigator first, because a ViewStub can be inflated only
        // once. Returns null when none exists and `show` is false. When inflating, a view must
        // exist, and the fragment becomes the callback.
        var navigator: SearchHitNavigator? = view?.findViewById(R.id.search_hit_navigator)
        if (navigator != null) {
            return navigator
        }

        if (show) {
            val stub = view!!.findViewById<ViewStub>(R.id.search_hit_navigator_stub)
            navigator = stub.inflate() as SearchHitNavigator
            navigator.callback = this
        }

        return navigator
    }

    override fun onHitSelected(hit: SearchHit) {
        // Rebinds the row of the previous hit and then the row of the new hit, so each row can
        // redraw with the hit that now applies.
        val previousHit = textItemAdapterDelegate.searchHit
        if (previousHit != null) {
            adapter.notifyItemChanged(previousHit.position)
        }
        checklistItemAdapterDelegate.searchHit = hit
        textItemAdapterDelegate.searchHit = hit
        adapter.notifyItemChanged(hit.position)

        // The header item takes the first adapter position
        val hitItem = viewModel.noteDetails.value?.note?.items?.getOrNull(hit.position - 1) as ListEntry?
        if (hitItem != null) {
            if (hitItem is ParagraphItem) {
                scrollToHit(hit.position, hit.charIndex)
            } else {
                view_note_recycler.smoothScrollToPosition(hit.position)
            }
        }
    }

    private fun printNote() {
        // Only reached from the menu, after onOptionsItemSelected has already checked that a note
        // is loaded.
        val safeNote = note ?: throw IllegalStateException("No note selected")
        printer.get().print(requireContext(), listOf(safeNote))
    }

    override fun onItemClicked(recyclerView: RecyclerView, clickedPos: Int, v: View) {
        // Only editable rows react to a click, by opening the editor; clicks on all other rows are
        // ignored.
        when (adapter.items.getOrNull(clickedPos)) {
            is EditableItem -> openEditor()
        }
    }

    fun scrollToHit(position: Int, charIndex: Int) {
        // The row at this position must be a TextItemViewHolder whose itemView is a TextView.
        val holder = view_note_recycler.findViewHolderForAdapterPosition(position) as TextItemViewHolder?
        if (holder == null) {
            // The list is not fully-materialized yet so we need to wait for those positions to show up
            view_note_recycler.apply {
                scrollToPosition(position)
                post(ScrollToHitRunnable(this@ViewNoteFragment, position, charIndex))
            }
            return
        }

        val tv = (holder.itemView as TextView)
        val layout = tv.layout
        // Finds the pixel top of the line holding the offset. With the hit on a line whose top is
        // 120 px, the scroll offset is -120, which puts the item 120 px above the list's top so
        // that line sits at the top edge.
        val line = layout.getLineForOffset(charIndex)
        val height = layout.getLineTop(line)

        val llm = view_note_recycler.layoutManager as LinearLayoutManager
        llm.scrollToPositionWithOffset(position, -height)
    }

    fun openEditor() {
        val noteToEdit = note
        // Does nothing with no note, or when the note is trashed, locked or pending download,
        // matching the checks used for tap-to-edit.
        if (noteToEdit == null || noteToEdit.inTrash || noteToEdit.isLocked || noteToEdit.isPendingDownload) return
        val activity = requireActivity()
        val intent = EditNoteActivity.getStartingIntent(
            context = activity,
            noteId = noteId
        )
        startActivity(intent)
    }

    override fun onStopSearching() {
        viewModel.clearSearchString()
    }

    private fun saveNoteChanges() {
        // The lock covers only the check and the launch; the persist itself runs later in the
        // coroutine. Trashed and read-only notes are never saved from here.
        synchronized(this) {
            val noteToSave = note
            if (noteToSave != null && !noteToSave.inTrash && !noteToSave.isReadOnly) {
                launch {
                    noteToSave.persistNote(noteViewModel = viewModel)
                }
            }
        }
    }
}
