/*
 * Handles a mode choice as a one-argument function that ignores its argument and returns Unit.
 * Kinds 0 and 1 set the migrator role to old or new device and call onRoleSelected. Kind 2 logs
 * discovery, any other kind logs advertising, and both show the waiting state.
 */
package app.di2

import logging.Log2.logger
import nl.prinelia.notes.migration.MigrationActivity
import nl.prinelia.notes.migration.protocol.Role

class ModeSelectHandler(
    private val activity: MigrationActivity,
    private val kind: Int,
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                activity.migrator.role = Role.OLD_DEVICE
                activity.onRoleSelected()
            }

            1 -> {
                activity.migrator.role = Role.NEW_DEVICE
                activity.onRoleSelected()
            }

            2 -> {
                logger.info("Now discovering!")
                activity.migrator.showWaiting()
            }

            else -> {
                logger.info("Now advertising!")
                activity.migrator.showWaiting()
            }
        }

        return Unit
    }
}
