/*
 * Hands out one file ID per call, taking it from the shared drive.pendingChanges pool and only
 * requesting count new IDs for appDataFolder when that pool is empty.
 */
package app.drive

import logging.Log2

class GenerateFileIds(private val drive: DriveService, private val count: Int) {

    suspend operator fun invoke(): String {
        val unusedIds = drive.pendingChanges
        if (unusedIds.isNotEmpty()) {
            val first = unusedIds.first()
            unusedIds.remove(first)
            return first
        }

        Log2.i("Going to generate $count file IDs")
        val response = drive.account.requireDrive().files().generateIds()
            .setSpace("appDataFolder")
            .setCount(count)
            .execute()
        unusedIds.addAll(response.ids)
        val first = unusedIds.first()
        unusedIds.remove(first)
        return first
    }
}
