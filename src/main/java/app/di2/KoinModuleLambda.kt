/*
 * Packs many one-argument callbacks into a single Function1: the constructor index picks a branch
 * in invoke, which casts the untyped argument to the type that branch expects and then fills a
 * Koin Module, launches an activity, logs, or maps a value to a key, string, Boolean or log entry.
 * Module branches cast numbered definition objects to Definition of a concrete type, which is an
 * unchecked cast silenced by the file-wide suppression, and register them as single, factory or
 * worker, sometimes adding secondary types with bind or binds. A wrong argument type for an index
 * fails at runtime, at the cast. Branches with no result return Unit.
 */
@file:Suppress("UNCHECKED_CAST")

package app.di2

import android.content.Context
import android.content.res.Resources
import androidx.lifecycle.DefaultLifecycleObserver
import app.ads.AdsConsentChecker
import app.flow.AdsManager
import app.analytics.AnalyticsTracker
import app.analytics.crash.CrashLogger
import app.analytics.events.EventLogger
import app.analytics.events.EventSink
import app.analytics.events.EventStore
import app.analytics.reporting.UsageReporter
import app.attachments.AttachmentCache
import app.attachments.AttachmentLoader
import app.attachments.AttachmentStore
import app.backup.BackupFileNamer
import app.backup3.BackupManager
import app.backup.BackupScheduler
import app.backup.BackupSerializer
import app.backup.BackupStorage
import app.backup.CreateBackupUseCase
import app.backup.RestoreBackupUseCase
import app.backup.ui.BackupViewModel
import app.backup.usecase.CleanUpBackupsUseCase
import app.backup.usecase.DeleteBackupUseCase
import app.backup.usecase.DownloadBackupUseCase
import app.backup.usecase.EncryptBackupUseCase
import app.backup.usecase.ExportNotesUseCase
import app.backup.usecase.GetLastBackupUseCase
import app.backup.usecase.ImportNotesUseCase
import app.backup.usecase.ListBackupsUseCase
import app.backup.usecase.ReadBackupUseCase
import app.backup.usecase.ShareBackupUseCase
import app.backup.usecase.UploadBackupUseCase
import app.backup.usecase.ValidateBackupUseCase
import app.backup.usecase.WriteBackupUseCase
import billing.manager.BillingManager
import app.billing.PurchaseChecker
import app.billing.PurchaseStatus
import app.billing.PurchaseStore
import app.cloud.CloudAuth
import app.cloud.auth.CloudAuthenticator
import app.config.AppConfig
import app.logbook.AccountDao
import app.database.dao.LogbookDao
import app.data2.NoteDao
import app.database.dao.NotebookDao
import app.database.dao.PictureDao
import app.database.dao.SyncStateDao
import app.di.definitions.AppDefinitions
import app.di.definitions.CoreDefinitions
import app.di.definitions.DataDefinitions
import app.di.definitions.DatabaseDefinitions
import app.di.definitions.FeatureDefinitions
import app.di.definitions.ProvidedDefinitions
import app.di.definitions.ServiceDefinitions
import app.di.migrations.MigrationDefinitions
import app.di.providers.ClientProvider
import app.di.providers.ResourcesProvider
import app.donation.DonationChecker
import app.donation.DonationLauncher
import app.drive.DriveClient
import app.ui2.CloudClient
import app.drive.sync.DriveFileUploader
import app.drive.sync.DriveFolderResolver
import app.drive.sync.DrivePathResolver
import app.drive.sync.DriveSyncMonitor
import app.drive.ui.DriveSetupUseCase
import app.editor.EditorSession
import app.editor.EditorStateLoader
import app.editor.EditorViewModel
import app.editor.blocks.BlockMerger
import app.editor.blocks.BlockParser
import app.editor.blocks.BlockRenderer
import app.editor.blocks.BlockSerializer
import app.events.EditorEventSeverity
import app.events.EditorEventType
import app.events.NoteEditorEvent
import app.events.NoteRef
import app.events.NotebookRef
import app.events.PictureRef
import app.export.ExportUseCase
import app.importing.ImportManager
import app.importing.files.FileImporter
import app.importing.parser.NoteFileParser
import app.intro.OnboardingPreferences
import app.intro.ui.OnboardingPageLoader
import app.intro.ui.OnboardingViewModel
import app.labels.LabelLoader
import app.labels.LabelStore
import app.list.ListItem
import app.lock.LockController
import app.lock.LockObserver
import app.lock.LockStateHolder
import logbook.LogbookEntity
import logbook.LogbookEntry
import logbook.LogbookSeverity
import logbook.LogbookTag
import app.migration.MigrationChecker
import app.migration.MigrationRunner
import app.migration.core.baseMigrationModule
import app.migration.notebooks.NotebookOrderMigration
import app.migration.notebooks.NotebookParentMigration
import app.migration.notes.NoteColorMigration
import app.migration.notes.NoteContentMigration
import app.migration.notes.NoteDateMigration
import app.migration.notes.NoteLabelMigration
import app.migration.notes.NoteTitleMigration
import app.migration.pictures.PictureFileMigration
import app.network.NetworkClient
import app.network.RequestListener
import app.note.NoteSummary
import app.notebooks.CountNotebookNotesUseCase
import app.notebooks.CreateNotebookUseCase
import app.notebooks.DeleteNotebookUseCase
import app.notebooks.GetNotebookTreeUseCase
import app.notebooks.GetNotebookUseCase
import app.notebooks.GetNotebooksUseCase
import app.notebooks.MoveNotebookUseCase
import app.notebooks.RenameNotebookUseCase
import app.notebooks.SetNotebookColorUseCase
import app.notebooks.SortNotebooksUseCase
import app.notes.ui.NotebooksViewModel
import app.notes.detail.NoteDetailLoader
import app.notes.editor.NoteEditorLoader
import app.notes.editor.NoteEditorSaver
import app.notes.editor.NoteEditorViewModel
import app.notes.list.NoteEntry
import app.notes.list.NotebookEntry
import app.notes.usecase.ArchiveNoteUseCase
import app.notes.usecase.DeleteNoteUseCase
import app.notes.usecase.DuplicateNoteUseCase
import app.notes.usecase.GetNoteUseCase
import app.notes.usecase.GetNotesUseCase
import app.notes.usecase.LoadAccountUseCase
import app.notes.usecase.MoveNoteUseCase
import app.notes.usecase.RestoreNoteUseCase
import app.notes.usecase.SaveNoteUseCase
import app.coroutine.fetch.SaveNotebookUseCase
import app.notes.usecase.TrashNoteUseCase
import app.notes2.Notebook
import app.notes2.Notebook2
import app.pictures.PictureLoader
import app.coroutine.state.PictureStorage
import photo.PictureViewModel
import app.repository.DatabaseMaintenance
import app.repository.RoomLogbookRepository
import app.repository.RoomNotebooksRepository
import app.repository.RoomNotesRepository
import app.repository.RoomPicturesRepository
import app.repository.RoomSearchIndex
import app.repository.RoomTransactionRunner
import app.repository.contract.LogbookRepository
import app.repository.contract.NotebooksRepository
import app.repository.contract.NotesRepository
import app.repository.contract.PicturesRepository
import app.repository.contract.PremiumRepository
import app.repository.contract.SyncStateRepository
import app.repository.contract.TransactionRunner
import app.search.SearchUseCase
import app.security.AppLock
import security.AppLockManager
import app.security.UnlockUseCase
import app.settings.GetFontSizeUseCase
import app.settings.GetLockTimeoutUseCase
import app.settings.GetPreviewLinesUseCase
import app.settings.GetSortOrderUseCase
import app.settings.GetStartScreenUseCase
import app.settings.GetThemeUseCase
import app.settings.SetFontSizeUseCase
import app.settings.SetLockTimeoutUseCase
import app.settings.SetPreviewLinesUseCase
import app.settings.SetSortOrderUseCase
import app.settings.SetStartScreenUseCase
import app.settings.SetThemeUseCase
import app.settings.SettingsHandler
import app.startup.AppInitializer
import app.sync.SyncRunner
import app.sync.state.SyncStateStore
import app.sync.steps.DownloadChangesStep
import app.sync.steps.ResolveConflictsStep
import app.sync.steps.SyncDeletionsStep
import app.sync.steps.SyncNotebooksStep
import app.sync.steps.SyncPicturesStep
import app.sync.steps.UploadChangesStep
import app.sync.ui.SyncErrorFormatter
import app.sync.ui.SyncSettingsLoader
import app.sync.ui.SyncSetupViewModel
import app.ui.SyncStatusHolder
import app.templates.TemplateApplier
import app.templates.TemplateDeleter
import app.templates.TemplateLister
import app.coroutine.state.TemplateLoader
import app.templates.TemplateSaver
import app.trash.EmptyTrashUseCase
import app.ui.state.ParagraphViewData
import app.ui.state.SectionViewData
import app.ui2.ContentCache
import app.ui2.ContentLoader
import app.ui2.ContentResource
import app.ui2.ContentSource
import app.ui2.ContentState
import app.ui2.ContentStore
import app.ui2.NoteItem2
import app.ui2.UiConfig
import app.views.BannerView
import nl.prinelia.notes.backup.BackupWorker
import nl.prinelia.notes.backup.CleanUpOldBackupsWorker
import nl.prinelia.notes.backup.UploadBackupWorker
import nl.prinelia.notes.database.NotesRoomDb
import nl.prinelia.notes.feature.cloudaccounts.CloudAccountsActivity
import nl.prinelia.notes.notes.CleanUpWorker
import nl.prinelia.notes.notes.IndexWorker
import nl.prinelia.notes.security.encryption.EncryptionKeyActivity
import nl.prinelia.notes.sync.SyncWorker
import org.koin.androidx.workmanager.dsl.worker
import org.koin.core.definition.Definition
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.binds
import timber.log.Timber

