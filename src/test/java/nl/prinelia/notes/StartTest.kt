package nl.prinelia.notes

import android.app.Activity
import android.net.ConnectivityManager
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.children
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.inspector.WindowInspector
import android.widget.AbsListView
import androidx.appcompat.view.menu.ActionMenuItemView
import android.content.Intent
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.preference.PreferenceManager
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.WorkForegroundUpdater
import androidx.work.impl.utils.WorkProgressUpdater
import app.logbook.NotebookRepository
import app.notes2.Note
import app.notes2.NoteTitle
import app.notes2.Notebook2
import app.notes2.RawContent
import domain.AppDatabase
import kotlinx.coroutines.runBlocking
import nl.prinelia.notes.intro.FirstStartActivity
import nl.prinelia.notes.feature.settings.presentation.SettingsActivity
import nl.prinelia.notes.migration.MigrationActivity
import nl.prinelia.notes.sync.setup.SyncSetupActivity
import app.settings.SettingsViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import ui.dialog.AccountKind
import nl.prinelia.notes.notes.main.NotesActivity
import nl.prinelia.notes.onboarding.presentation.OnboardingActivity
import app.onboarding.FirstStartNoteCreator
import org.junit.After
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import text.normalizeText
import time.Timestamp
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

/** The app's start as the host runs it: NotesApplication.onCreate, then the launcher. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @After
    fun tearDown() = stopApp()

    @Test
    fun onCreateStoresFirstStartAndSchedulesTheDailyWorks() {
        val app = ApplicationProvider.getApplicationContext<NotesApplication>()
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        assertTrue(prefs.getLong("installTime", -1L) > 0)
        assertEquals(1, prefs.getInt("startupCount", 0))

        val works = WorkManager.getInstance(app)
        assertEquals(WorkInfo.State.ENQUEUED, works.getWorkInfosForUniqueWork("cleanUp").get().single().state)
        assertEquals(WorkInfo.State.ENQUEUED, works.getWorkInfosForUniqueWork("indexing").get().single().state)
        // No backup frequency and no cloud service: nothing of the backup is scheduled.
        assertTrue(works.getWorkInfosForUniqueWork("backup").get().none { it.state == WorkInfo.State.ENQUEUED })
    }

    @Test
    fun acceptingTheTermsCreatesTheFirstNoteAndOpensTheNotes() {
        val app = ApplicationProvider.getApplicationContext<NotesApplication>()
        // A fresh install: the launcher sends the user to the onboarding.
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        val onboardingIntent = shadowOf(notes).nextStartedActivity
        assertEquals(OnboardingActivity::class.java.name, onboardingIntent.component!!.className)

        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java, onboardingIntent).setup().get()
        runBlocking { FirstStartNoteCreator(onboarding.viewModel).create() }
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("acceptedTerms", false))
        assertEquals(NotesActivity::class.java.name, shadowOf(onboarding).nextStartedActivity.component!!.className)
        val stored = runBlocking { GlobalContext.get().get<AppDatabase>().getAllNotes() }
        assertEquals(listOf(app.getString(R.string.first_start_note_title)), stored.map { it.title.title })
    }

    @Test
    fun theOnboardingsOptionsOpenTheSyncSetupTheMigrationAndTheBackups() {
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java, shadowOf(notes).nextStartedActivity).setup().get()
        idle()
        click(onboarding, onboarding.getString(R.string.pref_synchronization))
        assertEquals(SyncSetupActivity::class.java.name, shadowOf(onboarding).nextStartedActivityForResult.intent.component!!.className)
        click(onboarding, onboarding.getString(R.string.migration_assistant))
        assertEquals(MigrationActivity::class.java.name, shadowOf(onboarding).nextStartedActivity.component!!.className)
        click(onboarding, onboarding.getString(R.string.backups))
        // The settings open at their backups section.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(onboarding).nextStartedActivity).setup().get()
        idle()
        assertEquals(AccountKind.BackupAndImport, settings.getViewModel<SettingsViewModel>().focusedSection.value)
    }

    @Test
    fun finishingTheIntroAcceptsTheTermsAndOpensTheNotes() {
        val app = ApplicationProvider.getApplicationContext<NotesApplication>()
        val intro = Robolectric.buildActivity(FirstStartActivity::class.java).setup().get()
        // Two slides forward, then the last slide's button finishes.
        repeat(3) { intro.binding.button.performClick() }
        shadowOf(Looper.getMainLooper()).idle()

        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        assertTrue(prefs.getBoolean("acceptedTerms", false))
        assertFalse(prefs.getBoolean("firstStart", true))
        assertEquals(NotesActivity::class.java.name, shadowOf(intro).nextStartedActivity.component!!.className)
        assertTrue(intro.isFinishing)
    }
}

/** Ends what NotesApplication.onCreate started, so that the next test's application can start. */
fun stopApp() {
    stopKoin()
    // WorkManager keeps its instance in statics that outlive the application of one test.
    listOf("sDelegatedInstance", "sDefaultInstance").forEach {
        val field = Class.forName("androidx.work.impl.WorkManagerImpl").getDeclaredField(it)
        field.isAccessible = true
        field.set(null, null)
    }
    // koin-compose's composition locals keep the first Koin they were read with as their default;
    // each test starts a new one, so the defaults are made to look it up again.
    listOf("LocalKoinScope", "LocalKoinApplication").forEach { name ->
        val local = Class.forName("org.koin.compose.KoinApplicationKt").getDeclaredField(name).apply { isAccessible = true }.get(null)
        val factory = Class.forName("org.koin.compose.KoinApplicationKt\$$name\$1").getField("INSTANCE").apply { isAccessible = true }.get(null)
        val holder = Class.forName("androidx.compose.runtime.LazyValueHolder").getConstructor(Function0::class.java).newInstance(factory)
        Class.forName("androidx.compose.runtime.CompositionLocal").getDeclaredField("defaultValueHolder").apply { isAccessible = true }.set(local, holder)
    }
    // androidx.startup and ProcessLifecycleOwner keep the first application's start-up in statics: the next
    // application's start-up provider runs the initializers again, on an owner that has seen no screen.
    Class.forName("androidx.startup.AppInitializer").getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    (Class.forName("androidx.lifecycle.LifecycleDispatcher").getDeclaredField("initialized").apply { isAccessible = true }.get(null) as AtomicBoolean).set(false)
    val owner = ProcessLifecycleOwner.get()
    mapOf("registry" to LifecycleRegistry(owner), "startedCounter" to 0, "resumedCounter" to 0, "pauseSent" to true, "stopSent" to true)
        .forEach { (name, value) -> ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.set(owner, value) }
    // The file provider keeps each authority's roots, the data folders of the test that first shared a file.
    (Class.forName("android.support.v4.content.FileProvider").getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
}

/**
 * Taps the drawn control that shows [text] on [screen]; a list that has not drawn it yet is
 * scrolled on, item by item, until it does.
 */
fun click(screen: Activity, text: String) {
    fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.children?.flatMap { views(it) }?.toList() ?: emptyList())
    fun nodes(): List<SemanticsNode> = views(screen.window.decorView).filterIsInstance<ViewRootForTest>()
        .flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
    var item = 0
    while (true) {
        val node = nodes().firstOrNull { node ->
            SemanticsActions.OnClick in node.config && node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true
        }
        if (node != null) {
            node.config[SemanticsActions.OnClick].action!!.invoke()
            idle()
            return
        }
        val list = nodes().firstOrNull { SemanticsActions.ScrollToIndex in it.config }
        // Past the list's last item, the scroll is refused.
        val scrolled = runCatching { list?.config?.get(SemanticsActions.ScrollToIndex)?.action?.invoke(++item) }.getOrNull()
        if (scrolled != true) error("\"$text\" is not drawn")
        repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
    }
}

