/*
 * Translates IOExceptions from the Google Drive client into the app's own not-found, unauthorized,
 * account-full, unlinked, request and connection exceptions, logging each under the "Drive" tag.
 * The branches are tried top to bottom, so their order decides which mapping wins when an error
 * fits several; DriveService's retry helper passes its failures here.
 */
package app.drive

import logging.Log2
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAuthIOException
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.google.api.client.googleapis.json.GoogleJsonResponseException
import com.google.api.client.http.HttpResponseException
import java.io.IOException
import nl.prinelia.notes.cloudservice.exceptions.CloudServiceAccountFullException
import nl.prinelia.notes.cloudservice.exceptions.CloudServiceAccountUnlinkedException
import nl.prinelia.notes.cloudservice.services.drive.DriveAccountUnauthorizedException
import nl.prinelia.notes.util.io.ConnectionException
import nl.prinelia.notes.util.io.RequestException

object DriveExceptions {
    @JvmStatic
    fun toRequestException(e: IOException): RequestException =
            when {
                e is RequestException -> e // There was already a mapped error
                // A 404 becomes a plain not-found RequestException before any reason-based check,
                // so a missing file is logged only as a warning.
                e is GoogleJsonResponseException && e.statusCode == 404 -> {
                    RequestException(statusCode = 404).also {
                        Log2.logger.setTag("Drive")
                        Log2.logger.warn("Not found: $e")
                    }
                }
                // Must stay ahead of the GoogleAuthIOException branch:
                // UserRecoverableAuthIOException is a subclass of it and would otherwise become a
                // connection error.
                e is UserRecoverableAuthIOException -> {
                    DriveAccountUnauthorizedException(e).also {
                        Log2.logger.setTag("Drive")
                        Log2.logger.error("Drive account was unlinked: $e")
                    }
                }
                // Matches if any listed error carries the quota reason, whereas the next branch
                // looks only at the first error.
                e is GoogleJsonResponseException &&
                        e.details?.errors?.any { it.reason == "storageQuotaExceeded" } == true -> {
                    CloudServiceAccountFullException().also {
                        Log2.logger.setTag("Drive")
                        Log2.logger.error("Drive account storage is full")
                    }
                }
                e is GoogleJsonResponseException &&
                        e.details?.errors?.firstOrNull()?.reason == "appNotAuthorizedToFile" -> {
                    CloudServiceAccountUnlinkedException(null).also {
                        Log2.logger.setTag("Drive")
                        Log2.logger.error("Drive file was not authorized: $e")
                        Log2.logger.setTag("Drive")
                        Log2.logger.errorCause(it)
                    }
                }
                // Catch-all for JSON errors, kept ahead of the HttpResponseException branch
                // because GoogleJsonResponseException extends it. The message uses the first
                // error's details, or "unknown" when Drive sent none, and keeps the HTTP status.
                e is GoogleJsonResponseException -> RequestException(
                        "Drive error: ${e.details?.errors?.firstOrNull()?.toString() ?: "unknown"}",
                        e.statusCode
                ).also {
                    Log2.logger.setTag("Drive")
                    Log2.logger.error("Drive exception: $e")
                    Log2.logger.setTag("Drive")
                    Log2.logger.errorCause(it)
                }
                e is HttpResponseException -> RequestException(statusCode = e.statusCode).also {
                    Log2.logger.setTag("Drive")
                    Log2.logger.error("Drive exception: $e")
                    Log2.logger.setTag("Drive")
                    Log2.logger.errorCause(it)
                }
                // Non-recoverable auth failures are treated as connectivity problems, and only the
                // cause's message is logged.
                e is GoogleAuthIOException -> ConnectionException().also {
                    Log2.logger.setTag("Drive")
                    Log2.logger.warnCause(Exception("Drive auth exception, cause: ${e.cause?.message}"))
                    Log2.logger.setTag("Drive")
                    Log2.logger.warnCause(it)
                }
                else -> ConnectionException().also {
                    // Reached for any other IOException, such as a plain network failure.
                    Log2.logger.setTag("Drive")
                    Log2.logger.warn("Drive exception: $e")
                    Log2.logger.setTag("Drive")
                    Log2.logger.warnCause(it)
                }
            }
}
