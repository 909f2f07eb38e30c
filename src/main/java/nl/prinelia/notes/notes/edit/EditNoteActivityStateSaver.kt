/*
 * Copies EditNoteActivity's two @State fields to and from a Bundle under fixed keys.
 * StateSaver.saveInstanceState and restoreInstanceState reach it through the injector.
 */
package nl.prinelia.notes.notes.edit

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

class `EditNoteActivity$$StateSaver`<T : EditNoteActivity> : Injector.Object<T>() {

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper(
            "nl.prinelia.notes.notes.edit.EditNoteActivity\$\$StateSaver",
            BUNDLERS
        )
    }


    override fun save(activity: T, bundle: Bundle) {
        // The boxed put keeps a null notebookId as null across the round trip.
        HELPER.putBoxedLong(bundle, "NotebookId", activity.notebookId)
        HELPER.putInt(bundle, "PicturesItemIndex", activity.picturesItemIndex)
    }

    override fun restore(activity: T, bundle: Bundle) {
        activity.notebookId = HELPER.getBoxedLong(bundle, "NotebookId")
        activity.picturesItemIndex = HELPER.getInt(bundle, "PicturesItemIndex")
    }

}