/** The start after the onboarding: the terms accepted, so that the launcher opens the notes. */
fun acceptTerms() {
    PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext<NotesApplication>()).edit().putBoolean("acceptedTerms", true).commit()
}

/** The host opens [type]'s screen for [intent] over [below]: [below] paused, the new screen shown, [below] stopped. */
fun <T : Activity> open(below: ActivityController<*>, type: Class<T>, intent: Intent): ActivityController<T> =
    Robolectric.buildActivity(type, intent).also { below.pause(); it.setup(); below.stop() }

/** The host ends the finished [top]: [below] shown again, [top] stopped and destroyed. */
fun close(top: ActivityController<*>, below: ActivityController<*>) {
    top.pause()
    below.restart().resume()
    top.stop().destroy()
}

/**
 * What a device starts with the application and Robolectric doesn't (it installs none of the manifest's providers):
 * androidx.startup's provider, which runs the initializers the manifest names (ProcessLifecycleOwner's).
 */
fun startUp() {
    Robolectric.buildContentProvider(InitializationProvider::class.java).create()
}

/** Lets the main looper and the app's own threads finish what they have queued. */
fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

/** What [activity]'s windows draw, its menus' popups included: the nodes of each Compose root, merged as a reader gets them. */
@OptIn(ExperimentalComposeUiApi::class)
fun drawn(activity: Activity): List<SemanticsNode> {
    frames(2)
    val windowManager = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
    @Suppress("UNCHECKED_CAST")
    val windows = windowManager.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(windowManager) as List<View>
    fun all(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.children?.flatMap { all(it) }?.toList() ?: emptyList())
    // The host draws no frames; as a device's frame does, and as Compose's test rule does, each root lays out what changed.
    val token = activity.window.decorView.applicationWindowToken
    return windows.filter { it === activity.window.decorView || (token != null && it.applicationWindowToken == token) }.flatMap { all(it) }.filterIsInstance<ViewRootForTest>()
        .flatMap { it.measureAndLayoutForTest(); it.semanticsOwner.getAllSemanticsNodes(true) }
}

