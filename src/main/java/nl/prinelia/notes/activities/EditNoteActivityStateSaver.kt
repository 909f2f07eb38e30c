/*
 * save writes the activity's nullable notebookId into the bundle as a boxed long, and restore
 * reads it back under the same key. StateSaver calls save from onSaveInstanceState and restore
 * from onCreate, so notebookId survives recreation.
 */
package nl.prinelia.notes.activities

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

import java.util.HashMap

open class `EditNoteActivity$$StateSaver`<T : EditNoteActivity> : Injector.Object<T>() {
    override fun restore(target: T, state: Bundle) {
        target.notebookId = HELPER.getBoxedLong(state, "NotebookId")
    }

    override fun save(target: T, state: Bundle) {
        HELPER.putBoxedLong(state, "NotebookId", target.notebookId)
    }

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("nl.prinelia.notes.activities.EditNoteActivity\$\$StateSaver", BUNDLERS)
    }
}
