package app.backup

import app.backup3.PreferenceStore

/**
 * The Android backup switch, which the backup agent reads as its policy.
 */
class SettingsUseCase(preferenceStore: PreferenceStore) {
    val policy: PreferenceStore = preferenceStore
}
