package app.settings.actions

import nl.prinelia.notes.feature.settings.presentation.SettingsActivity

/**
 * The coarse-location request of the automatic theme, which these handlers launch as pickerLauncher
 * (SettingsActivity's own, private pickerLauncher picks the backup folder).
 */
internal val SettingsActivity.pickerLauncher
    get() = locationPermissionLauncher

/** The synchronization section's view model (the activity's private encryptionKeyViewModel). */
internal fun SettingsActivity.getEncryptionKeyViewModel() = encryptionKeyVM
