/*
 * Abstract base for preference screens that act as a coroutine scope. Coroutines launched in the
 * scope run in the context held by the injected provider. Subclasses must assign
 * coroutineContextProvider and prefs before use. getCoroutineContext and both getters throw
 * UninitializedPropertyAccessException while those fields are still null.
 */
package nl.prinelia.notes.settings;

import androidx.preference.PreferenceFragmentCompat;

import app.notes.core.settings.Preferences;
import app.notes.core.util.CoroutineContextProvider;
import app.notes.core.util.DefaultCoroutineContextProvider;

import java.util.HashMap;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.internal.Intrinsics;

/**
 * Base class for preference fragments that serve as a coroutine scope.
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat implements CoroutineScope {

    /** Coroutine context provider */
    public CoroutineContextProvider coroutineContextProvider;

    /** Preferences */
    public Preferences prefs;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties cachedViews if a subclass has created it, each time the view is destroyed.
        clearViewCache();
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        CoroutineContextProvider coroutineContextProvider = this.coroutineContextProvider;
        if (coroutineContextProvider != null) {
            // The cast requires the provider to be a DefaultCoroutineContextProvider; any other
            // implementation throws ClassCastException here.
            return ((DefaultCoroutineContextProvider) coroutineContextProvider).coroutineContext;
        }
        Intrinsics.throwUninitializedPropertyAccessException("coroutineContextProvider");
        throw null;
    }

    public HashMap cachedViews;

    public void clearViewCache() {
        HashMap hashMap = this.cachedViews;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Fails fast with the property name instead of returning null when no subclass has injected a
     * provider yet.
     */
    public final CoroutineContextProvider getCoroutineContextProvider() {
        CoroutineContextProvider coroutineContextProvider = this.coroutineContextProvider;
        if (coroutineContextProvider == null) {
            Intrinsics.throwUninitializedPropertyAccessException("coroutineContextProvider");
            throw null;
        }
        return coroutineContextProvider;
    }

    public final Preferences getPrefs() {
        Preferences preferences = this.prefs;
        if (preferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        return preferences;
    }
}
