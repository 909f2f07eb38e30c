/*
 * Runs the app's upgrade steps in a fixed order, taking every collaborator (stores, flags, storage
 * locations, settings) from the one Indexer it is given. Apart from the sync-token step, the steps
 * in this file guard themselves with a string key in MigrationFlags. Each returns early when its
 * key is done and marks the key only after finishing, so an interrupted or failed step runs again
 * on the next run(). On a first start every MigrationStep key is marked done before any step runs.
 * The picture-storage step also marks the picture-folder key, so the folder step after it does
 * nothing once the first one succeeds.
 */
package app.notebooks.fix

import app.migration.MigrationStep
import app.storage2.AppFileLocations
import app.ui2.MigrationFlags
import kotlin.io.FileAlreadyExistsException
import logging.Log2
import nl.prinelia.notes.util.StorageNotAvailableException

class MigrationRunner(
    private val migrator: Indexer
) {
    suspend fun run() {
        // If the app is just installed, no migration is needed!
        val firstStart = migrator.firstRunStore.prefs.getBoolean("firstStart", true)
        // This marking must happen before the calls below, so that any step whose flag key equals
        // one of these MigrationStep keys returns at once.
        if (firstStart) {
            for (step in MigrationStep.values()) {
                migrator.flags.markDone(step.key)
            }
        }

        migrator.pictures.migrateAttachments()
        migrator.notebooks.migrateNotebooks()
        migrator.notes.migrate()
        migrator.pictureNotes.migrate()
        // This step has no flag of its own; on later runs it stops early only once the
        // "syncLinked" entry has been removed.
        migrateSyncToken()
        migrateSecurityPrefs()
        migrator.securityCleanup.run()
        // This must run before migratePictureFolder, because on success it also marks
        // "migratePicturesToAppStorage2", which makes the next call return immediately.
        migratePictureStorage(migrator.pictureStorage.storage, migrator.pictureStorage.flags)
        migratePictureFolder(migrator.pictureFolder.storage, migrator.pictureFolder.flags)
        migrator.cleanup.run()
    }

    private fun migrateSyncToken() {
        val syncTokenManager = migrator.syncTokens

        val settings = syncTokenManager.settings
        // A missing "syncLinked" entry means there is nothing to move, which is the normal state
        // after a Drive or Dropbox migration has removed it.
        val token = settings.prefs.getString("syncLinked", null)
        if (token == null) {
            Log2.logger.debug("No sync token to migrate")
            return
        }
        // Only these three targets are handled; for any other value the token is left in place and
        // read again on every run.
        when (settings.syncTarget()) {
            "Drive" -> {
                settings.saveDriveToken(token)
                settings.prefs.edit().remove("syncLinked").apply()
            }
            "Dropbox" -> {
                settings.prefs.edit().putString("dropboxAccessToken", token).apply()
                settings.prefs.edit().remove("syncLinked").apply()
            }
            "DropboxDatastores" -> {
                settings.clearDropbox()
            }
        }

        Log2.logger.info("Finished sync token migration")
    }

    private fun migrateSecurityPrefs() {
        // This local name shadows the constructor property, so every migrator reference below is
        // the securityPrefs object.
        val migrator = migrator.securityPrefs
        val flags = migrator.flags
        if (flags.isDone("migrateSecurityPrefs")) return

        val securityPreferences = migrator.settings
        val oldPrefs = securityPreferences.prefs
        val oldPassHash = oldPrefs.getString("password", null)
        val oldPassSender = oldPrefs.getBoolean("secureNotesPref", false)
        val oldUseNumber = oldPrefs.getBoolean("numberPassword", false)
        val oldPassword = oldPrefs.getString("secureNotesPassword", null)
        val oldSalt = oldPrefs.getString("salt", null)

        // The plain password, if present, is passed to appLock by itself, whether or not a hash
        // exists.
        if (oldPassword != null) {
            migrator.appLock.setPassword(oldPassword, saveSalt = false)
        }
        if (oldPassHash != null) {
            // The new keys are written only when both the hash and the salt exist; if either is
            // missing, no lock settings are carried over, but the old ones are still cleared
            // below. commit() writes synchronously, so the copy is stored before the old values
            // are wiped.
            if (oldSalt != null) {
                // Copy the password settings to the new preferences
                val newPrefs = migrator.metadataKeys.prefs
                newPrefs.edit().putBoolean("numberPassword", oldUseNumber).commit()
                newPrefs.edit().putBoolean("lockEntireApp", oldPassSender).commit()
                newPrefs.edit().putString("passwordHash", oldPassHash).commit()
                newPrefs.edit().putString("passwordSalt", oldSalt).commit()
            }
        }
        // Clear old prefs
        oldPrefs.edit().putString("password", null).apply()
        oldPrefs.edit().putBoolean("locked", false).apply()
        oldPrefs.edit().putBoolean("secureNotesPref", false).apply()
        oldPrefs.edit().putString("secureNotesPassword", null).apply()
        oldPrefs.edit().putString("salt", null).apply()
        // The flag is set only after the old keys are cleared, so a crash before this point
        // repeats the whole method on the next run.
        flags.markDone("migrateSecurityPrefs")
    }

    /** Moves pictures from the external pictures folder to internal storage. */
    private fun migratePictureStorage(
        storage: AppFileLocations,
        flags: MigrationFlags,
    ) {
        if (flags.isDone("migratePicturesToAppStorage")) return

        try {
            // Reading the location can throw StorageNotAvailableException; the catch below only
            // logs it and leaves the flag unset, so the move is tried again on the next run.
            val legacyFolder = storage.externalPicturesDir.value
            // With no legacy folder, or a plain file in its place, there is nothing to move and
            // the step counts as done.
            if (!legacyFolder.exists()) {
                return flags.markDone("migratePicturesToAppStorage")
            }
            if (!legacyFolder.isDirectory) return flags.markDone("migratePicturesToAppStorage")

            val pictures = legacyFolder.listFiles()
            // listFiles() returns null on an I/O error; the flag stays unset so the whole move is
            // tried again.
            if (pictures == null) {
                Log2.logger.errorCause(Exception("Could not list all legacy picture files"))
                return
            }
            for (legacyPicture in pictures) {
                val newLocation = storage.pictureFile(legacyPicture.name)
                try {
                    // copyTo without overwrite throws FileAlreadyExistsException when the target
                    // exists. For example, if a.jpg is already in app storage, the legacy copy is
                    // deleted and the app-storage copy is kept unchanged.
                    legacyPicture.copyTo(newLocation)
                    legacyPicture.delete()
                } catch (e: FileAlreadyExistsException) {
                    // It already exists in both places, so we can just delete it here and move on
                    legacyPicture.delete()
                    continue
                }
            }

            flags.markDone("migratePicturesToAppStorage")
            flags.markDone("migratePicturesToAppStorage2") // No need to run 2nd migration
        } catch (e: StorageNotAvailableException) {
            Log2.logger.errorCause(Exception("Failed to migrate pictures because external storage is not available"))
        }
    }

    /** Moves pictures from the old pictures folder to their picture files. */
    private fun migratePictureFolder(
        storage: AppFileLocations,
        flags: MigrationFlags,
    ) {
        if (flags.isDone("migratePicturesToAppStorage2")) return

        val oldFolder = storage.picturesDir.value
        // A null listing, for example when the old folder does not exist, logs an error and leaves
        // the flag unset, so this step repeats on every run.
        val pictures = oldFolder.listFiles()
        if (pictures != null) {
            for (legacyPicture in pictures) {
                val newFile = storage.pictureFile(legacyPicture.name)
                try {
                    legacyPicture.copyTo(newFile)
                } catch (e: FileAlreadyExistsException) {
                    // It already exists in both places, so the existing copy is kept
                }
                // This runs both after a fresh copy and when the target already existed, so the
                // old folder is emptied either way.
                legacyPicture.delete()
            }
            flags.markDone("migratePicturesToAppStorage2")
        } else {
            Log2.logger.errorCause(Exception("Could not list all legacy picture files (2)"))
        }
    }
}