/**
 * Several module definitions and small callbacks in one function object; [index] selects which one runs.
 */
class KoinModuleLambda(val index : Int) : Function1<Any?, Any?> {
    /**
     * Dispatches on index alone and never inspects p1 before casting it, so choosing an index also
     * fixes the argument type the caller must pass. Indexes 3 to 18, and any index above 28 or
     * below 0, treat p1 as a Koin Module. Indexes 1 and 2 need an Activity. Indexes 19 to 28 need
     * the domain object named in their branch or helper, and they return a value instead of Unit.
     */
    override fun invoke(p1: Any?): Any? {
        when (index) {
            // Ignores p1 and only writes an info-level line through Timber, which produces no
            // output unless a Timber tree has been planted.
            0 -> {
                Timber.i("Requested connection")
            }
            1 -> {
                val activity = p1 as android.app.Activity
                val intent = android.content.Intent(activity, CloudAccountsActivity::class.java).putExtra("syncSetup",
                    true)
                // The result comes back to this activity's onActivityResult under request code
                // 4231, which lets it be told apart from the launch in branch 2. The syncSetup
                // extra set to true is the only data sent to the cloud accounts screen.
                activity.startActivityForResult(intent, 4231)
            }
            2 -> {
                val activity = p1 as android.app.Activity
                val intent = android.content.Intent(activity, EncryptionKeyActivity::class.java)
                intent.putExtra("selectionMode", true)
                // The selectionMode extra is set on the intent before launching. The result
                // returns to the launching activity under request code 4232, distinct from the
                // 4231 used in branch 1, so one result handler can switch on the code.
                activity.startActivityForResult(intent, 4232)
            }
            3 -> {
                val module = p1 as Module
                // One ResourcesProvider is created each time this branch runs and handed to the
                // Resources definition. The factory below then re-runs that definition on every
                // lookup, while this provider object is built only once per module build.
                val resourcesProvider = ResourcesProvider(0.toByte(), 18)
                // Because this is a factory, each request for Resources runs the definition again
                // instead of caching one result.
                module.factory(definition = ProvidedDefinitions(resourcesProvider, 0) as Definition<Resources>) bind Resources::class
                // AppConfig is a single that also answers requests for UiConfig, so both types
                // resolve to the same object.
                module.single(definition = AppDefinitions(3) as Definition<AppConfig>) bind UiConfig::class
                // Singles from here to ContentStore are each built once, on their first lookup,
                // and that one instance is then shared by every object that injects it.
                module.single(definition = AppDefinitions(14) as Definition<DispatcherProvider>)
                module.single(definition = AppDefinitions(25) as Definition<PictureStorage>)
                module.single(definition = CoreDefinitions(7) as Definition<LabelStore>)
                // This single also answers for AppInitializer and DefaultLifecycleObserver.
                // SyncStatusHolder below is also bound to AppInitializer, and branches 7 and 8
                // also bind DefaultLifecycleObserver, so a getAll lookup of either type gathers
                // instances from several definitions.
                module.single(definition = CoreDefinitions(19) as Definition<DriveSyncMonitor>) binds
                    arrayOf(AppInitializer::class, DefaultLifecycleObserver::class)
                // Code that asks for the AppLock type receives this same AppLockManager instance
                // rather than a separate object.
                module.single(definition = CoreDefinitions(20) as Definition<AppLockManager>) bind AppLock::class
                module.single(definition = CoreDefinitions(21) as Definition<AdsManager>)
                module.single(definition = CoreDefinitions(23) as Definition<SyncStatusHolder>) bind AppInitializer::class
                module.single(definition = CoreDefinitions(24) as Definition<ContentCache>)
                // ContentStore also resolves as ContentSource, and both types lead to one shared
                // object, so anything it holds is seen through either type.
                module.single(definition = CoreDefinitions(0) as Definition<ContentStore>) bind ContentSource::class
                // From here to the end of the branch every definition is a factory or a worker, so
                // each lookup builds a new instance instead of handing out a shared one.
                module.factory(definition = CoreDefinitions(11) as Definition<GetNoteUseCase>)
                module.factory(definition = CoreDefinitions(22) as Definition<GetNotesUseCase>)
                module.factory(definition = CoreDefinitions(25) as Definition<SaveNoteUseCase>)
                module.factory(definition = CoreDefinitions(26) as Definition<SaveNotebookUseCase>)
                module.factory(definition = CoreDefinitions(27) as Definition<LoadAccountUseCase>)
                module.factory(definition = CoreDefinitions(28) as Definition<DeleteNoteUseCase>)
                module.factory(definition = AppDefinitions(0) as Definition<TrashNoteUseCase>)
                module.factory(definition = AppDefinitions(1) as Definition<RestoreNoteUseCase>)
                module.factory(definition = AppDefinitions(2) as Definition<MoveNoteUseCase>)
                module.factory(definition = AppDefinitions(4) as Definition<DuplicateNoteUseCase>)
                module.factory(definition = AppDefinitions(5) as Definition<ArchiveNoteUseCase>)
                module.factory(definition = AppDefinitions(6) as Definition<NoteEditorViewModel>)
                module.factory(definition = AppDefinitions(7) as Definition<PictureLoader>)
                // PictureViewModel is also exposed under the general ViewModel type, so a
                // ViewModel lookup can return it. Being a factory, it is rebuilt on each lookup.
                module.factory(definition = AppDefinitions(8) as Definition<PictureViewModel>) bind androidx.lifecycle.ViewModel::class
                module.factory(definition = AppDefinitions(9) as Definition<GetThemeUseCase>)
                module.factory(definition = AppDefinitions(10) as Definition<SetThemeUseCase>)
                module.factory(definition = AppDefinitions(11) as Definition<GetSortOrderUseCase>)
                module.factory(definition = AppDefinitions(12) as Definition<SetSortOrderUseCase>)
                module.factory(definition = AppDefinitions(13) as Definition<GetFontSizeUseCase>)
                module.factory(definition = AppDefinitions(15) as Definition<SetFontSizeUseCase>)
                module.factory(definition = AppDefinitions(16) as Definition<GetStartScreenUseCase>)
                module.factory(definition = AppDefinitions(17) as Definition<SetStartScreenUseCase>)
                module.factory(definition = AppDefinitions(18) as Definition<GetLockTimeoutUseCase>)
                module.factory(definition = AppDefinitions(19) as Definition<SetLockTimeoutUseCase>)
                module.factory(definition = AppDefinitions(20) as Definition<SettingsHandler>)
                module.factory(definition = AppDefinitions(21) as Definition<GetPreviewLinesUseCase>)
                module.factory(definition = AppDefinitions(22) as Definition<SetPreviewLinesUseCase>)
                // The bind sits on a factory, so every lookup of PurchaseStatus yields a new
                // PurchaseChecker rather than one shared checker.
                module.factory(definition = AppDefinitions(23) as Definition<PurchaseChecker>) bind PurchaseStatus::class
                module.factory(definition = AppDefinitions(24) as Definition<DriveFolderResolver>)
                module.factory(definition = AppDefinitions(26) as Definition<DriveFileUploader>)
                module.factory(definition = AppDefinitions(27) as Definition<UnlockUseCase>)
                // Lookups of the CloudAuth type are served by this factory, giving a new
                // CloudAuthenticator on each request.
                module.factory(definition = AppDefinitions(28) as Definition<CloudAuthenticator>) bind CloudAuth::class
                module.factory(definition = AppDefinitions(29) as Definition<DonationChecker>)
                module.factory(definition = CoreDefinitions(1) as Definition<DonationLauncher>)
                module.factory(definition = CoreDefinitions(2) as Definition<SyncSetupViewModel>)
                module.factory(definition = CoreDefinitions(3) as Definition<SyncSettingsLoader>)
                module.factory(definition = CoreDefinitions(4) as Definition<SyncErrorFormatter>)
                module.factory(definition = CoreDefinitions(5) as Definition<ContentLoader>)
                module.factory(definition = CoreDefinitions(6) as Definition<NoteEditorLoader>)
                module.factory(definition = CoreDefinitions(8) as Definition<NoteEditorSaver>)
                module.factory(definition = CoreDefinitions(9) as Definition<NoteDetailLoader>)
                module.factory(definition = CoreDefinitions(10) as Definition<SearchUseCase>)
                module.factory(definition = CoreDefinitions(12) as Definition<LabelLoader>)
                module.factory(definition = CoreDefinitions(13) as Definition<ExportUseCase>)
                module.factory(definition = CoreDefinitions(14) as Definition<EmptyTrashUseCase>)
                module.factory(definition = CoreDefinitions(15) as Definition<AdsConsentChecker>)
                // These are registered through the Koin WorkManager DSL rather than as plain
                // factories, so Koin's worker factory can build these worker classes with their
                // injected dependencies when WorkManager runs them.
                module.worker(definition = CoreDefinitions(16) as Definition<CleanUpWorker>)
                module.worker(definition = CoreDefinitions(17) as Definition<IndexWorker>)
                module.worker(definition = CoreDefinitions(18) as Definition<SyncWorker>)
            }
            4 -> {
                val module = p1 as Module
                // The Drive client is one shared instance that also satisfies CloudClient. The
                // setup use case is a factory and is rebuilt per lookup.
                module.single(definition = DataDefinitions(1) as Definition<DriveClient>) bind CloudClient::class
                module.factory(definition = DataDefinitions(2) as Definition<DriveSetupUseCase>)
            }
            5 -> {
                val module = p1 as Module
                // One ClientProvider is created per run of this branch and passed to the
                // NetworkClient definition. Since that definition is a single, it runs at most
                // once, on the first lookup.
                val clientProvider = ClientProvider()
                module.single(definition = ProvidedDefinitions(clientProvider, 1) as Definition<NetworkClient>) bind NetworkClient::class
                // SyncStateStore also answers SyncStateRepository, so users of either type share
                // one object.
                module.single(definition = DataDefinitions(3) as Definition<SyncStateStore>) bind SyncStateRepository::class
            }
            6 -> {
                val module = p1 as Module
                // EditorSession is the only single in this branch. The loader and parser are
                // factories rebuilt on each lookup, so only the session persists from one lookup
                // to the next.
                module.single(definition = DataDefinitions(4) as Definition<EditorSession>)
                module.factory(definition = DataDefinitions(5) as Definition<EditorStateLoader>)
                module.factory(definition = DataDefinitions(6) as Definition<BlockParser>)
            }
            7 -> {
                val module = p1 as Module
                module.single(definition = DataDefinitions(7) as Definition<LockStateHolder>)
                // LockObserver is a factory bound to DefaultLifecycleObserver and LockController,
                // so every LockController lookup returns a new observer. LockStateHolder above, by
                // contrast, is one object for all lookups.
                module.factory(definition = DataDefinitions(8) as Definition<LockObserver>) binds
                    arrayOf(DefaultLifecycleObserver::class, LockController::class)
            }
            8 -> {
                val module = p1 as Module
                // BillingManager is a single instance that also answers PremiumRepository and
                // DefaultLifecycleObserver. The premium data source and the lifecycle callbacks
                // therefore land on the same object.
                module.single(definition = DataDefinitions(9) as Definition<BillingManager>) binds
                    arrayOf(PremiumRepository::class, DefaultLifecycleObserver::class)
                module.single(definition = DataDefinitions(10) as Definition<PurchaseStore>)
            }
            9 -> {
                val module = p1 as Module
                // The store and the cache are singles shared across lookups, while the loader
                // registered after them is rebuilt on each lookup.
                module.single(definition = DataDefinitions(11) as Definition<AttachmentStore>)
                module.single(definition = DataDefinitions(12) as Definition<AttachmentCache>)
                module.factory(definition = DataDefinitions(13) as Definition<AttachmentLoader>)
            }
            10 -> {
                val module = p1 as Module
                // All five template definitions are factories, so nothing in this branch keeps one
                // shared template object across lookups.
                module.factory(definition = DataDefinitions(15) as Definition<TemplateLoader>)
                module.factory(definition = DataDefinitions(16) as Definition<TemplateSaver>)
                module.factory(definition = DataDefinitions(17) as Definition<TemplateDeleter>)
                module.factory(definition = DataDefinitions(18) as Definition<TemplateLister>)
                module.factory(definition = DataDefinitions(19) as Definition<TemplateApplier>)
            }
            // Branches 11, 12 and 15 to 18 delegate to private helpers. These helpers register
            // definitions in the same way and return Unit themselves, so callers get the same
            // value as from the inline module branches.
            11 -> return repositoryModule(p1)
            12 -> return workerModule(p1)
            13 -> {
                val module = p1 as Module
                // The import classes are factories, so each lookup gets its own manager, file
                // importer and parser.
                module.factory(definition = ServiceDefinitions(21) as Definition<ImportManager>)
                module.factory(definition = ServiceDefinitions(22) as Definition<FileImporter>)
                module.factory(definition = ServiceDefinitions(23) as Definition<NoteFileParser>)
            }
            14 -> {
                val module = p1 as Module
                // The onboarding preferences are a single shared across lookups, while the view
                // model and the page loader are built new per lookup.
                module.single(definition = ServiceDefinitions(25) as Definition<OnboardingPreferences>)
                module.factory(definition = ServiceDefinitions(26) as Definition<OnboardingViewModel>)
                module.factory(definition = ServiceDefinitions(27) as Definition<OnboardingPageLoader>)
            }
            15 -> return presenterModule(p1)
            16 -> return storageModule(p1)
            17 -> return syncModule(p1)
            18 -> return analyticsModule(p1)
            19 -> {
                val t = p1 as Notebook2
                // Acts as a predicate. A Notebook2 yields true only when isDeleted is false, so a
                // filter using this branch drops every notebook marked deleted.
                return !t.isDeleted
            }
            20 -> return classNameOf(p1)
            21 -> return itemKeyOf(p1)
            22 -> return classNameOfItem(p1)
            23 -> return createLocalStore(p1)
            24 -> return createSettings(p1)
            25 -> return describeEvent(p1)
            26 -> return toLogEntry(p1)
            27 -> return notebookKey(p1)
            28 -> return toSearchKey(p1)
            else -> {
                val module = p1 as Module
                // Every index not matched above lands here, including 29 and up and negative
                // values, and needs a Module. The definitions of baseMigrationModule are included
                // so they load together with the migrations registered below.
                module.includes(baseMigrationModule)
                // Each migration is a factory, so every lookup, and therefore every migration run,
                // gets fresh instances.
                module.factory(definition = MigrationDefinitions(2, 2) as Definition<NoteTitleMigration>)
                module.factory(definition = MigrationDefinitions(2, 3) as Definition<NoteContentMigration>)
                module.factory(definition = MigrationDefinitions(2, 4) as Definition<NoteDateMigration>)
                module.factory(definition = MigrationDefinitions(2, 5) as Definition<NoteColorMigration>)
                module.factory(definition = MigrationDefinitions(2, 6) as Definition<NoteLabelMigration>)
                module.factory(definition = MigrationDefinitions(2, 7) as Definition<PictureFileMigration>)
                module.factory(definition = MigrationDefinitions(2, 8) as Definition<NotebookOrderMigration>)
                module.factory(definition = MigrationDefinitions(2, 9) as Definition<NotebookParentMigration>)
                module.factory(definition = MigrationDefinitions(2, 10) as Definition<MigrationRunner>)
                // Koin resolves definitions by type, so registering the checker after the runner
                // does not make it run later.
                module.factory(definition = MigrationDefinitions(2, 1) as Definition<MigrationChecker>)
            }
        }

        // Reached by every branch that did not return early, so index 0, the Activity branches and
        // the inline module branches all yield Unit.
        return Unit
    }

