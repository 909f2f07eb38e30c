/*
 * Declares the Koin definitions the app builds its objects from. sharedModule covers settings,
 * flags, backup, sync, note use cases and screen view models. platformModule covers the database
 * objects, DAOs and repositories, and the WorkManager workers. Each get() is resolved by the type
 * of the constructor parameter it fills, when the definition is first requested, so line order
 * inside a module does not matter, but each requested type must be registered in a loaded module.
 * A single is built once per Koin container, a factory on every request, and a viewModel once per
 * ViewModelStoreOwner.
 */
@file:Suppress("UNCHECKED_CAST")

package nl.prinelia.notes

import app.account.AccountSource
import app.drafts.DraftStore
import app.editor.NoteEditorViewModel
import app.editor.BlockEditorViewModel
import billing.remote.DurationFetcher
import app.logbook.RecordServiceImpl
import app.notes.ui4.TemplatesViewModel
import app.settings.BackupViewModel
import app.settings.CloudBackupViewModel
import app.settings.SettingsViewModel
import app.settings.SettingsViewModel2
import app.settings.SettingsViewModel3
import app.storage.CacheClearer
import app.backup.ApiRequest
import app.backup.BackupFileReader
import app.backup.BackupImporter
import app.backup.BackupUriCopier
import app.coroutine.state.PictureProcessor
import app.coroutine.state.TemplateLoader
import app.data.DataFetcher
import app.keyunlock.EncryptionKeyViewModel
import app.sync.ui.SyncSetupViewModel
import app.ui.compose2.DiffStyler
import app.viewmodel.StateViewModel
import backupflow.CreateBackupViewModel
import feature.cloudaccounts.ui.CloudViewModel
import photo.PictureViewModel
import security.LoginPresenter
import security.LoginPresenter2
import app.notes.usecase.LoadAccountUseCase
import app.notes4.NoteInfoCalculator
import app.notes4.NoteInfoFormatter
import app.notes4.NoteRichContentCleaner
import app.notes5.NoteInfoViewModel
import app.records.RecordService
import billing.remote.PurchaseRecordFetcher
import links.LinkHandler
import notes.issue.NotebooksWithIssueFinder
import notes.issue.NotesWithIssueFinder
import photo.PictureManager
import templates.TemplateRepository
import ads.view.DonationRepository
import app.analytics.Analytics
import help.HelpLauncher
import app.backup.prompt.BackupPromptChecker
import app.backup.prompt.NotePrinter
import app.backup3.PreferenceStore
import app.coroutine.fetch.SaveNotebookUseCase
import app.coroutine.state.PictureStorage
import app.crypto.CryptoEngine
import app.crypto.CryptoHelper
import app.crypto.NoteMapper
import app.data2.AttachmentDao
import app.data2.NotebookWriter
import app.data2.SyncDao
import app.di.NoteEncryptor
import app.flags.FeatureToggles
import app.flow.AdsManager
import app.flow.FlowController
import app.flow.NotebookDeleter
import app.flow.NotebookFetcher
import app.keys.EncryptionKeySource
import app.keystore.KeyRepository
import app.logbook.AccountDao
import app.logbook.SyncRepository
import app.notes.account.AccountRepository
import app.notes.list.NoteListSettings
import app.notes.ui2.NotesViewModel
import app.notes.usecase.GetNoteUseCase
import app.notes.usecase.GetNotesUseCase
import app.notes.usecase.SaveNoteUseCase
import app.notes3.LockedNoteLoader
import app.notes3.NoteDeleter
import app.notes3.NoteExporter
import app.notes3.NoteFilter
import app.notes3.NoteListProcessor
import app.notes3.NoteRestorer
import app.notes3.NoteStatusChecker
import app.notes3.NoteTrasher
import app.notes3.SearchEngine
import app.notes3.SortedNoteLoader
import app.notes4.NoteRichContentUpdater
import app.setup.ActivityIntents
import app.setup.WidgetRefresher
import app.sync2.AttachmentSync
import app.sync2.NoteSyncer
import app.sync2.NotesIndexSyncer
import app.sync2.NotesSyncer
import app.sync2.index.IndexJsonSerializer
import app.sync2.index.IndexRepository
import app.sync2.index.IndexRepositoryImpl
import app.ui2.CloudClient
import app.ui2.SyncStateTracker
import billing.manager.BillingLifecycleObserver
import billing.manager.BillingManager
import domain.AppLockManagerContract
import nl.prinelia.notes.onboarding.presentation.OnboardingViewModel
import nl.prinelia.notes.sync.SyncWorker
import notes.sync.SyncController
import notes.sync.SyncSettings
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.bind
import photo.AttachmentRepository
import reminders.ReminderScheduler
import security.AppLockManager
import security.SecurityPreferences
import app.backup.AutoBackupCreator
import app.di2.MigrationSender
import app.backup.BackupUploader
import app.backup.BackupWriter
import app.backup.CloudBackupCleaner
import app.backup3.AutoBackupChecker
import app.backup3.BackupManager
import app.backup3.DataSource
import app.data2.FolderDao
import app.data2.NoteDao
import app.di3.DatabaseDefinitionDispatcher
import app.flags.FeatureFlags
import app.flags.NoteFeatureFlagStore
import app.logbook.LogbookContext
import app.logbook.NoteRepositoryImpl
import app.logbook.NotebookRepository
import app.logbook.NotesDatabase
import app.notes.events.NoteListeners
import app.notes3.DefaultCache
import app.notes3.SearchIndexer
import app.notes3.TrashSyncRunner
import app.storage2.AppFileLocations
import app.ui.SyncStatusHolder
import app.ui2.CrashReporter
import app.drive.DriveSource
import app.drive.sync.DrivePathResolver
import domain.AppDatabase
import domain.MetadataRepository
import nl.prinelia.notes.backup.BackupWorker
import nl.prinelia.notes.backup.CleanUpOldBackupsWorker
import nl.prinelia.notes.backup.UploadBackupWorker
import nl.prinelia.notes.database.NotesRoomDb
import nl.prinelia.notes.notes.CleanUpWorker
import nl.prinelia.notes.notes.IndexWorker
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.workmanager.dsl.worker
import org.koin.core.definition.Definition
import org.koin.dsl.module
import preferences.BackupSettings
import net.lorvalio.WebDavTester

