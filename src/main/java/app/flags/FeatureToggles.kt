package app.flags

import preferences.BackupSettings

/**
 * The feature settings, kept in the app's preference [store].
 */
class FeatureToggles(val store: BackupSettings)
