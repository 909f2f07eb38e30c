/*
 * Wraps one delta item so that invoke hands it to processChange.
 */
package app.sync2

import app.cloud.delta.DeltaItem

class SyncAttachmentsSuspendLambda(
  private val attachmentService: AttachmentSync,
  private val fileContent: DeltaItem
) {

  suspend fun invoke() {
    attachmentService.processChange(fileContent)
  }
}
