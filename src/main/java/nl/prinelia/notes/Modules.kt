package nl.prinelia.notes

import androidx.room.Room
import app.account.AccountSource
import app.backup.AutoBackupCreator
import app.backup.BackupUploader
import app.backup.BackupWriter
import app.backup.CloudBackupCleaner
import app.backup3.AutoBackupChecker
import app.backup3.BackupManager
import app.backup3.DataSource
import app.flags.FeatureFlags
import app.flags.NoteFeatureFlagStore
import app.logbook.NoteRepositoryImpl
import app.logbook.NotesDatabase
import app.notes.events.NoteListeners
import app.notes3.SearchIndexer
import app.notes3.TrashSyncRunner
import app.storage2.AppFileLocations
import app.ui.SyncStatusHolder
import app.ui2.CrashReporter
import domain.AppDatabase
import nl.prinelia.notes.backup.BackupWorker
import nl.prinelia.notes.backup.CleanUpOldBackupsWorker
import nl.prinelia.notes.backup.UploadBackupWorker
import nl.prinelia.notes.database.NotesRoomDb
import nl.prinelia.notes.notes.CleanUpWorker
import nl.prinelia.notes.notes.IndexWorker
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.workmanager.dsl.worker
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
    single { Room.databaseBuilder(androidContext(), NotesRoomDb::class.java, "notes.db").build() }
    single<AppDatabase> { NoteRepositoryImpl(get(), get<NotesRoomDb>().noteDao()) }
    single { NotesDatabase(get(), get(), get<NotesRoomDb>().folderDao()) }
    single { AppFileLocations(get()) }
    single { AccountSource(get(), get(), get(), get(), get()) }

    worker { CleanUpWorker(androidContext(), it.get(), get(), get()) }
    worker { IndexWorker(androidContext(), it.get(), get()) }
    worker { BackupWorker(androidContext(), it.get(), get(), get(), get()) }
    worker { CleanUpOldBackupsWorker(androidContext(), it.get(), get()) }
    worker { UploadBackupWorker(androidContext(), it.get(), get(), get(), get()) }
}
