package app.backup

import app.backup3.PreferenceStore

/**
 * Built on the backup preferences; KoinServiceProvider resolves it for the backup agent.
 */
class LockUseCase(val preferenceStore: PreferenceStore)