/** The words a drawn node shows or is described by. */
fun SemanticsNode.labels() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
    config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

/** Taps the drawn control that shows [label], as a user can: only one that is seen, inside its window and more than 0 px. */
fun tap(activity: Activity, label: String) {
    val control = drawn(activity).filter { it.config.getOrNull(SemanticsActions.OnClick) != null && label in it.labels() }
        .singleOrNull { !it.boundsInWindow.isEmpty } ?: error("No \"$label\" is seen among ${drawn(activity).map { it.labels() to it.boundsInWindow }}")
    control.config[SemanticsActions.OnClick].action!!.invoke()
    frames()
}

/** Long taps the drawn row that shows [label], as [tap] taps it. */
fun longTap(activity: Activity, label: String) {
    val row = drawn(activity).filter { it.config.getOrNull(SemanticsActions.OnLongClick) != null && label in it.labels() }
        .single { !it.boundsInWindow.isEmpty }
    row.config[SemanticsActions.OnLongClick].action!!.invoke()
    frames()
}

/** Taps [item] in the drawn bar's overflow menu, opened from its "More options" button. */
fun tapInOverflow(activity: Activity, item: String) {
    tap(activity, "More options")
    tap(activity, item)
}

/** Types [title] into the note editor's first drawn field, its title, as the keyboard does (the field's set-text action). */
fun typeTitle(editor: Activity, title: String) {
    val field = drawn(editor).filter { it.config.getOrNull(SemanticsProperties.EditableText) != null }.minBy { it.boundsInWindow.top }
    field.config[SemanticsActions.SetText].action!!.invoke(androidx.compose.ui.text.AnnotatedString(title))
    idle()
}

/** Opens [notebook] from the drawn drawer. */
fun openNotebook(activity: Activity, notebook: String) {
    tap(activity, "Open the drawer")
    tap(activity, notebook)
}

