package app.backup

import app.backup3.BackupManager
import preferences.BackupSettings
import com.bumptech.glide.c_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Log2
import nl.prinelia.notes.util.io.RequestException
import notes.model.BackupItem
import notes.model.CloudFile
import java.time.LocalDate
import java.util.concurrent.CancellationException

/**
 * Takes care of cleaning up old remote backups.
 */
class CloudBackupCleaner(private val cloudService: BackupManager, private val backupSettings: BackupSettings) {
  suspend fun cleanUpOldBackups(): Result<Unit> {
    try {
      if (backupSettings.getLinkedCloudServiceId() == null) {
        Log2.logger.i("Not going to clean up old backups because there is no cloud backup service set")
        // Thrown inside the try, so this ends as a failed Result.
        throw RequestException("No cloud service set")
      }

      Log2.logger.i("Going to clean up old remote backup files")
      val backups = withContext(Dispatchers.IO) {
        cloudService.listAutomaticBackups()
      }
      // The picked list is the backups not kept; each one is deleted.
      pickBackupsToKeep(backups).forEach { backup ->
        withContext(Dispatchers.IO) {
          // A failed delete stops the loop. Earlier deletes stand and the rest remain.
          cloudService.deleteBackup(backup as CloudFile)
        }
      }
      return Result.success(Unit)
    } catch (e: CancellationException) {
      throw e
    } catch (e: Exception) {
      return Result.failure(e)
    }
  }

  companion object {
    /**
     * Keeps the first and last backup of the past week and one backup each for the
     * three weeks before that.
     *
     * @param backups All current backups.
     * @return The backups that are not kept; empty when there are fewer than two backups.
     */
    fun pickBackupsToKeep(backups: List<BackupItem>): List<BackupItem> {
      if (backups.isEmpty()) {
        return emptyList()
      }
      // A single backup is never deleted.
      if (backups.size == 1) {
        return emptyList()
      }
      val backupsToKeep = mutableListOf<BackupItem>()

      // Newest first, so each firstOrNull below takes the newest in its window, and the current
      // week's first and last are its newest and oldest.
      val sortedBackups = backups.sortedWith(BackupSortComparator(0))
      val now = LocalDate.now()
      val oneWeekAgo = now.minusWeeks(1L)
      val twoWeeksAgo = now.minusWeeks(2L)
      val threeWeeksAgo = now.minusWeeks(3L)
      // isAfter and isBefore are strict, so a backup dated exactly one, two or three weeks ago
      // fits no window and is deleted, as is anything four or more weeks old.
      val fourWeeksAgo = now.minusWeeks(4L)

      // Backups within the last week
      val currentWeekBackups = sortedBackups.filter { c_2.backupDate(it).isAfter(oneWeekAgo) }
      // Keep first and last
      currentWeekBackups.firstOrNull()?.let { backupsToKeep.add(it) }
      // With one backup this week, first and last are the same item; the set below holds it once.
      currentWeekBackups.lastOrNull()?.let { backupsToKeep.add(it) }
      // Keep one a week ago
      sortedBackups.firstOrNull {
        val itemDate = c_2.backupDate(it)
        itemDate.isAfter(twoWeeksAgo) && itemDate.isBefore(oneWeekAgo)
      }?.let { backupsToKeep.add(it) }
      // Keep one two weeks ago, etc
      sortedBackups.firstOrNull {
        val itemDate = c_2.backupDate(it)
        itemDate.isAfter(threeWeeksAgo) && itemDate.isBefore(twoWeeksAgo)
      }?.let { backupsToKeep.add(it) }
      sortedBackups.firstOrNull {
        val itemDate = c_2.backupDate(it)
        itemDate.isAfter(fourWeeksAgo) && itemDate.isBefore(threeWeeksAgo)
      }?.let { backupsToKeep.add(it) }
      // Removes every kept item and keeps the newest-first order.
      return sortedBackups.minus(backupsToKeep.toSet())
    }
  }
}
