package app.di3

import android.app.Application
import android.content.Context
import app.account.AccountSource
import app.analytics.Analytics
import app.backup.BackupImporter
import app.backup.BackupUploader
import app.backup.BackupUriCopier
import app.backup.BackupWriter
import app.backup3.BackupExportViewModel
import app.backup3.BackupManager
import app.backup3.BackupViewModel
import app.coroutine.state.PictureStorage
import app.crypto.CryptoHelper
import app.crypto.CryptoSource
import app.data.AccountRepository
import app.data.AppDatabase
import app.data2.AttachmentDao
import app.data2.FolderDao
import app.data2.NoteDao
import app.data2.NotebookWriter
import app.data2.SyncDao
import app.data2.TagDao
import app.drive.DriveSource
import app.flags.FeatureFlagProvider
import app.flags.FeatureFlags
import app.flags.NoteFeatureFlagStore
import app.keystore.KeyRepository
import app.logbook.AccountDao
import app.logbook.NoteRepositoryImpl
import app.logbook.NotebookRepository
import app.logbook.NotesDatabase
import app.logbook.SyncRepository
import app.logbook.TagRepository
import app.notes.NoteStores
import app.notes.events.NoteListeners
import app.notes.usecase.GetNoteUseCase
import app.notes.usecase.SaveNoteUseCase
import app.notes4.NoteDecryptor
import app.notes4.NoteInfoCalculator
import app.notes4.NoteInfoFormatter
import app.notes4.NoteRichContentCleaner
import app.notes4.NoteRichContentUpdater
import app.settings.BackupSettings
import app.storage.CacheClearer
import app.storage2.AppFileLocations
import app.ui2.CloudClient
import billing.manager.BillingLifecycleObserver
import billing.manager.BillingManager
import feature.cloudaccounts.ui.CloudViewModel
import net.lorvalio.WebDavTester
import photo.AttachmentRepository
import photo.PictureManager
import security.AppLockManager
import security.CredentialProvider

