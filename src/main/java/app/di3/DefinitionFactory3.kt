/*
 * Builds notebook, picture, settings, backup and dialog objects on demand from a Koin Scope, with
 * each instance tied to one index that picks the branch run on every call. Branches 0 to 27 cast
 * the first argument to Scope and the second to ParametersHolder. They then look up each
 * constructor dependency in the scope by type, with no qualifier and no parameters, and return the
 * new object as Any?. Several branches ask for types that other branches construct, so those types
 * must be resolvable in the same scope. Branch 28 and the fallback only cast their two arguments
 * and return Unit.
 */
package app.di3

import android.app.Application
import android.content.Context
import app.analytics.Analytics
import app.backup3.PreferenceStore
import preferences.BackupSettings
import app.conflict2.ConflictViewModel
import app.coroutine.fetch.SaveNotebookUseCase
import app.coroutine.state.ExportShareSender
import app.coroutine.state.PictureProcessor
import app.coroutine.state.PictureStorage
import app.coroutine.state.TemplateLoader
import domain.AppDatabase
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
import nl.prinelia.notes.onboarding.presentation.OnboardingViewModel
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
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import photo.AttachmentRepository
import photo.PictureViewModel
import ui.dialog.DialogViewModel

/**
 * Most branches declare the casted Scope or ParametersHolder without using it, so these
 * suppressions keep those unused values from raising warnings.
 */
@Suppress(
    "RedundantLambdaArrow",
    "UNUSED_ANONYMOUS_PARAMETER",
    "unused"
)
/**
 * The index is fixed at construction and exposed as a plain JVM field; any value outside 0 to 28,
 * including negatives, falls through to the else branch.
 */
