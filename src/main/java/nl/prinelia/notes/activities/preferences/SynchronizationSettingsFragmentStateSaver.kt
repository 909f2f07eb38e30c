/*
 * Saves isLinking into the Bundle under the key "Linking" and restores it from there, for
 * StateSaver's save and restore calls made from the fragment.
 */
package nl.prinelia.notes.activities.preferences

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

import java.util.HashMap

class SynchronizationSettingsFragmentStateSaver<T:SynchronizationSettingsFragment> : Injector.Object<T>(){
    override fun restore(target:T,state:Bundle){
        target.isLinking = HELPER.getBoolean(state,"Linking")
    }

    override fun save(target:T,state:Bundle){
        HELPER.putBoolean(state,"Linking",target.isLinking)
    }

    companion object{
        private val BUNDLERS = HashMap<String,Bundler<*>>()
        /**
         * The helper is created with an empty bundler map, since only a Boolean field is stored.
         */
        private val HELPER =
                InjectionHelper("nl.prinelia.notes.activities.preferences.SynchronizationSettingsFragment\$\$StateSaver",
                        BUNDLERS)
    }
}
