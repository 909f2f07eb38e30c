/*
 * Builds the objects of one dependency graph on demand: an instance holds an index, and each call
 * runs the one builder that index selects. That builder constructs a fresh object and takes every
 * constructor argument it needs from the Koin scope it was handed. Builders reach one another only
 * through the scope, so resolving one type can trigger other definitions. For example,
 * BackupUriCopier needs BackupImporter, which needs BackupDatabases and BackupFileReader, which in
 * turn needs DataSource. The factory caches nothing, so whether a dependency is shared depends on
 * how that type is registered in the scope.
 */
package app.di3

import android.app.Application
import android.content.Context
import androidx.work.WorkerParameters
import app.backup.ApiRequest
import app.backup.AutoBackupCreator
import app.backup.BackupFileReader
import app.backup.BackupImporter
import app.backup.BackupTimestampRecorder
import app.backup.BackupUploader
import app.backup.BackupUriCopier
import app.backup.BackupWriter
import app.backup.CloudBackupCleaner
import app.backup.LockUseCase
import app.backup.ReminderUseCase
import app.backup.SettingsUseCase
import app.backup.ThemeUseCase
import app.backup3.AutoBackupChecker
import app.backup3.BackupDatabases
import app.backup3.BackupManager
import app.backup3.DataSource
import app.backup3.PreferenceStore
import app.backup4.BackupViewModel
import app.editor.BlockEditorViewModel
import app.editor.NoteEditorViewModel
import app.logbook.NotesDatabase
import app.ui2.CloudClient
import app.data.DataFetcher
import app.viewmodel.StateViewModel
import app.ui.compose2.DiffStyler
import app.notes.usecase.GetNoteUseCase
import app.notes.usecase.LoadAccountUseCase
import app.notes.usecase.CrashReporter
import app.notes.events.NoteListeners
import app.notes4.NoteDecryptor
import app.notes4.NoteRichContentCleaner
import app.notes4.NoteRichContentUpdater
import app.flow.AdsManager
import app.flow.ListFlattener
import app.flow.NotebookFetcher
import app.storage2.AppFileLocations
import app.dispatch.EntityViewModel
import billing.remote.DurationFetcher
import billing.remote.PurchaseRecordFetcher
import photo.AttachmentRepository
import nl.prinelia.notes.backup.BackupWorker
import nl.prinelia.notes.backup.CleanUpOldBackupsWorker
import nl.prinelia.notes.backup.UploadBackupWorker
import app.analytics.Analytics
import app.billing.BillingManager
import domain.AppDatabase
import app.repository.NoteRepo
import app.repository.TagRepo
import app.account.AccountSource
import preferences.BackupSettings
import app.services.AnalyticsService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * One instance stands for one definition, and the caller picks the product by choosing index at
 * construction. Its function type takes the scope and parameters, the same shape as a Koin
 * definition lambda with a Scope receiver.
 */