class DefinitionFactory3(@JvmField val index: Int) :
    Function2<Any?, Any?, Any?> {

    /**
     * Callers get Any? back and must cast it to the type they asked for; a branch whose argument
     * casts fail throws ClassCastException before any lookup runs.
     */
    operator override fun invoke(p1: Any?, p2: Any?): Any? =
        when (index) {
            0 -> {
                // Every lookup below goes through this Scope; Koin's get throws if no definition
                // for the requested type is registered.
                val `$this$factory` = p1 as Scope
                // The ParametersHolder is cast but never read, so parameters supplied at lookup
                // time are ignored; the cast still throws if p2 is null or of another type.
                val `it` = p2 as ParametersHolder
                (`$this$factory`.get<MetadataRepository>(MetadataRepository::class, null, null) as MetadataRepository).let {
                    // Inside let, it is the resolved MetadataRepository, which shadows the
                    // ParametersHolder also named it above.
                    NotebookListLoader(it)
                }
            }
            1 -> {
                val `$this$factory` = p1 as Scope
                val `it` = p2 as ParametersHolder
                (`$this$factory`.get<MetadataRepository>(MetadataRepository::class, null, null) as MetadataRepository).let {
                    // Arguments are positional and are resolved left to right: the repository from
                    // let first, then AppDatabase, BackupSettings and AppLockManagerContract.
                    NotebookDeleter(it, `$this$factory`.get<AppDatabase>(AppDatabase::class, null, null) as AppDatabase, `$this$factory`.get<BackupSettings>(BackupSettings::class, null, null) as BackupSettings, `$this$factory`.get<AppLockManagerContract>(AppLockManagerContract::class, null, null) as AppLockManagerContract)

                }
            }
            2 -> {
                val `$this$viewModel` = p1 as Scope
                val `it` = p2 as ParametersHolder
                // Nine dependencies are resolved in argument order. NotebookDeleter, AdsManager,
                // NotebookSummaryLoader, NotebookFetcher, NotebookWithCountFetcher,
                // NotebookRepositoryHolder and PageLoader are types this class builds in branches
                // 1, 3 to 7 and 9, so asking for this view model pulls in those branches' own
                // lookups too.
                NotebooksViewModel(`$this$viewModel`.get<NoteListeners>(NoteListeners::class, null, null) as NoteListeners, `$this$viewModel`.get<NotebookDeleter>(NotebookDeleter::class, null, null) as NotebookDeleter, `$this$viewModel`.get<AdsManager>(AdsManager::class, null, null) as AdsManager, `$this$viewModel`.get<NotebookSummaryLoader>(NotebookSummaryLoader::class, null, null) as NotebookSummaryLoader, `$this$viewModel`.get<NotebookFetcher>(NotebookFetcher::class, null, null) as NotebookFetcher, `$this$viewModel`.get<NotebookWithCountFetcher>(NotebookWithCountFetcher::class, null, null) as NotebookWithCountFetcher, `$this$viewModel`.get<NotebookRepositoryHolder>(NotebookRepositoryHolder::class, null, null) as NotebookRepositoryHolder, `$this$viewModel`.get<PageLoader>(PageLoader::class, null, null) as PageLoader, `$this$viewModel`.get<SaveNotebookUseCase>(SaveNotebookUseCase::class, null, null) as SaveNotebookUseCase)

            }
            3 -> {
                val `$this$factory` = p1 as Scope
                val `it` = p2 as ParametersHolder
                (`$this$factory`.get<MetadataRepository>(MetadataRepository::class, null, null) as MetadataRepository).let {
                    AdsManager(it)
                }
            }
            4 -> {
                val `$this$factory` = p1 as Scope
                val `it` = p2 as ParametersHolder
                (`$this$factory`.get<MetadataRepository>(MetadataRepository::class, null, null) as MetadataRepository).let {
                    // The repository is resolved before AppDatabase but passed as the second
                    // argument, so resolution order and argument order differ here.
                    NotebookSummaryLoader(`$this$factory`.get<AppDatabase>(AppDatabase::class, null, null) as AppDatabase, it)
                }
            }
            5 -> {
                val `$this$factory` = p1 as Scope
                val `it` = p2 as ParametersHolder
                (`$this$factory`.get<MetadataRepository>(MetadataRepository::class, null, null) as MetadataRepository).let {
                    NotebookFetcher(it)
                }
            }
            6 -> {
                val `$this$factory` = p1 as Scope
                val `it` = p2 as ParametersHolder
                (`$this$factory`.get<MetadataRepository>(MetadataRepository::class, null, null) as MetadataRepository).let {
                    // As in branch 4, MetadataRepository is resolved first but passed after
                    // AppDatabase.
                    NotebookWithCountFetcher(`$this$factory`.get<AppDatabase>(AppDatabase::class, null, null) as AppDatabase, it)
                }
            }
            7 -> {
                val `$this$factory` = p1 as Scope
                val `it` = p2 as ParametersHolder
                (`$this$factory`.get<AdsManager>(AdsManager::class, null, null) as AdsManager).let {
                    // AdsManager comes first and is itself built in branch 3 from a
                    // MetadataRepository lookup, so one call here can query MetadataRepository
                    // twice.
                    NotebookRepositoryHolder(it, `$this$factory`.get<MetadataRepository>(MetadataRepository::class, null, null) as MetadataRepository)
                }
            }
            8 -> {
                val `$this$factory` = p1 as Scope
                val `it` = p2 as ParametersHolder
                (`$this$factory`.get<ListFlattener>(ListFlattener::class, null, null) as ListFlattener).let {
                    // ListFlattener is resolved first and passed first, followed by
                    // MetadataRepository.
                    NotebookTreeLoader(it, `$this$factory`.get<MetadataRepository>(MetadataRepository::class, null, null) as MetadataRepository)
                }
            }
            9 -> {
                val `$this$factory` = p1 as Scope
                val `it` = p2 as ParametersHolder
                (`$this$factory`.get<ListFlattener>(ListFlattener::class, null, null) as ListFlattener).let {
                    // Three dependencies are resolved in order: ListFlattener, then
                    // MetadataRepository, then AppDatabase.
                    PageLoader(it, `$this$factory`.get<MetadataRepository>(MetadataRepository::class, null, null) as MetadataRepository, `$this$factory`.get<AppDatabase>(AppDatabase::class, null, null) as AppDatabase)
                }
            }
            10 -> {
                val `$this$viewModel` = p1 as Scope
                val `it` = p2 as ParametersHolder
                (`$this$viewModel`.get<Context>(Context::class, null, null) as Context).let {
                    // Context is resolved first through let, then BackupSettings and
                    // NoteRichContentUpdater, matching the constructor's parameter order.
                    OnboardingViewModel(it, `$this$viewModel`.get<BackupSettings>(BackupSettings::class, null, null) as BackupSettings, `$this$viewModel`.get<NoteRichContentUpdater>(NoteRichContentUpdater::class, null, null) as NoteRichContentUpdater)
                }
            }
            11 -> {
                val `$this$factory` = p1 as Scope
                val `it` = p2 as ParametersHolder
                (`$this$factory`.get<PictureStorage>(PictureStorage::class, null, null) as PictureStorage).let {
                    // PictureStorage leads, followed by GetNoteUseCase, NoteDecryptor and
                    // NoteRichContentUpdater; branch 14 asks for the result of this branch.
                    PictureProcessor(it, `$this$factory`.get<GetNoteUseCase>(GetNoteUseCase::class, null, null) as GetNoteUseCase, `$this$factory`.get<NoteDecryptor>(NoteDecryptor::class, null, null) as NoteDecryptor, `$this$factory`.get<NoteRichContentUpdater>(NoteRichContentUpdater::class, null, null) as NoteRichContentUpdater)
                }
            }
            12 -> {
                val `$this$factory` = p1 as Scope
                val `it` = p2 as ParametersHolder
                (`$this$factory`.get<AttachmentRepository>(AttachmentRepository::class, null, null) as AttachmentRepository).let {
                    // TemplateLoader takes only the AttachmentRepository; branch 14 also depends
                    // on it.
                    TemplateLoader(it)
                }
            }
            13 -> {
                val `$this$factory` = p1 as Scope
                val `it` = p2 as ParametersHolder
                // Without let, the three lookups run in argument order: Analytics, Context, then
                // NoteRichContentUpdater.
                ExportShareSender(`$this$factory`.get<Analytics>(Analytics::class, null, null) as Analytics, `$this$factory`.get<Context>(Context::class, null, null) as Context, `$this$factory`.get<NoteRichContentUpdater>(NoteRichContentUpdater::class, null, null) as NoteRichContentUpdater)
            }
            14 -> {
                val `$this$viewModel` = p1 as Scope
                val `it` = p2 as ParametersHolder
                // Both dependencies are types built here, in branches 11 and 12, so this view
                // model needs their full dependency chains to be resolvable.
                PictureViewModel(`$this$viewModel`.get<PictureProcessor>(PictureProcessor::class, null, null) as PictureProcessor, `$this$viewModel`.get<TemplateLoader>(TemplateLoader::class, null, null) as TemplateLoader)
            }
            15 -> {
                val `$this$viewModel` = p1 as Scope
                val `it` = p2 as ParametersHolder
                (`$this$viewModel`.get<FeatureFlags>(FeatureFlags::class, null, null) as FeatureFlags).let {
                    // FeatureFlags is the only dependency; branch 18 also asks for it.
                    DialogViewModel(it)
                }
            }
            16 -> {
                val `$this$viewModel` = p1 as Scope
                val `it` = p2 as ParametersHolder
                (`$this$viewModel`.get<BackupSettings>(BackupSettings::class, null, null) as BackupSettings).let {
                    // BackupSettings, built in branch 27, is the only dependency.
                    SettingsViewModel3(it)
                }
            }
            17 -> {
                val `$this$viewModel` = p1 as Scope
                val `it` = p2 as ParametersHolder
                // Context, PreferenceStore and BackupSettings are resolved in that order.
                BackupViewModel(`$this$viewModel`.get<Context>(Context::class, null, null) as Context, `$this$viewModel`.get<PreferenceStore>(PreferenceStore::class, null, null) as PreferenceStore, `$this$viewModel`.get<BackupSettings>(BackupSettings::class, null, null) as BackupSettings)
            }
            18 -> {
                val `$this$viewModel` = p1 as Scope
                val `it` = p2 as ParametersHolder
                // Analytics comes from branch 23's type and FeatureFlags is shared with branch 15.
                SettingsFlagsViewModel(`$this$viewModel`.get<Analytics>(Analytics::class, null, null) as Analytics, `$this$viewModel`.get<FeatureFlags>(FeatureFlags::class, null, null) as FeatureFlags)
            }
            19 -> {
                val `$this$viewModel` = p1 as Scope
                val `it` = p2 as ParametersHolder
                // Four lookups in order: Analytics, Context, BackupSettings and BillingManager.
                SettingsViewModel(`$this$viewModel`.get<Analytics>(Analytics::class, null, null) as Analytics, `$this$viewModel`.get<Context>(Context::class, null, null) as Context, `$this$viewModel`.get<BackupSettings>(BackupSettings::class, null, null) as BackupSettings, `$this$viewModel`.get<BillingManager>(BillingManager::class, null, null) as BillingManager)
            }
            20 -> {
                val `$this$viewModel` = p1 as Scope
                val `it` = p2 as ParametersHolder
                // Two separate database types, NotesDatabase and AppDatabase, are requested and
                // passed side by side, so both must be registered.
                SettingsViewModel2(`$this$viewModel`.get<Context>(Context::class, null, null) as Context, `$this$viewModel`.get<NotesDatabase>(NotesDatabase::class, null, null) as NotesDatabase, `$this$viewModel`.get<AppDatabase>(AppDatabase::class, null, null) as AppDatabase, `$this$viewModel`.get<BackupSettings>(BackupSettings::class, null, null) as BackupSettings, `$this$viewModel`.get<AppLockManagerContract>(AppLockManagerContract::class, null, null) as AppLockManagerContract)
            }
            21 -> {
                val `$this$viewModel` = p1 as Scope
                val `it` = p2 as ParametersHolder
                // KeyRepository is named by its full package path instead of an import; lookups
                // run Context, CacheClearer, KeyRepository, then BackupSettings.
                CloudBackupViewModel(`$this$viewModel`.get<Context>(Context::class, null, null) as Context, `$this$viewModel`.get<CacheClearer>(CacheClearer::class, null, null) as CacheClearer, `$this$viewModel`.get<app.keystore.KeyRepository>(app.keystore.KeyRepository::class, null, null) as app.keystore.KeyRepository, `$this$viewModel`.get<BackupSettings>(BackupSettings::class, null, null) as BackupSettings)
            }
            22 -> {
                val `$this$viewModel` = p1 as Scope
                val `it` = p2 as ParametersHolder
                // Seven lookups are needed: the widest dependency list in this class after branch
                // 2.
                ConflictViewModel(`$this$viewModel`.get<Analytics>(Analytics::class, null, null) as Analytics, `$this$viewModel`.get<NoteInfoCalculator>(NoteInfoCalculator::class, null, null) as NoteInfoCalculator, `$this$viewModel`.get<NoteInfoFormatter>(NoteInfoFormatter::class, null, null) as NoteInfoFormatter, `$this$viewModel`.get<GetNoteUseCase>(GetNoteUseCase::class, null, null) as GetNoteUseCase, `$this$viewModel`.get<NoteDecryptor>(NoteDecryptor::class, null, null) as NoteDecryptor, `$this$viewModel`.get<SaveNoteUseCase>(SaveNoteUseCase::class, null, null) as SaveNoteUseCase, `$this$viewModel`.get<SyncStateStore>(SyncStateStore::class, null, null) as SyncStateStore)
            }
            23 -> {
                val `$this$single` = p1 as Scope
                val `it` = p2 as ParametersHolder
                (`$this$single`.get<Application>(Application::class, null, null) as Application).let {
                    // Analytics needs the Application, looked up under its own class key,
                    // separately from Context; branches 13, 18, 19 and 22 ask for the result.
                    Analytics(it)
                }
            }
            24 -> {
                val `$this$single` = p1 as Scope
                val `it` = p2 as ParametersHolder
                // No scope lookups are made; a fresh codec is constructed from nothing.
                ImageCodec()
            }
            25 -> {
                val `$this$single` = p1 as Scope
                val `it` = p2 as ParametersHolder
                // No dependencies are resolved; the literal 0 is passed straight to the
                // constructor.
                ImageCodecHelper(0)
            }
            26 -> {
                val `$this$single` = p1 as Scope
                val `it` = p2 as ParametersHolder
                (`$this$single`.get<Application>(Application::class, null, null) as Application).let {
                    // AppFileLocations is built from the Application lookup, like Analytics in
                    // branch 23.
                    AppFileLocations(it)
                }
            }
            27 -> {
                val `$this$single` = p1 as Scope
                val `it` = p2 as ParametersHolder
                (`$this$single`.get<Context>(Context::class, null, null) as Context).let {
                    // BackupSettings is built from Context, and branches 1, 10, 16, 17, 19, 20 and
                    // 21 request it.
                    BackupSettings(it)
                }
            }
            28 -> {
                // Both arguments must be Int; a null or non-Int value throws on the cast,
                // otherwise the branch yields Unit.
                val first = p1 as Int
                val `it` = p2 as Int
                Unit
            }
            else -> {
                // Every unlisted index lands here, e.g. 29 or -1. The list's element type is not
                // checked, but p2 must be a Picture; passing a Scope and ParametersHolder here
                // throws ClassCastException.
                val list = p1 as List<*>
                val `it` = p2 as Picture
                Unit
            }
        }
}
