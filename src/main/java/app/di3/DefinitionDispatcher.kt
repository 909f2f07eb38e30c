/*
 * Acts as one Koin definition lambda for thirty app types. The index fixed at construction selects
 * one when branch, and invoke builds that type, resolving each constructor argument from the given
 * Scope by class with no qualifier and no parameters. Modules wrap it in a BeanDefinition:
 * CacheModule uses index 20 for a NoteStores singleton, and FeatureModule uses index 14 for a
 * CacheClearer factory. The instance factory that wraps the definition there, not this class,
 * decides whether Koin reuses the result.
 */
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
import app.crypto.CryptoEngine
import app.data.AccountRepository
import domain.AppDatabase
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
import preferences.BackupSettings
import app.storage.CacheClearer
import app.storage2.AppFileLocations
import app.ui2.CloudClient
import billing.manager.BillingLifecycleObserver
import billing.manager.BillingManager
import feature.cloudaccounts.ui.CloudViewModel
import net.lorvalio.WebDavTester
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import photo.AttachmentRepository
import photo.PictureManager
import security.AppLockManager
import security.SecurityPreferences

// Creates the instance for the definition selected by index.
class DefinitionDispatcher(val index: Int) : Function2<Scope, ParametersHolder, Any> {
    /**
     * Each branch resolves its arguments left to right through p1.get. If a lookup throws, no
     * instance is built and the exception reaches the Koin caller.
     */
    public override fun invoke(p1: Scope, p2: ParametersHolder): Any {
        when (index) {
            0 -> {
                // The fourth argument is a synchronized Lazy. The value made by SyncSetupStep with
                // the scope and 14 is therefore created at most once, on first access, rather than
                // while the view model is constructed.
                return CloudViewModel(
                    p1.get<Analytics>(Analytics::class, null, null),
                    p1.get<AccountSource>(AccountSource::class, null, null),
                    p1.get<BackupSettings>(BackupSettings::class, null, null),
                    lazy(
                        LazyThreadSafetyMode.SYNCHRONIZED,
                        SyncSetupStep(p1, 14)
                    )
                )
            }
            1 -> {
                return AccountSource(
                    p1.get<Application>(Application::class, null, null),
                    p1.get<CloudClient>(CloudClient::class, null, null),
                    p1.get<DriveSource>(DriveSource::class, null, null),
                    p1.get<AppFileLocations>(AppFileLocations::class, null, null),
                    p1.get<BackupSettings>(BackupSettings::class, null, null)
                )
            }
            // This is the only branch with no scope lookups, so it cannot fail on a missing
            // definition.
            2 -> {
                return WebDavTester()
            }
            // Performs six lookups in argument order, and NoteDao comes from whatever the scope
            // binds for that type.
            3 -> {
                return KeyRepository(
                    p1.get<NoteListeners>(NoteListeners::class, null, null),
                    p1.get<NotebookWriter>(NotebookWriter::class, null, null),
                    p1.get<CryptoHelper>(CryptoHelper::class, null, null),
                    p1.get<NoteDao>(NoteDao::class, null, null),
                    p1.get<CryptoEngine>(CryptoEngine::class, null, null),
                    p1.get<BackupSettings>(BackupSettings::class, null, null)
                )
            }
            // Index 4 pairs file locations with the attachment DAO, and indices 5, 6 and 14 in
            // turn request AttachmentRepository from the scope.
            4 -> {
                return AttachmentRepository(
                    p1.get<AppFileLocations>(AppFileLocations::class, null, null),
                    p1.get<AttachmentDao>(AttachmentDao::class, null, null)
                )
            }
            // Receives AttachmentRepository through a lookup instead of constructing one, so it
            // shares an instance with other branches only if that type is registered as a
            // singleton.
            5 -> {
                return PictureManager(
                    p1.get<AppFileLocations>(AppFileLocations::class, null, null),
                    p1.get<AttachmentRepository>(AttachmentRepository::class, null, null)
                )
            }
            6 -> {
                return PictureStorage(
                    p1.get<AttachmentRepository>(AttachmentRepository::class, null, null),
                    p1.get<BackupSettings>(BackupSettings::class, null, null)
                )
            }
            7 -> {
                return BillingManager(
                    p1.get<Context>(Context::class, null, null),
                    p1.get<BackupSettings>(BackupSettings::class, null, null)
                )
            }
            // Gets its BillingManager from the scope, which is the type index 7 constructs.
            8 -> {
                return BillingLifecycleObserver(
                    p1.get<BillingManager>(BillingManager::class, null, null)
                )
            }
            // Resolves SecurityPreferences, the type index 10 constructs from a Context.
            9 -> {
                return AppLockManager(
                    p1.get<CloudClient>(CloudClient::class, null, null),
                    p1.get<CryptoEngine>(CryptoEngine::class, null, null),
                    p1.get<SecurityPreferences>(SecurityPreferences::class, null, null),
                    p1.get<BackupSettings>(BackupSettings::class, null, null)
                )
            }
            10 -> {
                return SecurityPreferences(
                    p1.get<Context>(Context::class, null, null)
                )
            }
            11 -> {
                return NoteFeatureFlagStore(
                    p1.get<Context>(Context::class, null, null)
                )
            }
            12 -> {
                return FeatureFlags(
                    p1.get<NoteFeatureFlagStore>(NoteFeatureFlagStore::class, null, null)
                )
            }
            // Indices 11, 12 and 13 form a chain: FeatureFlagProvider asks for FeatureFlags, which
            // asks for NoteFeatureFlagStore, which asks for Context. When those indices are the
            // registered definitions, one provider lookup walks all three.
            13 -> {
                return FeatureFlagProvider(
                    p1.get<FeatureFlags>(FeatureFlags::class, null, null)
                )
            }
            // Index 14, used by FeatureModule, needs NotesDatabase (the type index 25 builds) and
            // AppDatabase, as well as the attachment repository and the settings.
            14 -> {
                return CacheClearer(
                    p1.get<AppFileLocations>(AppFileLocations::class, null, null),
                    p1.get<NotesDatabase>(NotesDatabase::class, null, null),
                    p1.get<AppDatabase>(AppDatabase::class, null, null),
                    p1.get<AttachmentRepository>(AttachmentRepository::class, null, null),
                    p1.get<BackupSettings>(BackupSettings::class, null, null)
                )
            }
            // Indices 15, 16 and 19 each request GetNoteUseCase and NoteDecryptor, the type index
            // 18 constructs.
            15 -> {
                return NoteRichContentCleaner(
                    p1.get<PictureStorage>(PictureStorage::class, null, null),
                    p1.get<AccountRepository>(AccountRepository::class, null, null),
                    p1.get<GetNoteUseCase>(GetNoteUseCase::class, null, null),
                    p1.get<NoteDecryptor>(NoteDecryptor::class, null, null)
                )
            }
            16 -> {
                return NoteInfoCalculator(
                    p1.get<AppFileLocations>(AppFileLocations::class, null, null),
                    p1.get<GetNoteUseCase>(GetNoteUseCase::class, null, null),
                    p1.get<NoteDecryptor>(NoteDecryptor::class, null, null)
                )
            }
            17 -> {
                return NoteInfoFormatter(
                    p1.get<Context>(Context::class, null, null)
                )
            }
            18 -> {
                p1.get<GetNoteUseCase>(GetNoteUseCase::class, null, null)
                return NoteDecryptor()
            }
            19 -> {
                // Unlike index 15, also takes SaveNoteUseCase and does not take AccountRepository.
                return NoteRichContentUpdater(
                    p1.get<PictureStorage>(PictureStorage::class, null, null),
                    p1.get<GetNoteUseCase>(GetNoteUseCase::class, null, null),
                    p1.get<NoteDecryptor>(NoteDecryptor::class, null, null),
                    p1.get<SaveNoteUseCase>(SaveNoteUseCase::class, null, null)
                )
            }
            // CacheModule registers index 20 through a SingleInstanceFactory, so this NoteStores
            // is built once for that definition and then reused.
            20 -> {
                return NoteStores(
                    p1.get<Context>(Context::class, null, null),
                    p1.get<BackupSettings>(BackupSettings::class, null, null)
                )
            }
            // Here AccountDao is built from BackupSettings alone.
            21 -> {
                return AccountDao(
                    p1.get<BackupSettings>(BackupSettings::class, null, null)
                )
            }
            // Indices 22, 23 and 24 each wrap one DAO type resolved from the scope, and
            // NoteRepositoryImpl also takes NoteListeners.
            22 -> {
                return NoteRepositoryImpl(
                    p1.get<NoteListeners>(NoteListeners::class, null, null),
                    p1.get<NoteDao>(NoteDao::class, null, null)
                )
            }
            23 -> {
                return TagRepository(
                    p1.get<TagDao>(TagDao::class, null, null)
                )
            }
            24 -> {
                return SyncRepository(
                    p1.get<SyncDao>(SyncDao::class, null, null)
                )
            }
            // Indices 25 and 26 take the same NoteListeners and FolderDao, and they differ in
            // receiving Application versus a plain Context.
            25 -> {
                return NotesDatabase(
                    p1.get<Application>(Application::class, null, null),
                    p1.get<NoteListeners>(NoteListeners::class, null, null),
                    p1.get<FolderDao>(FolderDao::class, null, null)
                )
            }
            26 -> {
                return NotebookRepository(
                    p1.get<Context>(Context::class, null, null),
                    p1.get<NoteListeners>(NoteListeners::class, null, null),
                    p1.get<FolderDao>(FolderDao::class, null, null)
                )
            }
            // BackupManager is the type that the else branch of this same when constructs.
            27 -> {
                return BackupViewModel(
                    p1.get<BackupManager>(BackupManager::class, null, null),
                    p1.get<AccountSource>(AccountSource::class, null, null),
                    p1.get<Application>(Application::class, null, null),
                    p1.get<BackupImporter>(BackupImporter::class, null, null),
                    p1.get<BackupUriCopier>(BackupUriCopier::class, null, null),
                    p1.get<BackupSettings>(BackupSettings::class, null, null)
                )
            }
            // Makes five lookups, taking BackupWriter and BackupUploader from the scope instead of
            // building them here.
            28 -> {
                return BackupExportViewModel(
                    p1.get<Analytics>(Analytics::class, null, null),
                    p1.get<Application>(Application::class, null, null),
                    p1.get<BackupWriter>(BackupWriter::class, null, null),
                    p1.get<BackupSettings>(BackupSettings::class, null, null),
                    p1.get<BackupUploader>(BackupUploader::class, null, null)
                )
            }
            else -> {
                // Index 29 lands here, and so does any index outside 0 to 28, including negatives.
                // An unmatched index therefore yields a BackupManager rather than an error.
                return BackupManager(
                    p1.get<AccountSource>(AccountSource::class, null, null),
                    p1.get<Application>(Application::class, null, null),
                    p1.get<AppFileLocations>(AppFileLocations::class, null, null)
                )
            }

        }
    }
}
