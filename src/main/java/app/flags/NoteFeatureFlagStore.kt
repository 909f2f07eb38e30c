/*
 * Exposes the Preferences DataStore that holds note feature flags as a wrapped flow of
 * preferences.
 */
package app.flags

import android.content.Context

import androidx.datastore.preferences.core.Preferences

import androidx.datastore.preferences.preferencesDataStore
import app.repository.FlowWrapper

/**
 * One DataStore per process for this file name, shared by every store instance.
 */
private val Context.dataStore by preferencesDataStore("notes_feature_flags")

internal class NoteFeatureFlagStore(context: Context) {

    private val stateFlow = lazy { context.dataStore }
    // Reading the lazy value here opens the store as soon as the class is built.
    val dataFlow: FlowWrapper<Preferences> = FlowWrapper(stateFlow.value.data)
}