    /**
     * Registers the Room database, its DAOs and the repositories built over them, all as singles
     * except the transaction runner. One SettingsHandler created here is passed to all eight
     * DatabaseDefinitions, which differ only in their second argument, so that one object reaches
     * the definitions for the database and every DAO. RoomTransactionRunner is a factory bound to
     * TransactionRunner, giving a new runner per lookup.
     */
    private fun repositoryModule(p1: Any?): Any {
        val module = p1 as Module
        val settingsHandler = SettingsHandler(23)
        // Koin creates a definition when it is first requested, not in declaration order, so the
        // database being listed first does not make it built first.
        module.single(definition = DatabaseDefinitions(settingsHandler, 3) as Definition<NotesRoomDb>) bind NotesRoomDb::class
        module.single(definition = DatabaseDefinitions(settingsHandler, 4) as Definition<AccountDao>) bind AccountDao::class
        module.single(definition = DatabaseDefinitions(settingsHandler, 5) as Definition<NoteDao>) bind NoteDao::class
        module.single(definition = DatabaseDefinitions(settingsHandler, 6) as Definition<NotebookDao>) bind NotebookDao::class
        module.single(definition = DatabaseDefinitions(settingsHandler, 7) as Definition<PictureDao>) bind PictureDao::class
        module.single(definition = DatabaseDefinitions(settingsHandler, 0) as Definition<LogbookDao>) bind LogbookDao::class
        module.single(definition = DatabaseDefinitions(settingsHandler, 1) as Definition<SyncStateDao>) bind SyncStateDao::class
        module.single(definition = DatabaseDefinitions(settingsHandler, 2) as Definition<DatabaseMaintenance>) bind
            DatabaseMaintenance::class
        // Each Room repository is bound to its contract interface, so code that depends on
        // NotesRepository, NotebooksRepository, PicturesRepository or LogbookRepository receives
        // the one shared Room-backed instance.
        module.single(definition = DataDefinitions(21) as Definition<RoomNotesRepository>) bind NotesRepository::class
        module.single(definition = DataDefinitions(22) as Definition<RoomNotebooksRepository>) bind NotebooksRepository::class
        module.single(definition = DataDefinitions(23) as Definition<RoomPicturesRepository>) bind PicturesRepository::class
        module.single(definition = DataDefinitions(24) as Definition<RoomLogbookRepository>) bind LogbookRepository::class
        module.single(definition = DataDefinitions(25) as Definition<RoomSearchIndex>)
        module.factory(definition = DataDefinitions(26) as Definition<RoomTransactionRunner>) bind TransactionRunner::class
        return Unit
    }

