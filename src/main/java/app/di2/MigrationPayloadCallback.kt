/*
 * Receives Nearby payloads for the migration and turns them into screen updates and the final
 * import. Byte payloads are decoded as UTF-8 JSON into a Message whose type decides the screen
 * state. File payloads are stored on the activity so later transfer updates can be matched to them
 * by id. A transfer update goes either to the incoming file or to the activity's outgoing
 * filePayload. A finished incoming file is copied to the migration file and opened in
 * BackupsActivity; a finished outgoing file shows the migrator's summary. Failure or cancellation
 * of either transfer clears the migrator.
 */
package app.di2

import android.content.Intent
import android.net.Uri
import com.google.android.gms.nearby.connection.Payload
import com.google.android.gms.nearby.connection.PayloadCallback
import com.google.android.gms.nearby.connection.PayloadTransferUpdate
import java.io.IOException
import logging.Log2.logger
import nl.prinelia.notes.R
import nl.prinelia.notes.backup.BackupsActivity
import nl.prinelia.notes.migration.MigrationActivity
import nl.prinelia.notes.migration.protocol.Message
import nl.prinelia.notes.util.views.ProgressView
import viewstate.ProgressMessage
import viewstate.ProgressPlaceholder
import app.notes.util.AppUtils

class MigrationPayloadCallback(
    private val activity: MigrationActivity,
) : PayloadCallback() {

    override fun onPayloadReceived(p0: String, p1: Payload) {
        when (p1.type) {
            Payload.Type.BYTES -> {
                // E.g. messages
                val bytes = p1.asBytes()
                // A null byte array is skipped without any log or UI change.
                if (bytes != null) {
                    val messageJson = bytes.decodeToString()
                    val message = activity.gson.fromJson(messageJson, Message::class.java)

                    logger.info("Received message: $message")
                    val migrator = activity.migrator
                    logger.info("Going to handle: $message")
                    when (message.type) {
                        Message.Type.USE_SYNCHRONIZATION -> {
                            // Screen updates go through the migrator callback's target, cast to
                            // MigrationActivity. With no callback set, the message has no effect.
                            val listener = migrator.callback
                            if (listener != null) {
                                // The payload must be a String here; any other type makes the cast
                                // throw.
                                val syncPayload = message.payload as String
                                val host = listener.target as MigrationActivity
                                // Synchronization replaces the transfer, so the Nearby connection
                                // is closed before the sync placeholder is shown with the payload
                                // text.
                                host.disconnect()
                                logger.info("Using synchronization")
                                val view = host.findViewById<ProgressView>(R.id.migration_progress)!!
                                val text = host.getString(R.string.migration_using_sync, syncPayload)
                                view.setState(ProgressPlaceholder(text, null, false))
                            }
                        }

                        Message.Type.USE_BACKUP -> {
                            val listener = migrator.callback
                            if (listener != null) {
                                logger.info("Using backup")
                                val host = listener.target as MigrationActivity
                                val view = host.findViewById<ProgressView>(R.id.migration_progress)!!
                                val text = host.getString(R.string.migration_using_backup)
                                view.setState(ProgressMessage(text, null, false))
                            }
                        }

                        // USE_OTHER, START and BACKUP_FILENAME are not expected on this side, and
                        // each shows the same unexpected-message error.
                        Message.Type.USE_OTHER -> {
                            migrator.callback?.showError(R.string.migration_unexpected_message)
                        }

                        Message.Type.START -> {
                            migrator.callback?.showError(R.string.migration_unexpected_message)
                        }

                        Message.Type.BACKUP_FILENAME -> {
                            migrator.callback?.showError(R.string.migration_unexpected_message)
                        }
                    }
                }
            }

            Payload.Type.FILE -> {
                // E.g. the backup file
                logger.info("Receiving file")
                // Only the latest file payload is kept. Its id is what onPayloadTransferUpdate
                // compares against, and its contents are read only after a SUCCESS update.
                activity.receivingPayload = p1
            }

            else -> throw IllegalStateException("Unexpected payload received")
        }
    }

    override fun onPayloadTransferUpdate(p0: String, p1: PayloadTransferUpdate) {
        logger.info("Payload transfer update from $p0: $p1")

        val receivingPayload = activity.receivingPayload
        // An update is first matched to the incoming file. If its id does not match, it is tried
        // against the outgoing file. An update that matches neither is only logged.
        if (receivingPayload != null && p1.payloadId == receivingPayload.id) {
            when (p1.status) {
                PayloadTransferUpdate.Status.SUCCESS -> {
                    logger.info("Received file")

                    // The field is read again, and the code fails with an error if the payload,
                    // its file or the file's Uri is missing.
                    val payload = activity.receivingPayload ?: error("Missing payload")
                    val file = payload.asFile() ?: error("Missing payload file")
                    val uri = file.asUri() ?: error("Missing payload file uri")
                    val migrator = activity.migrator
                    val backupFiles = migrator.preferences
                    // If copying throws an IOException, a generic error is shown and the method
                    // returns. The analytics event and the import are then skipped, so
                    // BackupsActivity never receives a copy that did not finish.
                    try {
                        val stream = migrator.context.contentResolver.openInputStream(uri)
                            ?: error("Cannot open input stream")
                        AppUtils.copyToFile(stream, backupFiles.migrationFile.value)
                    } catch (e: IOException) {
                        logger.errorWithCause(e, "Failed to copy received file")
                        migrator.callback?.showError(null)
                        return
                    }
                    migrator.analytics.logEvent("Finished migration")
                    val listener = migrator.callback
                    if (listener != null) {
                        // The import uses the local copy in migrationFile, not the received Uri.
                        val backupFile = backupFiles.migrationFile.value
                        val host = listener.target as MigrationActivity
                        // Disconnects, passes the copy's file Uri to BackupsActivity as importUri,
                        // and finishes this screen so that back does not return to it.
                        host.disconnect()
                        logger.info("Going to import file")
                        host.startActivity(Intent(host, BackupsActivity::class.java).putExtra("importUri", Uri.fromFile(backupFile)))
                        host.finish()
                    }
                }

                PayloadTransferUpdate.Status.IN_PROGRESS -> {
                    logger.info("Receiving file")
                    val migrator = activity.migrator
                    // The percentage is truncated toward zero. For example, 1,500 of 4,000 bytes
                    // gives 37.5, which is shown as 37.
                    val transferProgress =
                        (p1.bytesTransferred.toDouble() / p1.totalBytes.toDouble() * 100).toInt()
                    val listener = migrator.callback
                    if (listener != null) {
                        logger.info("Receiving backup... $transferProgress%")
                        val host = listener.target as MigrationActivity
                        val view = host.findViewById<ProgressView>(R.id.migration_progress)!!
                        val text = host.getString(R.string.migration_receiving_progress, transferProgress)
                        val subtext = host.getString(R.string.migration_transfer_hint)
                        view.setState(ProgressMessage(text, subtext, false))
                    }
                }

                // Failure and cancellation end the receiving side the same way, by clearing the
                // migrator; only the log text differs.
                PayloadTransferUpdate.Status.FAILURE -> {
                    logger.errorWithCause(Exception(), "Receiving file failed")
                    activity.migrator.clear()
                }

                PayloadTransferUpdate.Status.CANCELED -> {
                    logger.errorWithCause(Exception(), "Receiving file was canceled")
                    activity.migrator.clear()
                }

                else -> throw IllegalStateException("Unknown status")
            }
        } else {
            // The outgoing file is the activity's filePayload. Its success hands the migrator's
            // summary to showSent, and its progress mirrors the receiving branch with the sending
            // text.
            val sendingPayload = activity.filePayload
            if (sendingPayload != null && p1.payloadId == sendingPayload.id) {
                when (p1.status) {
                    PayloadTransferUpdate.Status.SUCCESS -> {
                        logger.info("Sent file")
                        val migrator = activity.migrator
                        migrator.callback?.showSent(migrator.createSummary())
                    }

                    PayloadTransferUpdate.Status.IN_PROGRESS -> {
                        logger.info("Sending file")
                        val migrator = activity.migrator
                        // Uses the same truncating percentage as the receiving branch; 2,999 of
                        // 3,000 bytes shows 99.
                        val transferProgress =
                            (p1.bytesTransferred.toDouble() / p1.totalBytes.toDouble() * 100).toInt()
                        val listener = migrator.callback
                        if (listener != null) {
                            logger.info("Sending backup... $transferProgress%")
                            val host = listener.target as MigrationActivity
                            val view = host.findViewById<ProgressView>(R.id.migration_progress)!!
                            val text = host.getString(R.string.migration_sending_progress, transferProgress)
                            val subtext = host.getString(R.string.migration_transfer_hint)
                            view.setState(ProgressMessage(text, subtext, false))
                        }
                    }

                    PayloadTransferUpdate.Status.FAILURE -> {
                        logger.errorWithCause(Exception(), "Sending file failed")
                        activity.migrator.clear()
                    }

                    PayloadTransferUpdate.Status.CANCELED -> {
                        logger.errorWithCause(Exception(), "Sending file was canceled")
                        activity.migrator.clear()
                    }

                    else -> throw IllegalStateException("Unknown status")
                }
            }
        }
    }
}
