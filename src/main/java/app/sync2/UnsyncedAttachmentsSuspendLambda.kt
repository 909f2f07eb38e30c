/*
 * Loads every attachment whose synced column is 0 through Room, then launches one upload coroutine
 * per attachment in the given scope. invoke does not wait for the uploads to finish.
 */
package app.sync2

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import app.cloud.CloudServiceBase
import app.data2.UnsyncedAttachmentsCallable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.data2.Picture

class UnsyncedAttachmentsSuspendLambda(
  private val attachmentService: AttachmentSync,
  private val fileContent: CloudServiceBase
) {

  suspend fun invoke(scope: CoroutineScope) {
    val attachmentDao = attachmentService.repository.attachmentDao
    // The second argument to acquire is the number of bound parameters, which is zero for this
    // query.
    val query = RoomSQLiteQuery.acquire("SELECT * from attachments WHERE synced = 0", 0)
    val cancellationSignal = CancellationSignal()
    val callable = UnsyncedAttachmentsCallable(attachmentDao, query, 2)
    // The result is cast to a list of Picture before each item is uploaded.
    val attachments = CoroutinesRoom.execute(attachmentDao.__db, false, cancellationSignal, callable) as List<Picture>
    attachments
      .forEach { attachment ->
        scope.launch {
          attachmentService.uploadAttachment(fileContent, attachment)
        }
      }
  }
}
