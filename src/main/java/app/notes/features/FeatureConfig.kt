package app.notes.features

import preferences.BackupSettings

/**
 * The feature settings, kept in the app's preference [store].
 */
class FeatureConfig(val store: BackupSettings)
