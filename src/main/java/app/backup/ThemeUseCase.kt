package app.backup

import app.backup3.PreferenceStore

/**
 * The backup preferences the backup agent records its quota in.
 */
class ThemeUseCase(preferenceStore: PreferenceStore) {
    val backupPrefs: PreferenceStore = preferenceStore
}
