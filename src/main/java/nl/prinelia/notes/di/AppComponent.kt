/*
 * Declares the app-wide Dagger singleton component, whose graph comes from AppModule, and one
 * member-injection method per class that receives dependencies. Dagger generates an implementation
 * in which each inject overload fills that class's @Inject fields from the providers in AppModule.
 * An instance must call the matching overload on a built component before it reads any injected
 * field, since those fields stay unset until then. Adding a class that needs injection means
 * adding an overload here with its exact concrete type.
 */
package nl.prinelia.notes.di

import dagger.Component
import nl.prinelia.notes.NotesApplication
import nl.prinelia.notes.activities.CreateChecklistNoteActivity
import nl.prinelia.notes.activities.CreatePhotoNoteActivity
import nl.prinelia.notes.activities.EditNoteActivity
import nl.prinelia.notes.activities.FileImportActivity
import nl.prinelia.notes.activities.FirstStartActivity
import nl.prinelia.notes.activities.LoginActivity
import nl.prinelia.notes.activities.NotesActivity
import nl.prinelia.notes.activities.SyncSetupCompleteActivity
import nl.prinelia.notes.activities.ViewPictureActivity
import nl.prinelia.notes.activities.WebVersionPromotionActivity
import nl.prinelia.notes.activities.docs.WebViewActivity
import nl.prinelia.notes.activities.preferences.AppearanceSettingsFragment
import nl.prinelia.notes.activities.preferences.BackupAndRestoreSettingsFragment
import nl.prinelia.notes.activities.preferences.GeneralSettingsFragment
import nl.prinelia.notes.activities.preferences.PreferencesActivity
import nl.prinelia.notes.activities.preferences.SecuritySettingsFragment
import nl.prinelia.notes.activities.preferences.SynchronizationSettingsFragment
import nl.prinelia.notes.dialogs.EditNotebookDialogFragment
import nl.prinelia.notes.dialogs.ManageNotebooksDialogFragment
import nl.prinelia.notes.dialogs.PasswordSetupDialogFragment
import nl.prinelia.notes.dialogs.SyncSetupDialogFragment
import nl.prinelia.notes.fragments.NotesFragment
import nl.prinelia.notes.fragments.ViewNoteFragment
import nl.prinelia.notes.helpers.AdHelper
import nl.prinelia.notes.sync.SyncService
import nl.prinelia.notes.ui.NoteHeader
import nl.prinelia.notes.ui.NoteMessage
import nl.prinelia.notes.ui.PictureContainer
import javax.inject.Singleton

@Singleton
@Component(modules = [AppModule::class])
interface AppComponent {
    //Apps
    fun inject(app: NotesApplication)

    //Activities
    fun inject(createChecklistNoteActivity: CreateChecklistNoteActivity)
    /**
     * Dagger picks the overload by the argument's static type, so a subclass passed here would
     * only get the fields declared on the parameter type.
     */
    fun inject(createPhotoNoteActivity: CreatePhotoNoteActivity)
    fun inject(editNoteActivity: EditNoteActivity)
    fun inject(fileImportActivity: FileImportActivity)
    fun inject(firstStartActivity: FirstStartActivity)
    fun inject(loginActivity: LoginActivity)
    /**
     * NotesActivity can receive the unscoped NotesContract.Presenter binding, which is created
     * anew for each injection.
     */
    fun inject(notesActivity: NotesActivity)
    fun inject(syncSetupCompleteActivity: SyncSetupCompleteActivity)
    fun inject(viewPictureActivity: ViewPictureActivity)
    fun inject(webVersionPromotionActivity: WebVersionPromotionActivity)
    fun inject(webViewActivity: WebViewActivity)

    //Preferences
    fun inject(appearanceSettingsFragment: AppearanceSettingsFragment)
    fun inject(backupAndRestoreSettingsFragment: BackupAndRestoreSettingsFragment)
    fun inject(notesSettingsFragment: GeneralSettingsFragment)
    /**
     * The settings fragments each have their own overload, so opening the activity alone leaves
     * their fields unset until each fragment calls inject itself.
     */
    fun inject(preferencesActivity: PreferencesActivity)
    fun inject(securitySettingsFragment: SecuritySettingsFragment)
    fun inject(synchronizationSettingsFragment: SynchronizationSettingsFragment)

    //Dialogs
    fun inject(editNotebookDialog: EditNotebookDialogFragment)
    fun inject(manageNotebookDialogFragment: ManageNotebooksDialogFragment)
    fun inject(passwordSetupDialogFragment: PasswordSetupDialogFragment)
    fun inject(syncSetupDialog: SyncSetupDialogFragment)

    //Other fragments
    fun inject(notesFragment: NotesFragment)
    /**
     * Fragments call inject themselves, so their fields are set only once that call has run, not
     * when they are constructed.
     */
    fun inject(viewNoteFragment: ViewNoteFragment)

    //Helpers
    fun inject(ads: AdHelper)

    //Services
    fun inject(syncService: SyncService)

    //UI
    fun inject(noteHeader: NoteHeader)
    /**
     * NoteHeader, NoteMessage and PictureContainer are injected the same way, so their fields stay
     * unset until each calls inject.
     */
    fun inject(noteMessage: NoteMessage)
    fun inject(pictureContainer: PictureContainer)
}