    /**
     * Registers the backup classes. BackupManager, BackupScheduler and BackupStorage are singles
     * shared by every lookup. The backup use cases, file namer, serializer and view model are
     * factories built per lookup. Three backup workers go through the WorkManager DSL. It returns
     * Unit, like the inline module branches.
     */
    private fun workerModule(p1: Any?): Any {
        val module = p1 as Module
        module.single(definition = ServiceDefinitions(7) as Definition<BackupManager>)
        module.single(definition = DataDefinitions(29) as Definition<BackupScheduler>)
        module.single(definition = ServiceDefinitions(4) as Definition<BackupStorage>)
        module.factory(definition = ServiceDefinitions(5) as Definition<CreateBackupUseCase>)
        module.factory(definition = ServiceDefinitions(6) as Definition<RestoreBackupUseCase>)
        module.factory(definition = ServiceDefinitions(8) as Definition<ExportNotesUseCase>)
        module.factory(definition = ServiceDefinitions(9) as Definition<ImportNotesUseCase>)
        module.factory(definition = ServiceDefinitions(10) as Definition<ListBackupsUseCase>)
        module.factory(definition = ServiceDefinitions(11) as Definition<DeleteBackupUseCase>)
        module.factory(definition = ServiceDefinitions(12) as Definition<ReadBackupUseCase>)
        module.factory(definition = ServiceDefinitions(13) as Definition<WriteBackupUseCase>)
        module.factory(definition = ServiceDefinitions(14) as Definition<UploadBackupUseCase>)
        module.factory(definition = ServiceDefinitions(15) as Definition<DownloadBackupUseCase>)
        module.factory(definition = ServiceDefinitions(16) as Definition<CleanUpBackupsUseCase>)
        module.factory(definition = ServiceDefinitions(17) as Definition<GetLastBackupUseCase>)
        module.factory(definition = ServiceDefinitions(18) as Definition<ShareBackupUseCase>)
        module.factory(definition = ServiceDefinitions(19) as Definition<ValidateBackupUseCase>)
        module.factory(definition = ServiceDefinitions(20) as Definition<EncryptBackupUseCase>)
        module.factory(definition = DataDefinitions(27) as Definition<BackupFileNamer>)
        module.factory(definition = DataDefinitions(28) as Definition<BackupSerializer>)
        module.factory(definition = ServiceDefinitions(0) as Definition<BackupViewModel>)
        module.worker(definition = ServiceDefinitions(1) as Definition<BackupWorker>)
        module.worker(definition = ServiceDefinitions(2) as Definition<CleanUpOldBackupsWorker>)
        module.worker(definition = ServiceDefinitions(3) as Definition<UploadBackupWorker>)
        return Unit
    }

