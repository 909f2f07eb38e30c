package app.di3

import android.app.Application
import android.content.Context
import app.analytics.Analytics
import app.backup3.PreferenceStore
import app.backupsettings.BackupSettings
import app.conflict2.ConflictViewModel
import app.coroutine.fetch.SaveNotebookUseCase
import app.coroutine.state.ExportShareSender
import app.coroutine.state.NoteStateLoader
import app.coroutine.state.PictureStorage
import app.coroutine.state.TemplateLoader
import app.data.AppDatabase
import app.data.AppLockManagerContract
import app.data.EncryptionKey
import app.data.MetadataRepository
import app.data.SyncStateStore
import app.flags.FeatureFlags
import app.flow.AdsManager
import app.flow.ListFlattener
import app.flow.NotebookDeleter
import app.flow.NotebookFetcher
import app.flow.NotebookListLoader
import app.flow.NotebookRepositoryHolder
import app.flow.NotebookSummaryLoader
import app.flow.NotebookTreeLoader
import app.flow.NotebookWithCountFetcher
import app.flow.PageLoader
import app.logbook.NotesDatabase
import app.media.codec.ImageCodec
import app.media.codec.ImageCodecHelper
import app.notes.events.NoteListeners
import app.notes.ui.NotebooksViewModel
import app.notes.usecase.GetNoteUseCase
import app.notes.usecase.SaveNoteUseCase
import app.notes4.NoteDecryptor
import app.notes4.NoteInfoCalculator
import app.notes4.NoteInfoFormatter
import app.notes4.NoteRichContentUpdater
import app.onboarding.OnboardingViewModel
import app.picture.Picture
import app.settings.BackupViewModel
import app.settings.CloudBackupViewModel
import app.settings.SettingsFlagsViewModel
import app.settings.SettingsViewModel
import app.settings.SettingsViewModel2
import app.settings.SettingsViewModel3
import app.storage.CacheClearer
import app.storage2.AppFileLocations
import billing.manager.BillingManager
import photo.AttachmentRepository
import photo.PictureViewModel
import ui.dialog.DialogViewModel

@Suppress(
    "RedundantLambdaArrow",
    "UNUSED_ANONYMOUS_PARAMETER",
    "unused"
)
/**
 * Picks one construction recipe by index, so a single class serves every entry. The index is fixed
 * at creation and must match the type the caller expects, since another index builds a different
 * type with no error.
 */
