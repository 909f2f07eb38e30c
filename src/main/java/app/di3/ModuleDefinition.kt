package app.di3

import android.app.Application
import android.content.Context
import android.content.res.Resources
import androidx.work.WorkerParameters
import app.account.AccountSource
import app.analytics.Analytics
import app.backup.BackupSettings
import app.backup.prompt.BackupPromptChecker
import app.data2.NoteDataSource
import app.di.AccountRepository
import app.di.AppDatabase
import app.di.AppLockManagerContract
import app.di.EncryptionKey
import app.di.MetadataRepository
import app.di.SettingsStore
import app.encryption.EncryptionManager
import app.flags.FeatureFlags
import app.flags.FeatureToggles
import app.flow.AdsManager
import app.flow.FlowController
import app.flow.NotebookDeleter
import app.flow.NotebookFetcher
import app.keyunlock.KeyUnlockViewModel
import app.logbook.LogbookContext
import app.logbook.NotesDatabase
import app.notes.events.NoteListeners
import app.notes.list.NoteListSettings
import app.notes.ui2.NoteListViewModel
import app.notes.ui4.NoteDataStore
import app.notes.ui4.NoteDataViewModel
import app.notes.usecase.SaveNoteUseCase
import app.notes2.IndexFetcher
import app.notes2.IndexStore
import app.notes2.SyncCache
import app.notes3.LockedNoteLoader
import app.notes3.NoteDeleter
import app.notes3.NoteExporter
import app.notes3.NoteFilter
import app.notes3.NoteListProcessor
import app.notes3.NoteRestorer
import app.notes3.NoteStatusChecker
import app.notes3.NoteTrasher
import app.notes3.SearchEngine
import app.notes3.SearchIndexer
import app.notes3.SortedNoteLoader
import app.notes3.TrashSyncRunner
import app.notes4.NoteInfoCalculator
import app.notes4.NoteInfoFormatter
import app.notes5.NoteInfoViewModel
import app.notebooks.fix.Indexer
import app.notebooks.fix.NoteBodyFixer
import app.notebooks.fix.NoteTypeFixer
import app.notebooks.fix.NotebookMigrator
import app.notebooks.fix.NotebookParentFixer
import app.notebooks.fix.NotesMigration
import app.notebooks.fix.PictureExtensionFixer
import app.notebooks.fix.PictureMigrator
import app.notebooks.fix.PictureNoteMigrator
import app.notebooks.fix.SearchIndexFixer
import app.notebooks.fix.TagFixer
import app.crypto.PassphraseProvider
import app.coroutine.fetch.SaveNotebookUseCase
import app.storage2.AppFileLocations
import app.sync.ui.SyncSetupViewModel
import app.sync2.AttachmentSync
import app.sync2.CloudSyncer
import app.sync2.NotesIndexSyncer
import app.sync2.NotesSyncer
import app.ui.DataIssuesViewModel
import app.ui.SyncStatusHolder
import app.ui2.CrashReporter
import app.ui2.CrashlyticsClient
import app.ui2.CrashlyticsProvider
import app.ui2.ErrorLogger
import ads.view.DonationRepository
import ads.view.DonationViewModel
import ads.view.RewardedDonationViewModel
import billing.manager.BillingManager
import feature.cloudaccounts.ui.CloudFolderDeleter
import nl.prinelia.notes.notes.CleanUpWorker
import nl.prinelia.notes.notes.IndexWorker
import nl.prinelia.notes.sync.SyncWorker
import notes.issue.NotebooksWithIssueFinder
import notes.issue.NotesWithIssueFinder
import notes.sync.SyncController
import notes.sync.SyncSettings
import photo.AttachmentRepository

