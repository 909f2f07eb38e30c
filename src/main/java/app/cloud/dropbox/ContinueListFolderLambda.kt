/*
 * Fetches the next page of a Dropbox folder listing, resuming at the cursor held in the shared
 * reference.
 */
package app.cloud.dropbox

import com.dropbox.core.v2.files.ListFolderResult
import kotlin.jvm.internal.Ref

class ContinueListFolderLambda(
    private val repository: DropboxRepository,
    private val cursorRef: Ref.ObjectRef<String?>,
) {
    operator fun invoke(): ListFolderResult {
        return repository.account.getClient().files().listFolderContinue(cursorRef.element)
    }
}