/**
 * Koin keys each definition by its class, so classes here that share a simple name across packages
 * are separate entries: the two BackupWriter classes and the three BackupViewModel classes. Those
 * whose simple name an import already takes are written out in full.
 */
val sharedModule = module {
    single { NoteListeners() }
    single { LoggingHelper() }
    single { BackupSettings(get()) }
    single { NoteFeatureFlagStore(get()) }
    single { FeatureFlags(get()) }
    single { SyncStatusHolder(get()) }
    single { CrashReporter(get(), get(), get()) }

    factory { TrashSyncRunner(get(), get()) }
    factory { SearchIndexer(get()) }

    factory { AutoBackupChecker(get(), get(), get()) }
    factory { AutoBackupCreator(get(), get(), get()) }
    factory { MigrationSender(get(), get(), get(), get(), get(), get()) }
    factory { CloudBackupCleaner(get(), get()) }
    factory { BackupUploader(get()) }
    single { DataSource() }
    factory { BackupWriter(get(), get(), get(), get(), get(), get()) }
    // A single keeps what it received through get() for the container's lifetime. So a
    // factory-declared dependency handed to BackupManager is in effect built once, while other
    // consumers of that type still get fresh instances.
    single { BackupManager(get(), get(), get()) }
    // The Android backup agent's pieces.
    factory { app.backup.BackupTimestampRecorder(get(), get(), get()) }
    factory { app.backup.SettingsUseCase(get()) }
    factory { app.backup.ThemeUseCase(get()) }
    factory { app.backup.ReminderUseCase(get()) }
    factory { app.backup.LockUseCase(get()) }

    single { Analytics(get()) }
    single { HelpLauncher(get()) }
    single { SyncSettings(get(), get()) }
    // bind registers the same ActivityIntents instance under CloudClient as well, so both requests
    // return one object rather than two.
    single { ActivityIntents(get()) } bind CloudClient::class
    single { WidgetRefresher(get()) }
    single { ReminderScheduler() }
    single { NoteExporter() }
    single { FlowController() }
    single { DonationRepository(get(), get()) }
    single { NoteFilter() }
    // Registered under AccountRepository: get() for that interface yields this AccountDao, but
    // this definition does not answer a request for AccountDao by its own type.
    single<AccountRepository> { AccountDao(get()) }
    single { PreferenceStore(get()) }
    single { FeatureToggles(get()) }
    // NoteListSettings is handed BackupSettings' sharedPreferences rather than resolving its own
    // argument. So resolving it first creates the BackupSettings single if none exists yet.
    single { NoteListSettings(get<BackupSettings>().sharedPreferences) }
    single { BillingManager(get(), get()) }
    single { BillingLifecycleObserver(get()) }

    single { CryptoEngine() }
    single { CryptoHelper(get()) }
    single { SecurityPreferences(get()) }
    // AppLockManager is a single bound to AppLockManagerContract, so code holding either type
    // talks to the same instance.
    single { AppLockManager(get(), get(), get(), get()) } bind AppLockManagerContract::class

    // The factories in this block give each consumer its own new instance; they keep nothing
    // between requests beyond what the singles they receive keep.
    factory { AdsManager(get()) }
    factory { NotebookFetcher(get()) }
    factory { SortedNoteLoader(get(), get(), get(), get()) }
    factory { SearchEngine(get(), get(), get()) }
    factory { LockedNoteLoader(get(), get()) }
    factory { NoteListProcessor(get(), get()) }
    factory { BackupPromptChecker(get(), get(), get(), get()) }
    factory { NoteStatusChecker(get(), get()) }
    factory { NoteDeleter(get(), get(), get(), get()) }
    factory { NoteRestorer(get(), get()) }
    factory { NoteTrasher(get(), get()) }
    factory { GetNoteUseCase(get(), get(), get()) }
    factory { GetNotesUseCase(get(), get(), get()) }
    factory { SaveNoteUseCase(get(), get()) }
    factory { SaveNotebookUseCase(get()) }
    factory { NotebookDeleter(get(), get(), get(), get()) }
    factory { PictureStorage(get(), get()) }
    factory { app.notes4.NoteDecryptor() }
    factory { NoteRichContentUpdater(get(), get(), get(), get()) }
    factory { NotePrinter(get(), get(), get()) }

    single { NoteEncryptor(get(), get()) }
    single { NoteMapper() }
    single { SyncStateTracker(get()) }
    single { IndexJsonSerializer(get(), get()) }
    single<IndexRepository> { IndexRepositoryImpl(get()) }
    single { NotesIndexSyncer(get(), get(), get(), get()) }
    single { NoteSyncer(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    single { AttachmentSync(get(), get(), get(), get()) }
    single { NotesSyncer(get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    // The sync chain from NoteEncryptor to SyncController is made of singles, so every view model
    // and worker that resolves one of them shares that instance and whatever it holds.
    single { SyncController(get(), get(), get(), get(), get(), get()) }

    // A viewModel definition is run through the requesting owner's ViewModelProvider, so a screen
    // keeps one NotesViewModel across configuration changes. The dependencies it pulls through
    // get() are fixed when it is created.
    viewModel { NotesViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    viewModel { OnboardingViewModel(get(), get(), get()) }

    single { DraftStore(get()) }
    factory { NoteRichContentCleaner(get(), get(), get(), get()) }
    factory { LoadAccountUseCase(get()) }
    factory { PurchaseRecordFetcher(get()) }
    factory { LinkHandler() }
    factory { TemplateRepository() }
    factory { NotesWithIssueFinder(get(), get(), get()) }
    factory { NotebooksWithIssueFinder(get(), get()) }
    viewModel { NoteEditorViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    viewModel { TemplatesViewModel(get(), get()) }
    viewModel { ads.view.DonationViewModel(get()) }
    viewModel { ads.view.RewardedDonationViewModel(get()) }
    viewModel { app.notes.ui.NotebooksViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    factory { app.flow.NotebookSummaryLoader(get(), get()) }
    factory { app.flow.NotebookWithCountFetcher(get(), get()) }
    factory { app.flow.NotebookRepositoryHolder(get(), get()) }
    factory { app.flow.PageLoader(get(), get(), get()) }
    factory { app.flow.ListFlattener() }
    factory { DurationFetcher(get()) }
    viewModel { BlockEditorViewModel(get(), get(), get()) }

    factory { CacheClearer(get(), get(), get(), get(), get()) }
    viewModel { SettingsViewModel(get(), get(), get(), get()) }
    viewModel { SettingsViewModel2(get(), get(), get(), get(), get()) }
    viewModel { SettingsViewModel3(get()) }
    viewModel { BackupViewModel(get(), get(), get()) }
    viewModel { CloudBackupViewModel(get(), get(), get(), get()) }

    factory { BackupFileReader(get()) }
    factory { app.backup3.BackupWriter(get(), get()) }
    factory { BackupImporter(get(), get(), get(), get(), get()) }
    factory { BackupUriCopier(get(), get(), get()) }
    factory { DiffStyler() }
    factory { DataFetcher() }
    factory { PictureProcessor(get(), get(), get(), get()) }
    factory { TemplateLoader(get()) }
    viewModel { app.backup3.BackupViewModel(get(), get(), get(), get(), get(), get()) }
    viewModel { CreateBackupViewModel(get(), get(), get(), get(), get()) }
    viewModel { StateViewModel(get(), get(), get()) }
    // The SyncSetupViewModel is wrapped in lazy, so it is resolved only when CloudViewModel first
    // reads it, not when CloudViewModel is built.
    viewModel { CloudViewModel(get(), get(), get(), lazy { get<SyncSetupViewModel>() }) }
    viewModel { PictureViewModel(get(), get()) }
    viewModel { EncryptionKeyViewModel(get()) }
    viewModel { SyncSetupViewModel(get(), get(), get(), get(), get(), get()) }
    viewModel { app.conflict2.ResolveConflictViewModel(get(), get(), get(), get(), get()) }
    factory { NoteInfoCalculator(get(), get(), get()) }
    factory { NoteInfoFormatter(get()) }
    viewModel { NoteInfoViewModel(get(), get(), get()) }
    factory { ApiRequest(get()) }
    viewModel { app.backup4.BackupViewModel(get(), get(), get(), get(), get()) }
    // Requests for LoginPresenter get a new LoginPresenter2 each time; this definition does not
    // answer a request for LoginPresenter2 by its own type.
    factory<LoginPresenter> { LoginPresenter2(get()) }
}

/**
 * Holds the database objects and DAOs, the repositories over them, a few file, account and drive
 * sources, and the workers.
 */
val platformModule = module {
    // Each database object comes from a DatabaseDefinitionDispatcher built with a fresh
    // DefaultCache and a different integer per line. The cast to Definition<T> only sets the type
    // Koin registers the result under, and it is why the file suppresses UNCHECKED_CAST. As
    // singles, each dispatcher definition runs once per container.
    single(definition = DatabaseDefinitionDispatcher(DefaultCache(0), 3) as Definition<NotesRoomDb>)
    single(definition = DatabaseDefinitionDispatcher(DefaultCache(0), 5) as Definition<NoteDao>)
    single(definition = DatabaseDefinitionDispatcher(DefaultCache(0), 6) as Definition<FolderDao>)
    single(definition = DatabaseDefinitionDispatcher(DefaultCache(0), 2) as Definition<LogbookContext>)
    // NoteRepositoryImpl is registered only under AppDatabase, so consumers ask for the interface
    // and all share this one instance.
    single<AppDatabase> { NoteRepositoryImpl(get(), get()) }
    single(definition = DatabaseDefinitionDispatcher(DefaultCache(0), 1) as Definition<SyncDao>)
    single(definition = DatabaseDefinitionDispatcher(DefaultCache(0), 4) as Definition<NotebookWriter>)
    single(definition = DatabaseDefinitionDispatcher(DefaultCache(0), 7) as Definition<AttachmentDao>)
    // bind makes the one NotebookRepository instance answer MetadataRepository too; KeyRepository
    // likewise answers EncryptionKeySource on the next line.
    single { NotebookRepository(get(), get(), get()) } bind MetadataRepository::class
    single { KeyRepository(get(), get(), get(), get(), get(), get()) } bind EncryptionKeySource::class
    single { AttachmentRepository(get(), get()) }
    single { SyncRepository(get()) }
    single<RecordService> { RecordServiceImpl(get()) }
    // androidContext() returns the Context given to Koin at start-up and throws if none was given;
    // as a factory, each request gets a new PictureManager.
    factory { PictureManager(androidContext(), get(), get()) }
    // This NoteDecryptor is the notes.sync class, a single, and a separate entry from the
    // app.notes4 factory in sharedModule.
    single { notes.sync.NoteDecryptor(get()) }
    single { NotesDatabase(get(), get(), get()) }
    single { AppFileLocations(get()) }
    single { AccountSource(get(), get(), get(), get(), get()) }
    factory { WebDavTester() }
    single<DriveSource> { DrivePathResolver(get(), get()) }

    // it.get() takes the first definition parameter, which is the WorkerParameters that Koin's
    // worker factory passes when WorkManager creates this worker class. The other arguments come
    // from the container, and each run gets a new worker.
    worker { CleanUpWorker(androidContext(), it.get(), get(), get()) }
    worker { IndexWorker(androidContext(), it.get(), get()) }
    worker { BackupWorker(androidContext(), it.get(), get(), get(), get()) }
    worker { CleanUpOldBackupsWorker(androidContext(), it.get(), get()) }
    worker { SyncWorker(androidContext(), it.get(), get(), get()) }
    worker { UploadBackupWorker(androidContext(), it.get(), get(), get(), get()) }
}
