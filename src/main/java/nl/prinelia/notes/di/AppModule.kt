/*
 * Supplies the objects for the Dagger graph, built around the Application passed to its
 * constructor. PreferenceHelper and DataValidity feed NotesDb, which in turn feeds
 * NotebooksRepository, and Dagger resolves these parameters by type. Presenter interfaces are
 * bound to their concrete classes without a scope.
 */
package nl.prinelia.notes.di

import android.app.Application
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import nl.prinelia.notes.activities.LoginContract
import nl.prinelia.notes.activities.LoginPresenter
import nl.prinelia.notes.activities.NotesContract
import nl.prinelia.notes.activities.NotesPresenter
import nl.prinelia.notes.data.DataValidity
import nl.prinelia.notes.data.NotesDb
import nl.prinelia.notes.helpers.LoginHelper
import nl.prinelia.notes.helpers.NotebooksRepository
import nl.prinelia.notes.helpers.NotebooksRepositoryImpl
import nl.prinelia.notes.helpers.PreferenceHelper
import nl.prinelia.notes.helpers.PreferenceHelperImpl

@Module
open class AppModule(private val application: Application) {
    @Provides
    @Singleton
    internal fun provideApplication(): Application = application

    @Provides
    @Singleton
    internal fun providePreferences(context: Application): PreferenceHelper {
        return PreferenceHelperImpl(context)
    }

    @Provides
    @Singleton
    open fun providesDataValidity(): DataValidity {
        return DataValidity()
    }

    @Provides
    @Singleton
    internal fun provideNotebooksManager(context: Application, db: NotesDb): NotebooksRepository {
        return NotebooksRepositoryImpl(context, db)
    }

    @Provides
    @Singleton
    internal fun providesLoginHelper(prefs: PreferenceHelper): LoginHelper {
        return LoginHelper(prefs)
    }

    @Provides
    @Singleton
    open fun provideDatabase(prefs: PreferenceHelper, dataValidity: DataValidity): NotesDb {
        // Uses the constructor's application directly, which is the same object provideApplication
        // returns.
        return NotesDb(application, prefs, dataValidity)
    }

    @Provides
    internal fun provideNotesPresenter(notesPresenter: NotesPresenter): NotesContract.Presenter {
        return notesPresenter
    }

    @Provides
    internal fun provideLoginPresenter(loginPresenter: LoginPresenter): LoginContract.Presenter {
        return loginPresenter
    }

}