    /**
     * Registers the notebook use cases and NotebooksViewModel, all as factories, so each lookup
     * builds a new object. SortNotebooksUseCase comes from ServiceDefinitions, while the rest come
     * from FeatureDefinitions.
     */
    private fun presenterModule(p1: Any?): Any {
        val module = p1 as Module
        module.factory(definition = FeatureDefinitions(1) as Definition<CreateNotebookUseCase>)
        module.factory(definition = FeatureDefinitions(3) as Definition<RenameNotebookUseCase>)
        module.factory(definition = FeatureDefinitions(4) as Definition<DeleteNotebookUseCase>)
        module.factory(definition = FeatureDefinitions(5) as Definition<MoveNotebookUseCase>)
        module.factory(definition = FeatureDefinitions(6) as Definition<GetNotebookUseCase>)
        module.factory(definition = FeatureDefinitions(7) as Definition<GetNotebooksUseCase>)
        module.factory(definition = FeatureDefinitions(8) as Definition<GetNotebookTreeUseCase>)
        module.factory(definition = FeatureDefinitions(9) as Definition<CountNotebookNotesUseCase>)
        module.factory(definition = ServiceDefinitions(29) as Definition<SortNotebooksUseCase>)
        module.factory(definition = FeatureDefinitions(0) as Definition<SetNotebookColorUseCase>)
        module.factory(definition = FeatureDefinitions(2) as Definition<NotebooksViewModel>)
        return Unit
    }

