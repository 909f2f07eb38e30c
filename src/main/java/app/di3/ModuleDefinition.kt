/*
 * Acts as a Koin definition factory: each instance carries a fixed index, and each call to invoke
 * builds one new object for that index, getting every constructor argument from the given Scope by
 * class, with no qualifier and no parameters. The ParametersHolder argument is not read by any
 * case. Several cases ask the scope for types that other cases here construct, so those types must
 * be resolvable in the same scope when the dependent case runs. Some arguments are wrapped in
 * synchronized Lazy values that resolve their type only on first access instead of during
 * construction.
 */
package app.di3

import android.app.Application
import android.content.Context
import android.content.res.Resources
import androidx.work.WorkerParameters
import app.account.AccountSource
import app.analytics.Analytics
import preferences.BackupSettings
import app.backup.prompt.BackupPromptChecker
import app.data2.NoteDataSource
import app.notes.account.AccountRepository
import domain.AppDatabase
import domain.AppLockManagerContract
import app.di.EncryptionKey
import app.keystore.KeyRepository
import domain.MetadataRepository
import app.logbook.SyncRepository
import app.di.NoteEncryptor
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
import app.sync2.index.IndexRepository
import app.sync2.index.IndexJsonSerializer
import app.ui2.SyncStateTracker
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
import app.crypto.NoteMapper
import app.coroutine.fetch.SaveNotebookUseCase
import app.storage2.AppFileLocations
import app.sync.ui.SyncSetupViewModel
import app.sync2.AttachmentSync
import app.sync2.NoteSyncer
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
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import photo.AttachmentRepository

