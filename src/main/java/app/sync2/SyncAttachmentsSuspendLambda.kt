package app.sync2

import app.cloud.ViewFilters

/**
 * Defers one processChange call on fixed content until invoke runs.
 */
class SyncAttachmentsSuspendLambda(
  private val attachmentService: AttachmentSync,
  private val fileContent: ViewFilters
) {

  suspend fun invoke() {
    attachmentService.processChange(fileContent)
  }
}
