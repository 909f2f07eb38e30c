/*
 * Runs the owner's stop animation through runAnimation, guarded by that animation's own lock.
 */
package app.sync

import app.animation.AnimationBlock
import app.animation.runAnimation

internal class StopSyncJob(
    private val owner: SyncManager
) {
    suspend fun run() {
        val animation = owner.stopAnimation
        runAnimation(animation.lock, AnimationBlock(animation, null))
    }
}