class DefinitionFactory2(
    val index: Int,
) : (Scope, ParametersHolder) -> Any {
    /**
     * Returns Any, so the caller gets the concrete type only by casting. Every branch calls a
     * constructor, so each call yields a new top-level object even when its dependencies are
     * shared.
     */
    override fun invoke(
        scope: Scope,
        defParams: ParametersHolder,
    ): Any =
        when (index) {
            // Index 0 builds the backup view model and indices 1 to 3 build the three workers.
            // From 4 on, the index is four more than the builder suffix, so index 16 runs
            // backups_module_12 and yields a ThemeUseCase.
            0 -> auto_bp_module_0(scope, defParams)
            1 -> backup_worker_di_module_0(scope, defParams)
            2 -> backup_worker_di_module_1(scope, defParams)
            3 -> backup_worker_di_module_2(scope, defParams)
            4 -> backups_module_0(scope, defParams)
            5 -> backups_module_1(scope, defParams)
            6 -> backups_module_2(scope, defParams)
            7 -> backups_module_3(scope, defParams)
            8 -> backups_module_4(scope, defParams)
            9 -> backups_module_5(scope, defParams)
            10 -> backups_module_6(scope, defParams)
            11 -> backups_module_7(scope, defParams)
            12 -> backups_module_8(scope, defParams)
            13 -> backups_module_9(scope, defParams)
            14 -> backups_module_10(scope, defParams)
            15 -> backups_module_11(scope, defParams)
            16 -> backups_module_12(scope, defParams)
            17 -> backups_module_13(scope, defParams)
            18 -> backups_module_14(scope, defParams)
            19 -> backups_module_15(scope, defParams)
            20 -> backups_module_16(scope, defParams)
            21 -> backups_module_17(scope, defParams)
            22 -> backups_module_18(scope, defParams)
            23 -> backups_module_19(scope, defParams)
            24 -> backups_module_20(scope, defParams)
            25 -> backups_module_21(scope, defParams)
            26 -> backups_module_22(scope, defParams)
            27 -> backups_module_23(scope, defParams)
            // Index 28 is the last explicit case. Every other value, whether 29, 40 or -1, falls
            // to the else branch and yields a ListFlattener, so an out-of-range index produces an
            // object instead of an error.
            28 -> backups_module_24(scope, defParams)
            else -> backups_module_25(scope, defParams)
        }

    /**
     * Needs five dependencies to resolve. ApiRequest and BackupUploader are themselves built from
     * BackupManager at indices 12 and 20, and BackupFileReader comes from index 17.
     */
    private fun auto_bp_module_0(scope: Scope, defParams: ParametersHolder): BackupViewModel {
        return BackupViewModel(
            backupManager = scope.get<BackupManager>(),
            application = scope.get<Application>(),
            apiRequest = scope.get<ApiRequest>(),
            backupFileReader = scope.get<BackupFileReader>(),
            getBackupUploader = scope.get<BackupUploader>(),
        )
    }

    /**
     * The scope must supply WorkerParameters as well as Context. If scope.get cannot resolve any
     * argument it throws, and no worker is created.
     */
    private fun backup_worker_di_module_0(scope: Scope, defParams: ParametersHolder): BackupWorker {
        return BackupWorker(
            appContext = scope.get<Context>(),
            workerParams = scope.get<WorkerParameters>(),
            automaticBackupManager = scope.get<AutoBackupChecker>(),
            getAutomaticBackupCreator = scope.get<AutoBackupCreator>(),
            settings = scope.get<BackupSettings>(),
        )
    }

    /**
     * Has the same Context and WorkerParameters requirement as the backup worker. The cleaner it
     * receives is built at index 8 from BackupManager and BackupSettings.
     */
    private fun backup_worker_di_module_1(
        scope: Scope,
        defParams: ParametersHolder,
    ): CleanUpOldBackupsWorker {
        return CleanUpOldBackupsWorker(
            appContext = scope.get<Context>(),
            workerParams = scope.get<WorkerParameters>(),
            getCloudBackupCleaner = scope.get<CloudBackupCleaner>(),
        )
    }

    /**
     * Takes the uploader from index 20 together with the cloud client and account source. The same
     * WorkerParameters requirement applies.
     */
    private fun backup_worker_di_module_2(
        scope: Scope,
        defParams: ParametersHolder,
    ): UploadBackupWorker {
        return UploadBackupWorker(
            appContext = scope.get<Context>(),
            workerParams = scope.get<WorkerParameters>(),
            cloudClient = scope.get<CloudClient>(),
            accountSource = scope.get<AccountSource>(),
            getBackupUploader = scope.get<BackupUploader>(),
        )
    }

    /**
     * Takes nothing from the scope. BackupWriter and BackupFileReader both receive a DataSource
     * through the scope, so whether they share one depends on its registration.
     */
    private fun backups_module_0(scope: Scope, defParams: ParametersHolder): DataSource {
        return DataSource()
    }

    /**
     * Bundles the notes database and the application database into the single argument that
     * BackupImporter receives.
     */
    private fun backups_module_1(scope: Scope, defParams: ParametersHolder): BackupDatabases {
        return BackupDatabases(
            noteDatabase = scope.get<NotesDatabase>(),
            journalDatabase = scope.get<AppDatabase>(),
        )
    }

    /**
     * Reads the two databases directly rather than through BackupDatabases, plus BackupSettings.
     * BackupWorker receives the result.
     */
    private fun backups_module_2(scope: Scope, defParams: ParametersHolder): AutoBackupChecker {
        return AutoBackupChecker(
            noteDatabase = scope.get<NotesDatabase>(),
            journalDatabase = scope.get<AppDatabase>(),
            backupSettings = scope.get<BackupSettings>(),
        )
    }

    /**
     * This store is the only dependency of the settings, theme and lock use cases, and
     * BackupTimestampRecorder also takes it.
     */
    private fun backups_module_3(scope: Scope, defParams: ParametersHolder): PreferenceStore {
        return PreferenceStore(context = scope.get<Context>())
    }

    /**
     * CleanUpOldBackupsWorker at index 2 receives the result.
     */
    private fun backups_module_4(scope: Scope, defParams: ParametersHolder): CloudBackupCleaner {
        return CloudBackupCleaner(
            backupManager = scope.get<BackupManager>(),
            backupSettings = scope.get<BackupSettings>(),
        )
    }

    /**
     * Resolving this also resolves BackupWriter, which pulls in DataSource, both databases and
     * BackupSettings, so it fails if any of those cannot be resolved.
     */
    private fun backups_module_5(scope: Scope, defParams: ParametersHolder): BackupTimestampRecorder {
        return BackupTimestampRecorder(
            backupWriter = scope.get<BackupWriter>(),
            appFileLocations = scope.get<AppFileLocations>(),
            preferenceStore = scope.get<PreferenceStore>(),
        )
    }

    /**
     * Combines BackupManager with the writer from index 11. BackupWorker receives the result.
     */
    private fun backups_module_6(scope: Scope, defParams: ParametersHolder): AutoBackupCreator {
        return AutoBackupCreator(
            backupManager = scope.get<BackupManager>(),
            backupWriter = scope.get<BackupWriter>(),
            appFileLocations = scope.get<AppFileLocations>(),
        )
    }

    /**
     * Has the widest set of backup dependencies. The six arguments are resolved in the order they
     * are written.
     */
    private fun backups_module_7(scope: Scope, defParams: ParametersHolder): BackupWriter {
        return BackupWriter(
            dataSource = scope.get<DataSource>(),
            application = scope.get<Application>(),
            appFileLocations = scope.get<AppFileLocations>(),
            noteDatabase = scope.get<NotesDatabase>(),
            journalDatabase = scope.get<AppDatabase>(),
            backupSettings = scope.get<BackupSettings>(),
        )
    }

    /**
     * Wraps BackupManager. BackupViewModel at index 0 receives it.
     */
    private fun backups_module_8(scope: Scope, defParams: ParametersHolder): ApiRequest {
        return ApiRequest(backupManager = scope.get<BackupManager>())
    }

    /**
     * Takes the databases as one BackupDatabases bundle, unlike BackupWriter, which takes them
     * separately. It shares BackupFileReader with BackupViewModel.
     */
    private fun backups_module_9(scope: Scope, defParams: ParametersHolder): BackupImporter {
        return BackupImporter(
            backupDatabases = scope.get<BackupDatabases>(),
            appFileLocations = scope.get<AppFileLocations>(),
            attachmentRepository = scope.get<AttachmentRepository>(),
            settings = scope.get<BackupSettings>(),
            backupFileReader = scope.get<BackupFileReader>(),
        )
    }

    /**
     * Depends on the importer, so building it builds the whole import chain down to DataSource.
     */
    private fun backups_module_10(scope: Scope, defParams: ParametersHolder): BackupUriCopier {
        return BackupUriCopier(
            application = scope.get<Application>(),
            appFileLocations = scope.get<AppFileLocations>(),
            backupImporter = scope.get<BackupImporter>(),
        )
    }

    /**
     * Built from PreferenceStore alone, like the theme and lock use cases at indices 16 and 19.
     */
    private fun backups_module_11(scope: Scope, defParams: ParametersHolder): SettingsUseCase {
        return SettingsUseCase(preferenceStore = scope.get<PreferenceStore>())
    }

    private fun backups_module_12(scope: Scope, defParams: ParametersHolder): ThemeUseCase {
        return ThemeUseCase(preferenceStore = scope.get<PreferenceStore>())
    }

    /**
     * Its DataSource argument is the same type BackupWriter receives. BackupImporter and
     * BackupViewModel both take the reader.
     */
    private fun backups_module_13(scope: Scope, defParams: ParametersHolder): BackupFileReader {
        return BackupFileReader(dataSource = scope.get<DataSource>())
    }

    /**
     * Unlike the other use cases here, it takes AppFileLocations rather than PreferenceStore.
     */
    private fun backups_module_14(scope: Scope, defParams: ParametersHolder): ReminderUseCase {
        return ReminderUseCase(appFileLocations = scope.get<AppFileLocations>())
    }

    private fun backups_module_15(scope: Scope, defParams: ParametersHolder): LockUseCase {
        return LockUseCase(preferenceStore = scope.get<PreferenceStore>())
    }

    /**
     * Needs only BackupManager. Both BackupViewModel and UploadBackupWorker receive it.
     */
    private fun backups_module_16(scope: Scope, defParams: ParametersHolder): BackupUploader {
        return BackupUploader(backupManager = scope.get<BackupManager>())
    }

    private fun backups_module_17(scope: Scope, defParams: ParametersHolder): DataFetcher {
        return DataFetcher()
    }

    /**
     * StateViewModel at index 23 receives the styler.
     */
    private fun backups_module_18(scope: Scope, defParams: ParametersHolder): DiffStyler {
        return DiffStyler(context = scope.get<Context>())
    }

    /**
     * Takes DiffStyler and DataFetcher, which are built at indices 22 and 21, plus GetNoteUseCase.
     */
    private fun backups_module_19(scope: Scope, defParams: ParametersHolder): StateViewModel {
        return StateViewModel(
            diffStyler = scope.get<DiffStyler>(),
            dataFetcher = scope.get<DataFetcher>(),
            getNoteUseCase = scope.get<GetNoteUseCase>(),
        )
    }

    /**
     * ServicesModule also constructs AnalyticsService, from a single resolved argument.
     */
    private fun backups_module_20(scope: Scope, defParams: ParametersHolder): AnalyticsService {
        return AnalyticsService(analytics = scope.get<Analytics>())
    }

    /**
     * Needs only a Context. NoteEditorViewModel at index 26 receives it.
     */
    private fun backups_module_21(scope: Scope, defParams: ParametersHolder): BillingManager {
        return BillingManager(context = scope.get<Context>())
    }

    /**
     * With thirteen dependencies, the most of any builder, it fails to build if any one of them
     * cannot be resolved from the scope.
     */
    private fun backups_module_22(
        scope: Scope,
        defParams: ParametersHolder,
    ): NoteEditorViewModel {
        return NoteEditorViewModel(
            analytics = scope.get<Analytics>(),
            billingManager = scope.get<BillingManager>(),
            noteRichContentCleaner = scope.get<NoteRichContentCleaner>(),
            noteListeners = scope.get<NoteListeners>(),
            adsManager = scope.get<AdsManager>(),
            loadAccount = scope.get<LoadAccountUseCase>(),
            getNote = scope.get<GetNoteUseCase>(),
            getNotebookFetcherUseCase = scope.get<NotebookFetcher>(),
            noteDecryptor = scope.get<NoteDecryptor>(),
            loadPurchaseRecord = scope.get<PurchaseRecordFetcher>(),
            settings = scope.get<BackupSettings>(),
            crashReporter = scope.get<CrashReporter>(),
            noteRichContentUpdater = scope.get<NoteRichContentUpdater>(),
        )
    }

    /**
     * Shares PurchaseRecordFetcher and BackupSettings with the note editor and adds
     * DurationFetcher.
     */
    private fun backups_module_23(scope: Scope, defParams: ParametersHolder): BlockEditorViewModel {
        return BlockEditorViewModel(
            loadPurchaseRecord = scope.get<PurchaseRecordFetcher>(),
            settings = scope.get<BackupSettings>(),
            loadDuration = scope.get<DurationFetcher>(),
        )
    }

    /**
     * ViewModelsModule also constructs EntityViewModel, from three resolved arguments.
     */
    private fun backups_module_24(scope: Scope, defParams: ParametersHolder): EntityViewModel {
        return EntityViewModel(
            noteRepository = scope.get<NoteRepo>(),
            tagRepository = scope.get<TagRepo>(),
            getNoteUseCase = scope.get<GetNoteUseCase>(),
        )
    }

    /**
     * Reached for index 29 and for any index outside 0 to 28.
     */
    private fun backups_module_25(scope: Scope, defParams: ParametersHolder): ListFlattener {
        return ListFlattener()
    }
}