    /**
     * Registers the block renderer, serializer, merger and EditorViewModel as factories rebuilt on
     * each lookup. Branch 6, by contrast, keeps EditorSession as a single.
     */
    private fun storageModule(p1: Any?): Any {
        val module = p1 as Module
        module.factory(definition = FeatureDefinitions(11) as Definition<BlockRenderer>)
        module.factory(definition = FeatureDefinitions(12) as Definition<BlockSerializer>)
        module.factory(definition = FeatureDefinitions(13) as Definition<BlockMerger>)
        module.factory(definition = FeatureDefinitions(14) as Definition<EditorViewModel>)
        return Unit
    }

    /**
     * Registers SyncRunner and its six step classes as factories, so each lookup of a step gets a
     * new instance rather than one kept from an earlier lookup.
     */
    private fun syncModule(p1: Any?): Any {
        val module = p1 as Module
        module.factory(definition = FeatureDefinitions(15) as Definition<SyncRunner>)
        module.factory(definition = FeatureDefinitions(16) as Definition<DownloadChangesStep>)
        module.factory(definition = FeatureDefinitions(17) as Definition<UploadChangesStep>)
        module.factory(definition = FeatureDefinitions(18) as Definition<ResolveConflictsStep>)
        module.factory(definition = FeatureDefinitions(19) as Definition<SyncPicturesStep>)
        module.factory(definition = FeatureDefinitions(20) as Definition<SyncNotebooksStep>)
        module.factory(definition = FeatureDefinitions(21) as Definition<SyncDeletionsStep>)
        return Unit
    }

