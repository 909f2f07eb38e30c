/*
 * Copies the fragment's noteId and noteTitle into a Bundle on save and back out on restore, under
 * the keys "NoteId" and "NoteTitle". Both methods must use the same key strings. One helper, held
 * in the companion object, serves every instance.
 */
package nl.prinelia.notes.notes.detail

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector
import java.util.HashMap

class `ViewNoteFragment$$StateSaver`<T : ViewNoteFragment> : Injector.Object<T>() {

    override fun restore(target: T, state: Bundle) {
        target.noteId = HELPER.getLong(state, "NoteId")
        target.noteTitle = HELPER.getString(state, "NoteTitle")
    }

    override fun save(target: T, state: Bundle) {
        HELPER.putLong(state, "NoteId", target.noteId)
        HELPER.putString(state, "NoteTitle", target.noteTitle)
    }

    companion object {

        /**
         * Stays empty, so only the helper's built-in put and get calls handle the two fields.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()

        private val HELPER = InjectionHelper(
            "nl.prinelia.notes.notes.detail.ViewNoteFragment\$\$StateSaver",
            BUNDLERS
        )
    }
}
