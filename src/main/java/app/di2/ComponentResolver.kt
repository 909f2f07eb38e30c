package app.di2

import android.content.ComponentCallbacks
import app.backup.prompt.NotePrinter
import app.coroutine.fetch.SaveNotebookUseCase
import app.flow.AdsManager
import core.FlowSource
import app.flow.NotebookFetcher
import logbook.NotesDatabase
import app.notes.usecase.GetNotesUseCase
import app.notes.usecase.SaveNoteUseCase
import app.notes3.NoteDeleter
import app.notes3.NoteRestorer
import app.notes4.NoteRichContentUpdater
import inject.getKoinScope
import app.storage2.AppFileLocations
import app.ui.state.UiText
import app.ui.SyncStatusHolder
import app.ui2.CloudClient
import billing.manager.BillingLifecycleObserver
import billing.manager.BillingManager
import notes.sync.SyncController
import database.AppDatabase
import database.MetadataRepository
import navigation.IntentFactory
import settings.BackupSettings
import analytics.Analytics
import kotlin.jvm.functions.Function0

// Looks up the dependency selected by index in the Koin scope of the given component
class ComponentResolver(
    val callbacks: ComponentCallbacks,
    val index: Int
) : Function0<Any> {
    /**
     * Every call resolves again with no qualifier and no parameters, so whether instances are
     * shared depends on the Koin definitions.
     */
    override fun invoke(): Any {
        // The index is a positional contract with callers such as EmptyStateFragment, which passes
        // 1 and casts the result to CloudClient, so renumbering or reordering branches changes
        // what existing callers receive.
        return when (index) {
            0 -> callbacks.getKoinScope().get(null, null, MigrationSender::class)
            // Several indices resolve the same type: 1, 2, 3 and 21 give CloudClient, 5 and 7 give
            // IntentFactory, 9 and 26 give UiText, and 10 and 14 give FlowSource.
            1 -> callbacks.getKoinScope().get(null, null, CloudClient::class)
            2 -> callbacks.getKoinScope().get(null, null, CloudClient::class)
            3 -> callbacks.getKoinScope().get(null, null, CloudClient::class)
            4 -> callbacks.getKoinScope().get(null, null, BillingManager::class)
            5 -> callbacks.getKoinScope().get(null, null, IntentFactory::class)
            6 -> callbacks.getKoinScope().get(null, null, BackupSettings::class)
            7 -> callbacks.getKoinScope().get(null, null, IntentFactory::class)
            8 -> callbacks.getKoinScope().get(null, null, NotebookFetcher::class)
            9 -> callbacks.getKoinScope().get(null, null, UiText::class)
            10 -> callbacks.getKoinScope().get(null, null, FlowSource::class)
            11 -> callbacks.getKoinScope().get(null, null, MetadataRepository::class)
            12 -> callbacks.getKoinScope().get(null, null, SaveNotebookUseCase::class)
            13 -> callbacks.getKoinScope().get(null, null, AdsManager::class)
            14 -> callbacks.getKoinScope().get(null, null, FlowSource::class)
            15 -> callbacks.getKoinScope().get(null, null, BillingLifecycleObserver::class)
            16 -> callbacks.getKoinScope().get(null, null, NoteRestorer::class)
            17 -> callbacks.getKoinScope().get(null, null, SaveNoteUseCase::class)
            18 -> callbacks.getKoinScope().get(null, null, NoteRichContentUpdater::class)
            19 -> callbacks.getKoinScope().get(null, null, SyncController::class)
            20 -> callbacks.getKoinScope().get(null, null, SyncStatusHolder::class)
            21 -> callbacks.getKoinScope().get(null, null, CloudClient::class)
            22 -> callbacks.getKoinScope().get(null, null, Analytics::class)
            23 -> callbacks.getKoinScope().get(null, null, NoteDeleter::class)
            24 -> callbacks.getKoinScope().get(null, null, AppFileLocations::class)
            25 -> callbacks.getKoinScope().get(null, null, GetNotesUseCase::class)
            26 -> callbacks.getKoinScope().get(null, null, UiText::class)
            27 -> callbacks.getKoinScope().get(null, null, AppDatabase::class)
            // Index 29 and any unlisted value, including negatives, fall through to NotePrinter
            // rather than failing.
            28 -> callbacks.getKoinScope().get(null, null, NotesDatabase::class)
            else -> callbacks.getKoinScope().get(null, null, NotePrinter::class)
        }
    }
}
