/*
 * Runs the owner's start animation through runAnimation, guarded by that animation's own lock.
 */
package app.sync

import app.animation.AnimationBlock
import app.animation.runAnimation

internal class StartSyncJob(
    private val owner: SyncManager
) {
    suspend fun run() {
        val animation = owner.startAnimation
        runAnimation(animation.lock, AnimationBlock(animation, null))
    }
}
