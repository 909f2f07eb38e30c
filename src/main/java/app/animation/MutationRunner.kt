package app.animation

import app.runtime.TaggedCancellationException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.withLock

/**
 * Executes a new mutation with given [block] and [priority].
 *
 * The new mutation becomes the current one of this [MutationQueue]. A mutation that was
 * current before gets cancelled, and [block] only runs once the queue's mutex is free.
 *
 * If the current mutation has a higher priority, this call throws [CancellationException].
 *
 * @param priority The priority of the new mutation.
 * @param block The block of code to run as a mutation.
 */
suspend fun <T> MutationQueue.mutate(priority: Int, block: suspend () -> T) =
    coroutineScope {
        // This scope's Job, so a later mutation that cancels it also cancels block.
        val newMutation = MutationToken(priority, coroutineContext[Job]!!)
        // Atomically place the new mutation as current, as long as we are not preempted by
        // an ongoing mutation.
        while (true) {
            val oldMutation = mutationInUse.get()
            // Only a strictly higher current priority wins; with equal priority the new mutation
            // replaces the old one.
            if (oldMutation != null && Helpers.compare(newMutation.priority, oldMutation.priority) < 0) {
                throw CancellationException("Current mutation had a higher priority")
            }
            // Fails if another caller swapped the current mutation after the read; the loop then
            // reads again.
            if (mutationInUse.compareAndSet(oldMutation, newMutation)) {
                if (oldMutation != null) {
                    oldMutation.job.cancel(TaggedCancellationException("Mutation interrupted", 3))
                }
                break
            }
        }
        // The mutex makes block wait until the cancelled mutation has left its own block.
        internalMutatorMutex.withLock {
            try {
                block()
            } finally {
                // Clear the mutation in use unless another one has replaced it.
                mutationInUse.compareAndSet(newMutation, null)
            }
        }
    }