class DefinitionFactory3(@JvmField val index: Int) :
    Function2<Any?, Any?, Any?> {

    /**
     * p1 is the lookup that every branch asks for dependencies, and p2 is only cast. Both casts
     * run before anything is built, so a null or wrongly typed p2 throws even though no branch
     * reads it. Indexes 0 to 28 pick a branch, and any other value, including a negative one,
     * falls to the last.
     */
    operator override fun invoke(p1: Any?, p2: Any?): Any? =
        when (index) {
            0 -> {
                // Each lookup passes two nulls and a class, then casts the result to that class. A
                // mismatch throws ClassCastException here, when the object is built.
                val `$this$factory` = p1 as D9.a_2
                val `it` = p2 as A9.a_2
                (`$this$factory`.a(null, null, MetadataRepository::class) as MetadataRepository).let {
                    NotebookListLoader(it)
                }
            }
            1 -> {
                val `$this$factory` = p1 as D9.a_2
                val `it` = p2 as A9.a_2
                (`$this$factory`.a(null, null, MetadataRepository::class) as MetadataRepository).let {
                    // The let receiver, MetadataRepository, is requested before AppDatabase,
                    // BackupSettings and AppLockManagerContract, which follow in argument order.
                    NotebookDeleter(it, `$this$factory`.a(null, null, AppDatabase::class) as AppDatabase, `$this$factory`.a(null, null, BackupSettings::class) as BackupSettings, `$this$factory`.a(null, null, AppLockManagerContract::class) as AppLockManagerContract)

                }
            }
            2 -> {
                val `$this$viewModel` = p1 as D9.a_2
                val `it` = p2 as A9.a_2
                // Seven of these nine dependencies are built by branches 1, 3, 4, 5, 6, 7 and 9 of
                // this class, so changing those branches changes what this view model receives.
                // None of them asks back for NotebooksViewModel, which keeps the graph free of
                // cycles.
                NotebooksViewModel(`$this$viewModel`.a(null, null, NoteListeners::class) as NoteListeners, `$this$viewModel`.a(null, null, NotebookDeleter::class) as NotebookDeleter, `$this$viewModel`.a(null, null, AdsManager::class) as AdsManager, `$this$viewModel`.a(null, null, NotebookSummaryLoader::class) as NotebookSummaryLoader, `$this$viewModel`.a(null, null, NotebookFetcher::class) as NotebookFetcher, `$this$viewModel`.a(null, null, NotebookWithCountFetcher::class) as NotebookWithCountFetcher, `$this$viewModel`.a(null, null, NotebookRepositoryHolder::class) as NotebookRepositoryHolder, `$this$viewModel`.a(null, null, PageLoader::class) as PageLoader, `$this$viewModel`.a(null, null, SaveNotebookUseCase::class) as SaveNotebookUseCase)

            }
            3 -> {
                val `$this$factory` = p1 as D9.a_2
                val `it` = p2 as A9.a_2
                (`$this$factory`.a(null, null, MetadataRepository::class) as MetadataRepository).let {
                    AdsManager(it)
                }
            }
            4 -> {
                val `$this$factory` = p1 as D9.a_2
                val `it` = p2 as A9.a_2
                (`$this$factory`.a(null, null, MetadataRepository::class) as MetadataRepository).let {
                    NotebookSummaryLoader(`$this$factory`.a(null, null, AppDatabase::class) as AppDatabase, it)
                }
            }
            5 -> {
                val `$this$factory` = p1 as D9.a_2
                val `it` = p2 as A9.a_2
                (`$this$factory`.a(null, null, MetadataRepository::class) as MetadataRepository).let {
                    NotebookFetcher(it)
                }
            }
            6 -> {
                val `$this$factory` = p1 as D9.a_2
                val `it` = p2 as A9.a_2
                (`$this$factory`.a(null, null, MetadataRepository::class) as MetadataRepository).let {
                    NotebookWithCountFetcher(`$this$factory`.a(null, null, AppDatabase::class) as AppDatabase, it)
                }
            }
            // AdsManager comes from branch 3. NotebooksViewModel asks for AdsManager directly and
            // again through this holder, so building it makes two AdsManager lookups.
            7 -> {
                val `$this$factory` = p1 as D9.a_2
                val `it` = p2 as A9.a_2
                (`$this$factory`.a(null, null, AdsManager::class) as AdsManager).let {
                    NotebookRepositoryHolder(it, `$this$factory`.a(null, null, MetadataRepository::class) as MetadataRepository)
                }
            }
            8 -> {
                val `$this$factory` = p1 as D9.a_2
                val `it` = p2 as A9.a_2
                (`$this$factory`.a(null, null, ListFlattener::class) as ListFlattener).let {
                    NotebookTreeLoader(it, `$this$factory`.a(null, null, MetadataRepository::class) as MetadataRepository)
                }
            }
            9 -> {
                val `$this$factory` = p1 as D9.a_2
                val `it` = p2 as A9.a_2
                (`$this$factory`.a(null, null, ListFlattener::class) as ListFlattener).let {
                    PageLoader(it, `$this$factory`.a(null, null, MetadataRepository::class) as MetadataRepository, `$this$factory`.a(null, null, AppDatabase::class) as AppDatabase)
                }
            }
            10 -> {
                val `$this$viewModel` = p1 as D9.a_2
                val `it` = p2 as A9.a_2
                (`$this$viewModel`.a(null, null, Context::class) as Context).let {
                    OnboardingViewModel(it, `$this$viewModel`.a(null, null, BackupSettings::class) as BackupSettings, `$this$viewModel`.a(null, null, NoteRichContentUpdater::class) as NoteRichContentUpdater)
                }
            }
            11 -> {
                val `$this$factory` = p1 as D9.a_2
                val `it` = p2 as A9.a_2
                (`$this$factory`.a(null, null, PictureStorage::class) as PictureStorage).let {
                    NoteStateLoader(it, `$this$factory`.a(null, null, GetNoteUseCase::class) as GetNoteUseCase, `$this$factory`.a(null, null, NoteDecryptor::class) as NoteDecryptor, `$this$factory`.a(null, null, NoteRichContentUpdater::class) as NoteRichContentUpdater)
                }
            }
            12 -> {
                val `$this$factory` = p1 as D9.a_2
                val `it` = p2 as A9.a_2
                (`$this$factory`.a(null, null, AttachmentRepository::class) as AttachmentRepository).let {
                    TemplateLoader(it)
                }
            }
            13 -> {
                val `$this$factory` = p1 as D9.a_2
                val `it` = p2 as A9.a_2
                ExportShareSender(`$this$factory`.a(null, null, Analytics::class) as Analytics, `$this$factory`.a(null, null, Context::class) as Context, `$this$factory`.a(null, null, NoteRichContentUpdater::class) as NoteRichContentUpdater)
            }
            14 -> {
                val `$this$viewModel` = p1 as D9.a_2
                val `it` = p2 as A9.a_2
                // Both dependencies come from branches 11 and 12, so building this view model also
                // resolves PictureStorage, GetNoteUseCase, NoteDecryptor, NoteRichContentUpdater
                // and AttachmentRepository.
                PictureViewModel(`$this$viewModel`.a(null, null, NoteStateLoader::class) as NoteStateLoader, `$this$viewModel`.a(null, null, TemplateLoader::class) as TemplateLoader)
            }
            15 -> {
                val `$this$viewModel` = p1 as D9.a_2
                val `it` = p2 as A9.a_2
                (`$this$viewModel`.a(null, null, FeatureFlags::class) as FeatureFlags).let {
                    DialogViewModel(it)
                }
            }
            16 -> {
                val `$this$viewModel` = p1 as D9.a_2
                val `it` = p2 as A9.a_2
                (`$this$viewModel`.a(null, null, BackupSettings::class) as BackupSettings).let {
                    SettingsViewModel3(it)
                }
            }
            17 -> {
                val `$this$viewModel` = p1 as D9.a_2
                val `it` = p2 as A9.a_2
                BackupViewModel(`$this$viewModel`.a(null, null, Context::class) as Context, `$this$viewModel`.a(null, null, PreferenceStore::class) as PreferenceStore, `$this$viewModel`.a(null, null, BackupSettings::class) as BackupSettings)
            }
            18 -> {
                val `$this$viewModel` = p1 as D9.a_2
                val `it` = p2 as A9.a_2
                SettingsFlagsViewModel(`$this$viewModel`.a(null, null, Analytics::class) as Analytics, `$this$viewModel`.a(null, null, FeatureFlags::class) as FeatureFlags)
            }
            19 -> {
                val `$this$viewModel` = p1 as D9.a_2
                val `it` = p2 as A9.a_2
                SettingsViewModel(`$this$viewModel`.a(null, null, Analytics::class) as Analytics, `$this$viewModel`.a(null, null, Context::class) as Context, `$this$viewModel`.a(null, null, BackupSettings::class) as BackupSettings, `$this$viewModel`.a(null, null, BillingManager::class) as BillingManager)
            }
            20 -> {
                val `$this$viewModel` = p1 as D9.a_2
                val `it` = p2 as A9.a_2
                SettingsViewModel2(`$this$viewModel`.a(null, null, Context::class) as Context, `$this$viewModel`.a(null, null, NotesDatabase::class) as NotesDatabase, `$this$viewModel`.a(null, null, AppDatabase::class) as AppDatabase, `$this$viewModel`.a(null, null, BackupSettings::class) as BackupSettings, `$this$viewModel`.a(null, null, AppLockManagerContract::class) as AppLockManagerContract)
            }
            21 -> {
                val `$this$viewModel` = p1 as D9.a_2
                val `it` = p2 as A9.a_2
                CloudBackupViewModel(`$this$viewModel`.a(null, null, Context::class) as Context, `$this$viewModel`.a(null, null, CacheClearer::class) as CacheClearer, `$this$viewModel`.a(null, null, EncryptionKey::class) as EncryptionKey, `$this$viewModel`.a(null, null, BackupSettings::class) as BackupSettings)
            }
            22 -> {
                val `$this$viewModel` = p1 as D9.a_2
                val `it` = p2 as A9.a_2
                ConflictViewModel(`$this$viewModel`.a(null, null, Analytics::class) as Analytics, `$this$viewModel`.a(null, null, NoteInfoCalculator::class) as NoteInfoCalculator, `$this$viewModel`.a(null, null, NoteInfoFormatter::class) as NoteInfoFormatter, `$this$viewModel`.a(null, null, GetNoteUseCase::class) as GetNoteUseCase, `$this$viewModel`.a(null, null, NoteDecryptor::class) as NoteDecryptor, `$this$viewModel`.a(null, null, SaveNoteUseCase::class) as SaveNoteUseCase, `$this$viewModel`.a(null, null, SyncStateStore::class) as SyncStateStore)
            }
            // Analytics is requested by branches 13, 18, 19 and 22, so the Application it needs
            // must be resolvable before any of those can be built.
            23 -> {
                // Branches 23 to 27 build their objects the same way as the earlier branches; only
                // the local name differs.
                val `$this$single` = p1 as D9.a_2
                val `it` = p2 as A9.a_2
                (`$this$single`.a(null, null, Application::class) as Application).let {
                    Analytics(it)
                }
            }
            24 -> {
                val `$this$single` = p1 as D9.a_2
                val `it` = p2 as A9.a_2
                // ImageCodec and ImageCodecHelper take nothing from the lookup, so they can be
                // built before any other entry is available.
                ImageCodec()
            }
            25 -> {
                val `$this$single` = p1 as D9.a_2
                val `it` = p2 as A9.a_2
                ImageCodecHelper(0)
            }
            26 -> {
                val `$this$single` = p1 as D9.a_2
                val `it` = p2 as A9.a_2
                (`$this$single`.a(null, null, Application::class) as Application).let {
                    AppFileLocations(it)
                }
            }
            // BackupSettings is requested by branches 1, 10, 16, 17, 19, 20 and 21. It is resolved
            // from Context, while branches 23 and 26 ask for Application, so the lookup must
            // supply both types.
            27 -> {
                val `$this$single` = p1 as D9.a_2
                val `it` = p2 as A9.a_2
                (`$this$single`.a(null, null, Context::class) as Context).let {
                    BackupSettings(it)
                }
            }
            28 -> {
                // Both arguments must be Int or the cast throws. The result is always Unit.
                val first = p1 as Int
                val `it` = p2 as Int
                Unit
            }
            else -> {
                // Every index not matched above lands here and needs a List and a Picture. The
                // List cast checks only that p1 is a List, not its element type, and the result is
                // always Unit.
                val list = p1 as List<*>
                val `it` = p2 as Picture
                Unit
            }
        }
}
