/*
 * Loads the stored draft through the aliased draft store and wraps it in a Result; a null draft is
 * still a success, and any exception other than cancellation becomes a failure.
 */
package app.notes.usecase

import app.notes2.DraftNote
import app.drafts.DraftStore as AccountRepository
import java.util.concurrent.CancellationException

class LoadAccountUseCase(
    private val accountRepository: AccountRepository
) {
    suspend operator fun invoke(): Result<DraftNote?> {
        return try {
            val account = accountRepository.loadDraft()
            Result.success(account)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
