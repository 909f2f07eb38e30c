@file:Suppress("UNCHECKED_CAST")

package nl.prinelia.notes

import app.account.AccountSource
import app.backup.AutoBackupCreator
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
    factory { CloudBackupCleaner(get(), get()) }
    factory { BackupUploader(get()) }
    single { DataSource() }
    factory { BackupWriter(get(), get(), get(), get(), get(), get()) }
    single { BackupManager(get(), get(), get()) }
}

val platformModule = module {
    single(definition = DatabaseDefinitionDispatcher(DefaultCache(0), 3) as Definition<NotesRoomDb>)
    single(definition = DatabaseDefinitionDispatcher(DefaultCache(0), 5) as Definition<NoteDao>)
    single(definition = DatabaseDefinitionDispatcher(DefaultCache(0), 6) as Definition<FolderDao>)
    single(definition = DatabaseDefinitionDispatcher(DefaultCache(0), 2) as Definition<LogbookContext>)
    single<AppDatabase> { NoteRepositoryImpl(get(), get()) }
    single<MetadataRepository> { NotebookRepository(get(), get(), get()) }
    single { NotesDatabase(get(), get(), get()) }
    single { AppFileLocations(get()) }
    single { AccountSource(get(), get(), get(), get(), get()) }

    worker { CleanUpWorker(androidContext(), it.get(), get(), get()) }
    worker { IndexWorker(androidContext(), it.get(), get()) }
    worker { BackupWorker(androidContext(), it.get(), get(), get(), get()) }
    worker { CleanUpOldBackupsWorker(androidContext(), it.get(), get()) }
    worker { UploadBackupWorker(androidContext(), it.get(), get(), get(), get()) }
}
