/*
 * Logs the flag change to analytics, then stores the new value as a boolean preference under the
 * same key in the feature-flag DataStore. The call suspends until the write completes.
 */
package app.settings

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit

internal suspend fun FeatureFlagUpdate(
    viewModel: FeatureFlagsViewModel,
    key: String,
    enabled: Boolean,
) {
    viewModel.analytics.logEvent(
        mapOf(
            "flag" to key,
            "enabled" to if (enabled) "Enabled" else "Disabled"
        ),
        "Enabled feature flag"
    )
    viewModel.featureFlagRepository.storage.dataStore.edit { preferences ->
        preferences[booleanPreferencesKey(key)] = enabled
    }
}