/**
 * Moves the clock on in [steps] of 50 ms, the app's own threads given time too, so that what changed is drawn and what
 * moves (the drawer, a menu) comes to rest. The host draws frames only as the clock moves: an open menu's popup asks
 * for one frame after another without end (Compose polls where it stands), which a plain idle would follow forever.
 */
fun frames(steps: Int = 20) {
    // Compose's main dispatcher outlives a test: the host drops what a test's looper and frames still held when it ended,
    // while the dispatcher, marking those as asked for, would wait on them for good. Each step hands it its run again.
    val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
    val run = AndroidUiDispatcher::class.java.getDeclaredField("dispatchCallback").apply { isAccessible = true }.get(dispatcher) as Choreographer.FrameCallback
    ShadowChoreographer.setPaused(true)
    try {
        repeat(steps) {
            dispatcher.choreographer.postFrameCallback(run)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
    } finally {
        ShadowChoreographer.setPaused(false)
    }
}

/** The host reports a connection to the internet, on Wi-Fi. */
fun onWifi() {
    val app = ApplicationProvider.getApplicationContext<NotesApplication>()
    val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
    val capabilities = ShadowNetworkCapabilities.newInstance()
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
}

/** A note in the first notebook, not yet stored. */
fun note(title: String, text: String, date: Timestamp = Timestamp.fromEpochSeconds(1)) = Note(createdDate = date, updatedDate = date,
    notebookId = 0L, title = NoteTitle(title, titleNormalized = normalizeText(title)), content = RawContent(text, null))

/** Stores a notebook at the top; returns its id. */
fun createNotebook(title: String, isLocked: Boolean = false) =
    runBlocking { GlobalContext.get().get<NotebookRepository>().insert(Notebook2(title = title, isLocked = isLocked, created = Timestamp.now())).id }

/** Runs [worker] as WorkManager does: made by the app's worker factory, then doWork. */
fun runWorker(worker: Class<out CoroutineWorker>, tag: String): ListenableWorker.Result {
    val app = ApplicationProvider.getApplicationContext<NotesApplication>()
    val work = WorkManagerImpl.getInstance(app)
    val config = work.configuration
    val params = WorkerParameters(UUID.randomUUID(), Data.EMPTY, listOf(tag), WorkerParameters.RuntimeExtras(), 0, 0,
        config.executor, config.workerCoroutineContext, work.workTaskExecutor, config.workerFactory,
        WorkProgressUpdater(work.workDatabase, work.workTaskExecutor),
        WorkForegroundUpdater(work.workDatabase, work.processor, work.workTaskExecutor))
    val made = worker.cast(config.workerFactory.createWorkerWithDefaultFallback(app, worker.name, params))!!
    return runBlocking { made.doWork() }
}

/**
 * Taps [title] in [activity]'s options menu as its action bar draws it: the item's own button in
 * the bar, or else the bar's overflow button and then the item's row in the menu that drops down.
 */
fun tapMenuItem(activity: Activity, title: String) {
    fun shown(root: View, text: String, flags: Int) = ArrayList<View>().also { root.findViewsWithText(it, text, flags) }
    idle()
    val bar = activity.window.decorView
    val button = shown(bar, title, View.FIND_VIEWS_WITH_TEXT).firstOrNull { it is ActionMenuItemView }
    if (button != null) return assertTrue(button.performClick())
    val more = activity.getString(androidx.appcompat.R.string.abc_action_menu_overflow_description)
    shown(bar, more, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).single().performClick()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    val rows = WindowInspector.getGlobalWindowViews().last()
    var row = shown(rows, title, View.FIND_VIEWS_WITH_TEXT).single()
    while (row.parent !is AbsListView) row = row.parent as View
    val list = row.parent as AbsListView
    list.performItemClick(row, list.getPositionForView(row), 0)
    idle()
}