// Builds the dependency for the definition selected by definitionIndex.
class ModuleDefinition(@JvmField val definitionIndex: Int) :
    Function2<D9.a_2, A9.a_2, Any?> {

    /**
     * Each index yields one fixed type, but the result is typed Any?, so a caller must expect the
     * type listed for its index. Any index not listed, negatives included, builds
     * CloudFolderDeleter instead of failing, so a new definition needs its own branch.
     */
    override fun invoke(scope: D9.a_2, params: A9.a_2): Any? = when (definitionIndex) {
        0 -> CrashlyticsProvider(scope.a(null, null, Context::class))
        1 -> NotesWithIssueFinder(scope.a(null, null, NotebookFetcher::class), scope.a(null, null, AppDatabase::class), scope.a(null, null, BackupSettings::class))
        2 -> NotesIndexSyncer(scope.a(null, null, BackupSettings::class), scope.a(null, null, IndexStore::class), scope.a(null, null, IndexFetcher::class), scope.a(null, null, ErrorLogger::class))
        3 -> CloudSyncer(scope.a(null, null, NotebookDeleter::class), scope.a(null, null, EncryptionManager::class), scope.a(null, null, NotebookFetcher::class), scope.a(null, null, LogbookContext::class), scope.a(null, null, MetadataRepository::class), scope.a(null, null, AppDatabase::class), scope.a(null, null, AttachmentRepository::class), scope.a(null, null, SaveNotebookUseCase::class), scope.a(null, null, SaveNoteUseCase::class), scope.a(null, null, PassphraseProvider::class), scope.a(null, null, SettingsStore::class), scope.a(null, null, SyncStatusHolder::class), scope.a(null, null, BackupSettings::class))
        4 -> AttachmentSync(scope.a(null, null, AppFileLocations::class), scope.a(null, null, LogbookContext::class), scope.a(null, null, AttachmentRepository::class), scope.a(null, null, SyncStatusHolder::class))
        5 -> CrashReporter(scope.a(null, null, FeatureFlags::class), scope.a(null, null, BackupSettings::class))
        6 -> DonationViewModel(scope.a(null, null, BillingManager::class))
        7 -> NoteDataStore(scope.a(null, null, NoteDataSource::class))
        8 -> RewardedDonationViewModel(scope.a(null, null, DonationRepository::class))
        9 -> NoteInfoViewModel(scope.a(null, null, Application::class), scope.a(null, null, NoteInfoCalculator::class), scope.a(null, null, NoteInfoFormatter::class))
        10 -> NoteListViewModel(scope.a(null, null, Analytics::class), scope.a(null, null, Context::class), scope.a(null, null, NoteListeners::class), scope.a(null, null, NoteDeleter::class), scope.a(null, null, NoteStatusChecker::class), scope.a(null, null, AccountRepository::class), scope.a(null, null, DonationRepository::class), scope.a(null, null, NoteFilter::class), scope.a(null, null, AdsManager::class), scope.a(null, null, NotebookFetcher::class), scope.a(null, null, SortedNoteLoader::class), scope.a(null, null, SearchEngine::class), scope.a(null, null, LockedNoteLoader::class), scope.a(null, null, NoteListProcessor::class), scope.a(null, null, BackupPromptChecker::class), scope.a(null, null, FeatureToggles::class), scope.a(null, null, FlowController::class), scope.a(null, null, NoteListSettings::class), scope.a(null, null, AppDatabase::class), scope.a(null, null, BackupSettings::class), scope.a(null, null, NoteRestorer::class), scope.a(null, null, NoteExporter::class), scope.a(null, null, AppLockManagerContract::class), scope.a(null, null, SyncSettings::class), scope.a(null, null, SyncController::class), scope.a(null, null, SyncStatusHolder::class), scope.a(null, null, NoteTrasher::class))
        11 -> {
            // Resolved before the error logger, as the constructor takes the logger first
            val fileLocations: AppFileLocations = scope.a(null, null, AppFileLocations::class)
            // Only the error logger and file locations are obtained while this object is built.
            // The two lazy lookups run on first read, at most once even when several threads read
            // together, and they keep the captured scope for use after this call returns.
            PictureMigrator(scope.a(null, null, ErrorLogger::class), fileLocations, lazy(LazyThreadSafetyMode.SYNCHRONIZED) { scope.a(null, null, NoteStatusChecker::class) }, lazy(LazyThreadSafetyMode.SYNCHRONIZED) { scope.a(null, null, BackupSettings::class) })
        }
        12 -> NoteDataViewModel(scope.a(null, null, NoteDataStore::class), scope.a(null, null, BackupSettings::class))
        13 -> KeyUnlockViewModel(scope.a(null, null, NoteListeners::class), scope.a(null, null, EncryptionKey::class))
        14 -> SyncSetupViewModel(scope.a(null, null, Analytics::class), scope.a(null, null, NoteListeners::class), scope.a(null, null, EncryptionKey::class), scope.a(null, null, BackupSettings::class), scope.a(null, null, SyncController::class), scope.a(null, null, SyncStatusHolder::class))
        // Takes the finder built at index 1.
        15 -> DataIssuesViewModel(scope.a(null, null, NotebooksWithIssueFinder::class), scope.a(null, null, NotesWithIssueFinder::class), scope.a(null, null, Resources::class))
        16 -> CleanUpWorker(scope.a(null, null, Context::class), scope.a(null, null, WorkerParameters::class), scope.a(null, null, TrashSyncRunner::class), scope.a(null, null, SyncStatusHolder::class))
        17 -> IndexWorker(scope.a(null, null, Context::class), scope.a(null, null, WorkerParameters::class), scope.a(null, null, SearchIndexer::class))
        18 -> SyncWorker(scope.a(null, null, Context::class), scope.a(null, null, WorkerParameters::class), scope.a(null, null, NotesSyncer::class), scope.a(null, null, SyncStatusHolder::class))
        // Takes the syncer from index 23, which itself needs the index, cloud and attachment
        // syncers.
        19 -> SyncController(scope.a(null, null, Context::class), scope.a(null, null, NotesDatabase::class), scope.a(null, null, AppDatabase::class), scope.a(null, null, NotesSyncer::class), scope.a(null, null, SyncSettings::class), scope.a(null, null, SyncStatusHolder::class))
        20 -> SyncCache(scope.a(null, null, AppDatabase::class))
        21 -> SyncStatusHolder(scope.a(null, null, LogbookContext::class))
        // Built from the migrators and fixers at indices 11, 25, 26, 27 and 28, so a constructor
        // change in any of those affects this branch too. The arguments are positional and must
        // follow the Indexer constructor order.
        22 -> Indexer(scope.a(null, null, PictureMigrator::class), scope.a(null, null, NotebookMigrator::class), scope.a(null, null, NotesMigration::class), scope.a(null, null, PictureNoteMigrator::class), scope.a(null, null, NoteBodyFixer::class), scope.a(null, null, NoteTypeFixer::class), scope.a(null, null, PictureExtensionFixer::class), scope.a(null, null, TagFixer::class), scope.a(null, null, NotebookParentFixer::class), scope.a(null, null, SearchIndexFixer::class), scope.a(null, null, BackupSettings::class), scope.a(null, null, ErrorLogger::class))
        // Combines the syncers built at indices 2, 3 and 4. SyncWorker (18) and SyncController
        // (19) take this syncer in turn, and NoteListViewModel (10) takes SyncController, so a
        // change here reaches all of them.
        23 -> NotesSyncer(scope.a(null, null, AccountSource::class), scope.a(null, null, EncryptionKey::class), scope.a(null, null, NotesIndexSyncer::class), scope.a(null, null, NotesDatabase::class), scope.a(null, null, AppDatabase::class), scope.a(null, null, CloudSyncer::class), scope.a(null, null, AttachmentSync::class), scope.a(null, null, BackupSettings::class), scope.a(null, null, SyncSettings::class), scope.a(null, null, SyncStatusHolder::class))
        24 -> ErrorLogger(scope.a(null, null, CrashlyticsClient::class))
        25 -> {
            // As at index 11, the logbook, fetcher and deleter are deferred until first use. Only
            // the error logger is obtained while building.
            NotebookMigrator(lazy(LazyThreadSafetyMode.SYNCHRONIZED) { scope.a(null, null, LogbookContext::class) }, lazy(LazyThreadSafetyMode.SYNCHRONIZED) { scope.a(null, null, NotebookFetcher::class) }, lazy(LazyThreadSafetyMode.SYNCHRONIZED) { scope.a(null, null, NotebookDeleter::class) }, scope.a(null, null, ErrorLogger::class))
        }
        26 -> {
            // Same split as index 25: three deferred lookups and the error logger obtained now.
            NotesMigration(lazy(LazyThreadSafetyMode.SYNCHRONIZED) { scope.a(null, null, LogbookContext::class) }, lazy(LazyThreadSafetyMode.SYNCHRONIZED) { scope.a(null, null, NoteStatusChecker::class) }, lazy(LazyThreadSafetyMode.SYNCHRONIZED) { scope.a(null, null, BackupSettings::class) }, scope.a(null, null, ErrorLogger::class))
        }
        27 -> {
            // Unlike indices 25 and 26, the repository is obtained now along with the error
            // logger. Only the status checker is deferred.
            PictureNoteMigrator(scope.a(null, null, AttachmentRepository::class), lazy(LazyThreadSafetyMode.SYNCHRONIZED) { scope.a(null, null, NoteStatusChecker::class) }, scope.a(null, null, ErrorLogger::class))
        }
        28 -> NoteTypeFixer(scope.a(null, null, AppFileLocations::class), scope.a(null, null, ErrorLogger::class))
        else -> CloudFolderDeleter()
    }
}
