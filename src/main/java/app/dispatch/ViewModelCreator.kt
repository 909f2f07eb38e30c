/*
 * Turns an index into one object built from the owning activity, as a no-argument function that
 * can back a lazy property. Most branches resolve a view model through Koin's resolveViewModel
 * with the activity's ViewModelStore, its default creation extras and its Koin scope, passing null
 * for key, qualifier and parameters, so the store keeps one instance per class and repeat calls
 * hand back that instance while the store lives. Index 9 instead builds a saved-state factory, and
 * index 10 only reports that the activity is fully drawn. The file-wide opt-in covers the
 * internal-marked Koin calls.
 */
@file:OptIn(KoinInternalApi::class)

package app.dispatch

import org.koin.android.ext.android.getKoinScope
import ads.view.DonationViewModel
import ads.view.RewardedDonationViewModel
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.SavedStateViewModelFactory
import app.viewmodel.StateViewModel
import app.editor.BlockEditorViewModel
import app.editor.NoteEditorViewModel
import org.koin.androidx.viewmodel.resolveViewModel as getViewModel
import org.koin.core.annotation.KoinInternalApi
import app.notes.ui.NotebooksViewModel
import app.notes.ui2.NotesViewModel
import nl.prinelia.notes.onboarding.presentation.OnboardingViewModel
import app.richcontent.NoteUtils2
import app.settings.BackupViewModel
import app.settings.CloudBackupViewModel
import app.settings.SettingsViewModel
import app.settings.SettingsViewModel2
import app.settings.SettingsViewModel3
import app.sync.ui.SyncSetupViewModel
import feature.cloudaccounts.ui.CloudViewModel
import photo.PictureViewModel
import kotlin.jvm.internal.Lambda