    /**
     * Registers five analytics objects as singles. EventLogger also answers RequestListener and
     * EventStore also answers EventSink, so those two types resolve to the same shared instances.
     */
    private fun analyticsModule(p1: Any?): Any {
        val module = p1 as Module
        module.single(definition = FeatureDefinitions(23) as Definition<AnalyticsTracker>)
        module.single(definition = FeatureDefinitions(24) as Definition<EventLogger>) bind RequestListener::class
        module.single(definition = FeatureDefinitions(25) as Definition<EventStore>) bind EventSink::class
        module.single(definition = FeatureDefinitions(26) as Definition<UsageReporter>)
        module.single(definition = FeatureDefinitions(27) as Definition<CrashLogger>)
        return Unit
    }

    /**
     * Returns the simple name of the runtime class of a ContentState. Two states of the same class
     * therefore give the same string whatever their data; describeEvent starts from this same name
     * and appends note fields.
     */
    private fun classNameOf(p1: Any?): Any {
        val state = p1 as ContentState
        return state.javaClass.simpleName
    }

    /**
     * The notebook title serves as the key, so two notebooks with equal titles produce equal keys.
     */
    private fun itemKeyOf(p1: Any?): Any {
        val notebook = p1 as Notebook
        return notebook.title
    }

    /**
     * Works like classNameOf but for ListItem. The result depends only on the item's class, not on
     * its content.
     */
    private fun classNameOfItem(p1: Any?): Any {
        val item = p1 as ListItem
        return item.javaClass.simpleName
    }

