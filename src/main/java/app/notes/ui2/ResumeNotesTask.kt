/*
 * Runs the resume steps of the notes screen in order: a possible startup sync, the first-start
 * flag, the app lock hookup, then the activity's pending intent. Intent handling stops at the
 * first match: a positive noteId selects that note, a notebookId of zero or more goes to openNote,
 * and a data URI is posted to importTrigger. Without a match, a logged-in session resets
 * loadNotesTrigger before notes are refreshed if empty. newIntent is cleared last in every case,
 * so a later resume does not replay the same intent.
 */
package app.notes.ui2

import android.content.Intent
import app.logbook.AccountDao
import app.notes.util.AppUtils
import logging.Log2
import nl.prinelia.notes.notes.main.NotesActivity
import security.AppLockManager
import java.util.concurrent.TimeUnit

class ResumeNotesTask(
    private val activity: NotesActivity
) {

    suspend operator fun invoke() {
        val vm = activity.viewModel
        val newIntent = activity.newIntent

        val log = Log2.log
        log.i("Going to resume NotesViewModel")

        val syncState = vm.draftStore
        val isSyncEnabled = syncState.settings.syncEnabled
        // A startup sync runs only if sync is enabled and the "sync" rate limiter, checked with a
        // 15-minute window, does not hold it back.
        // Asked only while sync is enabled: the limiter records a run, and a resume without sync is none.
        val isRateLimited = isSyncEnabled && syncState.rateLimiter.shouldRateLimit("sync", TimeUnit.MINUTES, 15L)
        val settingsStore = vm.noteSortUseCase
        if (isSyncEnabled && !isRateLimited) {
            if (settingsStore.preferences.getBoolean("needFirstSync", false)) {
                log.i("Performing first auto sync")
            } else {
                log.i("Performing startup sync")
            }
            // The first sync and the startup sync make the same requestSync(false) call.
            // needFirstSync only picks the log line and is not cleared here.
            vm.syncScheduler.requestSync(false)
        }

        // Indicate first start
        if (settingsStore.preferences.getBoolean("firstStart", true)) {
            log.i("This is the first app start!")
            val editor = settingsStore.preferences.edit()
            editor.putBoolean("firstStart", false)
            editor.apply()
        }

        val appLockManager = vm.appLockManager as AppLockManager
        appLockManager.mainViewModel = vm
        // Set after the manager gets the view model; isLoading copies the lock state once per
        // resume.
        vm.isLoading.value = appLockManager.locked

        run intent@{
            // Intent handling
            if (newIntent != null && newIntent.action == Intent.ACTION_VIEW) {
                if (newIntent.hasExtra("noteId")) {
                    val noteId = newIntent.getLongExtra("noteId", -1L)
                    // Zero and the -1 default are both rejected, so a noteId of 0 falls through to
                    // the notebookId check.
                    if (noteId > 0L) {
                        vm.selectNote(noteId, true)
                        return@intent
                    }
                }

                if (newIntent.hasExtra("notebookId")) {
                    val notebookId = newIntent.getLongExtra("notebookId", -1L)
                    if (notebookId > -1L) {
                        vm.openNote(notebookId)
                        return@intent
                    }
                }

                val intentUri = newIntent.data
                if (intentUri != null) {
                    vm.importTrigger.value = intentUri
                    return@intent
                }
            }

            val isLoggedIn = (vm.accountRepository as AccountDao).session.loggedInUser != null
            if (isLoggedIn) {
                AppUtils.resetItems(vm.loadNotesTrigger)
            }
            vm.refreshNotesIfEmpty()
        }

        // The intent has been handled
        activity.newIntent = null
    }

}