// Creates the instance for the definition selected by index.
class DefinitionDispatcher(val index: Int) : Function2<D9.a_2, A9.a_2, Any> {
    /**
     * Registrations pass a fixed index. Renumbering or reordering these branches changes what they
     * build. AppModule relies on 0, FeatureModule on 14 and CacheModule on 20.
     */
    public override fun invoke(p1: D9.a_2, p2: A9.a_2): Any {
        // Every branch returns, and else covers any index not listed, so an unknown index such as
        // 29, 30 or -1 never throws and instead builds a BackupManager.
        when (index) {
            0 -> {
                // SyncSetupStep is constructed now but only invoked on the first read of the lazy
                // value. SYNCHRONIZED runs it at most once even when several threads read at the
                // same time. If it throws, the next read runs it again.
                return CloudViewModel(
                    p1.a<Analytics>(null, null, Analytics::class),
                    p1.a<AccountSource>(null, null, AccountSource::class),
                    p1.a<BackupSettings>(null, null, BackupSettings::class),
                    lazy(
                        LazyThreadSafetyMode.SYNCHRONIZED,
                        SyncSetupStep(p1, 14)
                    )
                )
            }
            1 -> {
                return AccountSource(
                    p1.a<Application>(null, null, Application::class),
                    p1.a<CloudClient>(null, null, CloudClient::class),
                    p1.a<DriveSource>(null, null, DriveSource::class),
                    p1.a<AppFileLocations>(null, null, AppFileLocations::class),
                    p1.a<BackupSettings>(null, null, BackupSettings::class)
                )
            }
            2 -> {
                return WebDavTester()
            }
            3 -> {
                return KeyRepository(
                    p1.a<NoteListeners>(null, null, NoteListeners::class),
                    p1.a<NotebookWriter>(null, null, NotebookWriter::class),
                    p1.a<CryptoHelper>(null, null, CryptoHelper::class),
                    p1.a<NoteDao>(null, null, NoteDao::class),
                    p1.a<CryptoSource>(null, null, CryptoSource::class),
                    p1.a<BackupSettings>(null, null, BackupSettings::class)
                )
            }
            4 -> {
                // Branches 5, 6 and 14 each request an AttachmentRepository, so its constructor
                // arguments here decide what all three receive.
                return AttachmentRepository(
                    p1.a<AppFileLocations>(null, null, AppFileLocations::class),
                    p1.a<AttachmentDao>(null, null, AttachmentDao::class)
                )
            }
            5 -> {
                return PictureManager(
                    p1.a<AppFileLocations>(null, null, AppFileLocations::class),
                    p1.a<AttachmentRepository>(null, null, AttachmentRepository::class)
                )
            }
            6 -> {
                return PictureStorage(
                    p1.a<AttachmentRepository>(null, null, AttachmentRepository::class),
                    p1.a<BackupSettings>(null, null, BackupSettings::class)
                )
            }
            7 -> {
                return BillingManager(
                    p1.a<Context>(null, null, Context::class),
                    p1.a<BackupSettings>(null, null, BackupSettings::class)
                )
            }
            8 -> {
                // Needs a BillingManager, the type branch 7 builds, so the observer cannot be
                // created unless that type is registered too.
                return BillingLifecycleObserver(
                    p1.a<BillingManager>(null, null, BillingManager::class)
                )
            }
            9 -> {
                return AppLockManager(
                    p1.a<CloudClient>(null, null, CloudClient::class),
                    p1.a<CryptoSource>(null, null, CryptoSource::class),
                    p1.a<CredentialProvider>(null, null, CredentialProvider::class),
                    p1.a<BackupSettings>(null, null, BackupSettings::class)
                )
            }
            10 -> {
                return CredentialProvider(
                    p1.a<Context>(null, null, Context::class)
                )
            }
            11 -> {
                // Branches 11, 12 and 13 form a chain: NoteFeatureFlagStore feeds FeatureFlags,
                // which feeds FeatureFlagProvider. All three types must be registered for branch
                // 13 to succeed.
                return NoteFeatureFlagStore(
                    p1.a<Context>(null, null, Context::class)
                )
            }
            12 -> {
                return FeatureFlags(
                    p1.a<NoteFeatureFlagStore>(null, null, NoteFeatureFlagStore::class)
                )
            }
            13 -> {
                return FeatureFlagProvider(
                    p1.a<FeatureFlags>(null, null, FeatureFlags::class)
                )
            }
            14 -> {
                // This is the branch FeatureModule registers for CacheClearer. It requests
                // NotesDatabase and AppDatabase as well as AttachmentRepository, so building it
                // also builds whatever those need.
                return CacheClearer(
                    p1.a<AppFileLocations>(null, null, AppFileLocations::class),
                    p1.a<NotesDatabase>(null, null, NotesDatabase::class),
                    p1.a<AppDatabase>(null, null, AppDatabase::class),
                    p1.a<AttachmentRepository>(null, null, AttachmentRepository::class),
                    p1.a<BackupSettings>(null, null, BackupSettings::class)
                )
            }
            15 -> {
                return NoteRichContentCleaner(
                    p1.a<PictureStorage>(null, null, PictureStorage::class),
                    p1.a<AccountRepository>(null, null, AccountRepository::class),
                    p1.a<GetNoteUseCase>(null, null, GetNoteUseCase::class),
                    p1.a<NoteDecryptor>(null, null, NoteDecryptor::class)
                )
            }
            16 -> {
                return NoteInfoCalculator(
                    p1.a<AppFileLocations>(null, null, AppFileLocations::class),
                    p1.a<GetNoteUseCase>(null, null, GetNoteUseCase::class),
                    p1.a<NoteDecryptor>(null, null, NoteDecryptor::class)
                )
            }
            17 -> {
                return NoteInfoFormatter(
                    p1.a<Context>(null, null, Context::class)
                )
            }
            18 -> {
                p1.a<GetNoteUseCase>(null, null, GetNoteUseCase::class)
                return NoteDecryptor()
            }
            19 -> {
                return NoteRichContentUpdater(
                    p1.a<PictureStorage>(null, null, PictureStorage::class),
                    p1.a<GetNoteUseCase>(null, null, GetNoteUseCase::class),
                    p1.a<NoteDecryptor>(null, null, NoteDecryptor::class),
                    p1.a<SaveNoteUseCase>(null, null, SaveNoteUseCase::class)
                )
            }
            20 -> {
                return NoteStores(
                    p1.a<Context>(null, null, Context::class),
                    p1.a<BackupSettings>(null, null, BackupSettings::class)
                )
            }
            21 -> {
                return AccountDao(
                    p1.a<BackupSettings>(null, null, BackupSettings::class)
                )
            }
            22 -> {
                return NoteRepositoryImpl(
                    p1.a<NoteListeners>(null, null, NoteListeners::class),
                    p1.a<NoteDao>(null, null, NoteDao::class)
                )
            }
            23 -> {
                return TagRepository(
                    p1.a<TagDao>(null, null, TagDao::class)
                )
            }
            24 -> {
                return SyncRepository(
                    p1.a<SyncDao>(null, null, SyncDao::class)
                )
            }
            25 -> {
                // The FolderDao requested here is read off NotesRoomDb in
                // DatabaseDefinitionDispatcher, so this branch also needs that database to be
                // obtainable.
                return NotesDatabase(
                    p1.a<Application>(null, null, Application::class),
                    p1.a<NoteListeners>(null, null, NoteListeners::class),
                    p1.a<FolderDao>(null, null, FolderDao::class)
                )
            }
            26 -> {
                return NotebookRepository(
                    p1.a<Context>(null, null, Context::class),
                    p1.a<NoteListeners>(null, null, NoteListeners::class),
                    p1.a<FolderDao>(null, null, FolderDao::class)
                )
            }
            27 -> {
                // The BackupManager requested here is built only by the else branch of this
                // dispatcher.
                return BackupViewModel(
                    p1.a<BackupManager>(null, null, BackupManager::class),
                    p1.a<AccountSource>(null, null, AccountSource::class),
                    p1.a<Application>(null, null, Application::class),
                    p1.a<BackupImporter>(null, null, BackupImporter::class),
                    p1.a<BackupUriCopier>(null, null, BackupUriCopier::class),
                    p1.a<BackupSettings>(null, null, BackupSettings::class)
                )
            }
            28 -> {
                return BackupExportViewModel(
                    p1.a<Analytics>(null, null, Analytics::class),
                    p1.a<Application>(null, null, Application::class),
                    p1.a<BackupWriter>(null, null, BackupWriter::class),
                    p1.a<BackupSettings>(null, null, BackupSettings::class),
                    p1.a<BackupUploader>(null, null, BackupUploader::class)
                )
            }
            else -> {
                // Reached for every index above 28 or below 0. A new branch must be added before
                // else, or its index will build a BackupManager instead.
                return BackupManager(
                    p1.a<AccountSource>(null, null, AccountSource::class),
                    p1.a<Application>(null, null, Application::class),
                    p1.a<AppFileLocations>(null, null, AppFileLocations::class)
                )
            }

        }
    }
}