    /**
     * Builds a new BannerView on the given Context at every call; nothing is cached between calls.
     */
    private fun createLocalStore(p1: Any?): Any {
        val context = p1 as Context
        return BannerView(context)
    }

    /**
     * Builds a new DrivePathResolver from the given Context at every call.
     */
    private fun createSettings(p1: Any?): Any {
        val context = p1 as Context
        return DrivePathResolver(context)
    }

    private fun describeEvent(p1: Any?): Any {
        val state = p1 as ContentState
        // Only a ContentResource contributes a note, and for any other state note stays null. When
        // the state is a ContentResource, its data must be a NoteSummary or null, or this cast
        // throws.
        val note = (state as? ContentResource)?.data as NoteSummary?
        val name = state.javaClass.simpleName
        // String templates print null as the text null. A state that is not a ContentResource
        // therefore gives its class name followed by nullnull, while a note with id 5 and
        // encrypted false gives the class name followed by 5false.
        return "$name${note?.id}${note?.encrypted}"
    }

    /**
     * Converts a NoteEditorEvent into a LogbookEntry field by field. The timestamp becomes epoch
     * milliseconds, the event type picks the tag, and the entity reference is rewrapped with the
     * same id. The severity maps one to one, and the message becomes the title.
     */
    private fun toLogEntry(p1: Any?): Any {
        val event = p1 as NoteEditorEvent
        return LogbookEntry(
            opAt = event.timestamp.toEpochMilliseconds(),
            kind = when (event.type) {
                // STATE events are tagged Sync and ISSUE events are tagged Editing. This when
                // expression and the two below have no else branch, so the compiler demands a
                // branch for every case, and a new event type, entity kind or severity will not
                // compile until it is mapped here.
                EditorEventType.STATE -> LogbookTag.Sync
                EditorEventType.ISSUE -> LogbookTag.Editing
            },
            entity = when (val i = event.entity) {
                // A null entity stays null. Each reference kind maps to the matching LogbookEntity
                // subtype carrying the same id.
                null -> null
                is NoteRef -> LogbookEntity.Note(i.id)
                is NotebookRef -> LogbookEntity.Notebook(i.id)
                is PictureRef -> LogbookEntity.Picture(i.id)
            },
            sev = when (event.severity) {
                // WARNING is shortened to Warn, while INFO and ERROR keep their names in the
                // logbook's casing.
                EditorEventSeverity.INFO -> LogbookSeverity.Info
                EditorEventSeverity.WARNING -> LogbookSeverity.Warn
                EditorEventSeverity.ERROR -> LogbookSeverity.Error
            },
            title = event.message,
        )
    }

    /**
     * Prefixes the id with notebook, so id 7 gives notebook7. This is the same key that
     * toSearchKey produces for a NotebookEntry, so both mappers agree on the key for a given
     * notebook.
     */
    private fun notebookKey(p1: Any?): Any {
        val notebook = p1 as NotebookEntry
        return "notebook${notebook.id}"
    }

    /**
     * Gives each item a key with a kind prefix, so items of different kinds with the same id stay
     * distinct: a note and a notebook that both have id 3 give note3 and notebook3. Paragraphs are
     * keyed by the hash of their content, so two paragraphs with equal content share a key. Any
     * other item returns its own hashCode, an Int rather than a String.
     */
    private fun toSearchKey(p1: Any?): Any {
        val item = p1 as NoteItem2
        return when (item) {
            is NoteEntry -> "note${item.id}"
            is NotebookEntry -> "notebook${item.id}"
            is SectionViewData -> "section${item.id}"
            is ParagraphViewData -> "paragraph${item.content.hashCode()}"
            else -> item.hashCode()
        }
    }
}