// Builds the dependency for the definition selected by definitionIndex.
class ModuleDefinition(@JvmField val definitionIndex: Int) :
    Function2<Scope, ParametersHolder, Any?> {

    /**
     * The when picks a single constructor by index. For example, an index of 21 returns
     * SyncStatusHolder built from the scope's Context. Any index outside 0 to 28, such as 29 or
     * -1, reaches the else branch and yields a CloudFolderDeleter that needs nothing from the
     * scope. Arguments are resolved left to right as they are written, so a type missing from the
     * scope stops the build at that argument.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): Any? = when (definitionIndex) {
        // This needs only the scope's Context, so it can be resolved before the other crash and
        // logging types are.
        0 -> CrashlyticsProvider(scope.get(Context::class, null, null))
        1 -> NotesWithIssueFinder(scope.get(NotebookFetcher::class, null, null), scope.get(AppDatabase::class, null, null), scope.get(BackupSettings::class, null, null))
        2 -> NotesIndexSyncer(scope.get(BackupSettings::class, null, null), scope.get(IndexJsonSerializer::class, null, null), scope.get(IndexRepository::class, null, null), scope.get(SyncStateTracker::class, null, null))
        // The thirteen resolved values are passed by position, so they must keep the exact order
        // of NoteSyncer's constructor parameters. Reordering them would fail to compile unless two
        // neighbouring parameters share a type.
        3 -> NoteSyncer(scope.get(NotebookDeleter::class, null, null), scope.get(NoteEncryptor::class, null, null), scope.get(NotebookFetcher::class, null, null), scope.get(LogbookContext::class, null, null), scope.get(MetadataRepository::class, null, null), scope.get(AppDatabase::class, null, null), scope.get(AttachmentRepository::class, null, null), scope.get(SaveNotebookUseCase::class, null, null), scope.get(SaveNoteUseCase::class, null, null), scope.get(NoteMapper::class, null, null), scope.get(SyncRepository::class, null, null), scope.get(SyncStatusHolder::class, null, null), scope.get(BackupSettings::class, null, null))
        4 -> AttachmentSync(scope.get(AppFileLocations::class, null, null), scope.get(LogbookContext::class, null, null), scope.get(AttachmentRepository::class, null, null), scope.get(SyncStatusHolder::class, null, null))
        5 -> CrashReporter(scope.get(FeatureFlags::class, null, null), scope.get(BackupSettings::class, null, null), scope.get(SyncStatusHolder::class, null, null))
        6 -> DonationViewModel(scope.get(BillingManager::class, null, null))
        7 -> NoteDataStore(scope.get(NoteDataSource::class, null, null))
        8 -> RewardedDonationViewModel(scope.get(DonationRepository::class, null, null))
        9 -> NoteInfoViewModel(scope.get(Application::class, null, null), scope.get(NoteInfoCalculator::class, null, null), scope.get(NoteInfoFormatter::class, null, null))
        // All twenty-seven dependencies are resolved eagerly, at the moment this view model is
        // requested. One unresolvable type among them makes the whole request fail.
        10 -> NoteListViewModel(scope.get(Analytics::class, null, null), scope.get(Context::class, null, null), scope.get(NoteListeners::class, null, null), scope.get(NoteDeleter::class, null, null), scope.get(NoteStatusChecker::class, null, null), scope.get(AccountRepository::class, null, null), scope.get(DonationRepository::class, null, null), scope.get(NoteFilter::class, null, null), scope.get(AdsManager::class, null, null), scope.get(NotebookFetcher::class, null, null), scope.get(SortedNoteLoader::class, null, null), scope.get(SearchEngine::class, null, null), scope.get(LockedNoteLoader::class, null, null), scope.get(NoteListProcessor::class, null, null), scope.get(BackupPromptChecker::class, null, null), scope.get(FeatureToggles::class, null, null), scope.get(FlowController::class, null, null), scope.get(NoteListSettings::class, null, null), scope.get(AppDatabase::class, null, null), scope.get(BackupSettings::class, null, null), scope.get(NoteRestorer::class, null, null), scope.get(NoteExporter::class, null, null), scope.get(AppLockManagerContract::class, null, null), scope.get(SyncSettings::class, null, null), scope.get(SyncController::class, null, null), scope.get(SyncStatusHolder::class, null, null), scope.get(NoteTrasher::class, null, null))
        11 -> {
            // Resolved before the error logger, as the constructor takes the logger first
            val fileLocations: AppFileLocations = scope.get(AppFileLocations::class, null, null)
            // The two Lazy arguments capture the scope and defer their lookups until
            // PictureMigrator first reads them. SYNCHRONIZED ensures that concurrent first reads
            // still perform each lookup only once. The scope must therefore still be able to
            // resolve those types at that later time. The logger and file locations, by contrast,
            // are needed up front.
            PictureMigrator(scope.get(ErrorLogger::class, null, null), fileLocations, lazy(LazyThreadSafetyMode.SYNCHRONIZED) { scope.get(NoteStatusChecker::class, null, null) }, lazy(LazyThreadSafetyMode.SYNCHRONIZED) { scope.get(BackupSettings::class, null, null) })
        }
        // This takes the NoteDataStore that case 7 builds, so the two definitions are chained
        // through the scope.
        12 -> NoteDataViewModel(scope.get(NoteDataStore::class, null, null), scope.get(BackupSettings::class, null, null))
        13 -> KeyUnlockViewModel(scope.get(NoteListeners::class, null, null), scope.get(EncryptionKey::class, null, null))
        14 -> SyncSetupViewModel(scope.get(Analytics::class, null, null), scope.get(NoteListeners::class, null, null), scope.get(EncryptionKey::class, null, null), scope.get(BackupSettings::class, null, null), scope.get(SyncController::class, null, null), scope.get(SyncStatusHolder::class, null, null))
        15 -> DataIssuesViewModel(scope.get(NotebooksWithIssueFinder::class, null, null), scope.get(NotesWithIssueFinder::class, null, null), scope.get(Resources::class, null, null))
        // Like the other two worker cases, this takes WorkerParameters from the scope. It can only
        // succeed in a scope that is able to supply a WorkerParameters instance.
        16 -> CleanUpWorker(scope.get(Context::class, null, null), scope.get(WorkerParameters::class, null, null), scope.get(TrashSyncRunner::class, null, null), scope.get(SyncStatusHolder::class, null, null))
        17 -> IndexWorker(scope.get(Context::class, null, null), scope.get(WorkerParameters::class, null, null), scope.get(SearchIndexer::class, null, null))
        18 -> SyncWorker(scope.get(Context::class, null, null), scope.get(WorkerParameters::class, null, null), scope.get(NotesSyncer::class, null, null), scope.get(SyncStatusHolder::class, null, null))
        // SyncController takes NotesSyncer, which case 23 builds. NoteListViewModel and
        // SyncSetupViewModel in turn take SyncController, which gives a resolution chain from the
        // view models down to the syncers.
        19 -> SyncController(scope.get(Context::class, null, null), scope.get(NotesDatabase::class, null, null), scope.get(AppDatabase::class, null, null), scope.get(NotesSyncer::class, null, null), scope.get(SyncSettings::class, null, null), scope.get(SyncStatusHolder::class, null, null))
        20 -> SyncCache(scope.get(AppDatabase::class, null, null))
        21 -> SyncStatusHolder(scope.get(Context::class, null, null))
        // The Indexer gathers the migrators and fixers, several of which are built in cases 11 and
        // 25 to 28. Each of those is resolved here through the scope, so each one's own
        // construction, including its eager ErrorLogger, happens as part of building the Indexer.
        22 -> Indexer(scope.get(PictureMigrator::class, null, null), scope.get(NotebookMigrator::class, null, null), scope.get(NotesMigration::class, null, null), scope.get(PictureNoteMigrator::class, null, null), scope.get(NoteBodyFixer::class, null, null), scope.get(NoteTypeFixer::class, null, null), scope.get(PictureExtensionFixer::class, null, null), scope.get(TagFixer::class, null, null), scope.get(NotebookParentFixer::class, null, null), scope.get(SearchIndexFixer::class, null, null), scope.get(BackupSettings::class, null, null), scope.get(ErrorLogger::class, null, null))
        // NotesSyncer composes the index, note and attachment syncers from cases 2, 3 and 4.
        // Requesting it builds those three through the scope, unless the scope already holds
        // instances of them.
        23 -> NotesSyncer(scope.get(AccountSource::class, null, null), scope.get(KeyRepository::class, null, null), scope.get(NotesIndexSyncer::class, null, null), scope.get(NotesDatabase::class, null, null), scope.get(AppDatabase::class, null, null), scope.get(NoteSyncer::class, null, null), scope.get(AttachmentSync::class, null, null), scope.get(BackupSettings::class, null, null), scope.get(SyncSettings::class, null, null), scope.get(SyncStatusHolder::class, null, null))
        // ErrorLogger needs only a CrashlyticsClient. Cases 11, 22 and 25 to 28 take the logger
        // eagerly, so it must be resolvable before any of them.
        24 -> ErrorLogger(scope.get(CrashlyticsClient::class, null, null))
        25 -> {
            // Every argument except the ErrorLogger is deferred. Constructing NotebookMigrator
            // therefore needs only the logger to be resolvable, and the context, fetcher and
            // deleter are looked up on first use.
            NotebookMigrator(lazy(LazyThreadSafetyMode.SYNCHRONIZED) { scope.get(LogbookContext::class, null, null) }, lazy(LazyThreadSafetyMode.SYNCHRONIZED) { scope.get(NotebookFetcher::class, null, null) }, lazy(LazyThreadSafetyMode.SYNCHRONIZED) { scope.get(NotebookDeleter::class, null, null) }, scope.get(ErrorLogger::class, null, null))
        }
        26 -> {
            // This follows the same pattern as case 25. LogbookContext, NoteStatusChecker and
            // BackupSettings are each resolved once, on first access to them, and the ErrorLogger
            // is resolved immediately.
            NotesMigration(lazy(LazyThreadSafetyMode.SYNCHRONIZED) { scope.get(LogbookContext::class, null, null) }, lazy(LazyThreadSafetyMode.SYNCHRONIZED) { scope.get(NoteStatusChecker::class, null, null) }, lazy(LazyThreadSafetyMode.SYNCHRONIZED) { scope.get(BackupSettings::class, null, null) }, scope.get(ErrorLogger::class, null, null))
        }
        27 -> {
            // AttachmentRepository and ErrorLogger are resolved eagerly, while NoteStatusChecker
            // is deferred behind a synchronized Lazy, as it is in cases 11 and 26.
            PictureNoteMigrator(scope.get(AttachmentRepository::class, null, null), lazy(LazyThreadSafetyMode.SYNCHRONIZED) { scope.get(NoteStatusChecker::class, null, null) }, scope.get(ErrorLogger::class, null, null))
        }
        // Unlike the migrators, this fixer takes both of its dependencies eagerly, with no Lazy
        // wrappers.
        28 -> NoteTypeFixer(scope.get(AppFileLocations::class, null, null), scope.get(ErrorLogger::class, null, null))
        else -> CloudFolderDeleter()
    }
}
