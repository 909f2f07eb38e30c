/*
 * Downloads a file's media content by the request's ID into memory and returns it as UTF-8 text,
 * with a 416 response mapped to an empty string.
 */
package app.drive

import app.cloud.CloudFileRequest
import com.google.api.client.http.HttpResponseException
import java.io.ByteArrayOutputStream
import logging.Log2

internal class DownloadFileContent(
    private val request: CloudFileRequest,
    private val drive: DriveService
) {

    suspend operator fun invoke(): String {
        val fileId = request.id
        // require throws IllegalArgumentException for a null or empty ID, so no network call is
        // made without one.
        require(!fileId.isNullOrEmpty()) { "Cannot download without an ID" }

        Log2.i("Going to download file $request")
        val outputStream = ByteArrayOutputStream()
        try {
            drive.account.requireDrive().files().get(request.id).executeMediaAndDownloadTo(outputStream)
        } catch (e: HttpResponseException) {
            // A 416 (Range Not Satisfiable) response is treated as empty content; any other HTTP
            // error is rethrown to the caller.
            if (e.statusCode == 416) {
                return ""
            }
            throw e
        }
        return outputStream.toByteArray().toString(Charsets.UTF_8)
    }
}
