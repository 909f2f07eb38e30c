/*
 * Starts the migration by having the migrator create an automatic backup, suspending until it
 * finishes.
 */
package app.di2

import nl.prinelia.notes.migration.MigrationActivity

suspend fun startMigrationCoroutine(activity: MigrationActivity) {
    activity.migrator.createAutoBackup()
}
