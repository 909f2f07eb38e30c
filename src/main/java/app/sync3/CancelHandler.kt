/*
 * Serves as a completion callback that resumes the semaphore for the waiter's owner. Any mode
 * other than 0 first stores that owner through SemaphoreImpl.ownerUpdater.
 */
package app.sync3

internal class CancelHandler(
  private val semaphore: SemaphoreImpl,
  private val waiter: Waiter,
  val mode: Int
) : (Throwable?) -> Unit {
  override fun invoke(throwable: Throwable?) {
    when (mode) {
      0 -> semaphore.resume(waiter.owner)
      else -> {
        // Record the waiter's owner before releasing it
        SemaphoreImpl.ownerUpdater.set(semaphore, waiter.owner)
        semaphore.resume(waiter.owner)
      }
    }
  }
}