/** Lazy providers for the activity's view models, its saved-state factory, fully-drawn reporter and back dispatcher. */
@Suppress("UNCHECKED_CAST")
class ViewModelCreator(val owner: ComponentActivity, val index: Int) : Function0<Any>,
    Lambda<Any>(0) {
    /**
     * The index picks what is built, and every call evaluates its branch again. Indices outside
     * 0..27 fall through to NotebooksViewModel. Indices 0, 2, 8, 11, 12, 13, 14, 17 and 26 are in
     * ViewModelCreator.internal.kt (their classes are not in the tree).
     */
    override fun invoke(): Any =
        when (index) {
            // Onboarding view model, resolved in the activity's store like every view-model branch
            // here.
            1 ->
                getViewModel(
                    OnboardingViewModel::class,
                    owner.viewModelStore,
                    null,
                    owner.defaultViewModelCreationExtras,
                    null,
                    owner.getKoinScope(),
                    null,
                )
            // Donation view model; the index-4 rewarded variant is a separate class and so a
            // separate store entry.
            3 ->
                getViewModel(
                    DonationViewModel::class,
                    owner.viewModelStore,
                    null,
                    owner.defaultViewModelCreationExtras,
                    null,
                    owner.getKoinScope(),
                    null,
                )
            // Rewarded donation view model, resolved independently of the index-3 one.
            4 ->
                getViewModel(
                    RewardedDonationViewModel::class,
                    owner.viewModelStore,
                    null,
                    owner.defaultViewModelCreationExtras,
                    null,
                    owner.getKoinScope(),
                    null,
                )
            // Notes list view model; NotebooksViewModel is reached only through the else branch,
            // not through an index of its own.
            5 ->
                getViewModel(
                    NotesViewModel::class,
                    owner.viewModelStore,
                    null,
                    owner.defaultViewModelCreationExtras,
                    null,
                    owner.getKoinScope(),
                    null,
                )
            // StateViewModel from the app.viewmodel package, resolved with the same store, extras
            // and scope as the others.
            6 ->
                getViewModel(
                    StateViewModel::class,
                    owner.viewModelStore,
                    null,
                    owner.defaultViewModelCreationExtras,
                    null,
                    owner.getKoinScope(),
                    null,
                )
            // Picture view model, built with dependencies looked up in the scope returned by
            // getKoinScope.
            7 ->
                getViewModel(
                    PictureViewModel::class,
                    owner.viewModelStore,
                    null,
                    owner.defaultViewModelCreationExtras,
                    null,
                    owner.getKoinScope(),
                    null,
                )
            // Unlike the view-model branches, this creates a new factory on every call: the
            // activity serves as both application source and saved-state registry owner, and the
            // launching intent's extras, when the intent is not null, become the default
            // arguments.
            9 ->
                SavedStateViewModelFactory(owner.application, owner, owner.intent?.extras)
            // Side-effect branch: it tells the system the activity has finished drawing and yields
            // no object, so each invoke reports again.
            10 -> {
                owner.reportFullyDrawn()
                // The explicit Unit gives this branch a value for invoke's Any result.
                Unit
            }
            // Sync setup view model, one instance per activity store.
            15 ->
                getViewModel(
                    SyncSetupViewModel::class,
                    owner.viewModelStore,
                    null,
                    owner.defaultViewModelCreationExtras,
                    null,
                    owner.getKoinScope(),
                    null,
                )
            // Fully qualified because the imported BackupViewModel at index 19 is a different
            // class from another package; the two get separate store entries.
            16 ->
                getViewModel(
                    app.backup3.BackupViewModel::class,
                    owner.viewModelStore,
                    null,
                    owner.defaultViewModelCreationExtras,
                    null,
                    owner.getKoinScope(),
                    null,
                )
            // Cloud accounts view model from the feature module's ui package.
            18 ->
                getViewModel(
                    CloudViewModel::class,
                    owner.viewModelStore,
                    null,
                    owner.defaultViewModelCreationExtras,
                    null,
                    owner.getKoinScope(),
                    null,
                )
            // The imported settings-package backup view model, distinct from the index-16 class.
            19 ->
                getViewModel(
                    BackupViewModel::class,
                    owner.viewModelStore,
                    null,
                    owner.defaultViewModelCreationExtras,
                    null,
                    owner.getKoinScope(),
                    null,
                )
            // Cloud backup view model, also from the settings package.
            20 ->
                getViewModel(
                    CloudBackupViewModel::class,
                    owner.viewModelStore,
                    null,
                    owner.defaultViewModelCreationExtras,
                    null,
                    owner.getKoinScope(),
                    null,
                )
            // First of three settings view models at consecutive indices; each is its own class,
            // so each resolves to its own instance.
            21 ->
                getViewModel(
                    SettingsViewModel::class,
                    owner.viewModelStore,
                    null,
                    owner.defaultViewModelCreationExtras,
                    null,
                    owner.getKoinScope(),
                    null,
                )
            // Second settings view model, from the same package as indices 21 and 23.
            22 ->
                getViewModel(
                    SettingsViewModel2::class,
                    owner.viewModelStore,
                    null,
                    owner.defaultViewModelCreationExtras,
                    null,
                    owner.getKoinScope(),
                    null,
                )
            // Third settings view model.
            23 ->
                getViewModel(
                    SettingsViewModel3::class,
                    owner.viewModelStore,
                    null,
                    owner.defaultViewModelCreationExtras,
                    null,
                    owner.getKoinScope(),
                    null,
                )
            // Block editor view model; the note editor at index 25 is a separate class and
            // instance.
            24 ->
                getViewModel(
                    BlockEditorViewModel::class,
                    owner.viewModelStore,
                    null,
                    owner.defaultViewModelCreationExtras,
                    null,
                    owner.getKoinScope(),
                    null,
                )
            // Note editor view model, resolved with the same arguments as every other view-model
            // branch.
            25 ->
                getViewModel(
                    NoteEditorViewModel::class,
                    owner.viewModelStore,
                    null,
                    owner.defaultViewModelCreationExtras,
                    null,
                    owner.getKoinScope(),
                    null,
                )
            // The conflict screen's view model (ResolveConflictActivity).
            27 ->
                getViewModel(
                    app.conflict2.ResolveConflictViewModel::class,
                    owner.viewModelStore,
                    null,
                    owner.defaultViewModelCreationExtras,
                    null,
                    owner.getKoinScope(),
                    null,
                )
            else ->
                getViewModel(
                    NotebooksViewModel::class,
                    owner.viewModelStore,
                    null,
                    owner.defaultViewModelCreationExtras,
                    null,
                    owner.getKoinScope(),
                    null,
                )
        }
}
