/*
 * Maps any exception from Dropbox SDK calls onto the app's RequestException types and logs each
 * case under the Dropbox tag. Branches are tested from top to bottom and the first match wins.
 * Specific error values, such as an upload conflict or a lack of space, are therefore checked
 * before the generic catch-all for their exception type. Every branch sets a result, so a non-null
 * exception is always returned.
 */
package app.cloud.dropbox;

import com.dropbox.core.BadRequestException;
import com.dropbox.core.InvalidAccessTokenException;
import com.dropbox.core.NetworkIOException;
import com.dropbox.core.RateLimitException;
import com.dropbox.core.ServerException;
import com.dropbox.core.v2.files.CreateFolderErrorException;
import com.dropbox.core.v2.files.DeleteErrorException;
import com.dropbox.core.v2.files.DownloadErrorException;
import com.dropbox.core.v2.files.GetMetadataErrorException;
import com.dropbox.core.v2.files.ListFolderContinueErrorException;
import com.dropbox.core.v2.files.ListFolderErrorException;
import com.dropbox.core.v2.files.RelocationErrorException;
import com.dropbox.core.v2.files.UploadErrorException;

import java.io.IOException;

import nl.prinelia.notes.cloudservice.exceptions.CloudServiceAccountFullException;
import nl.prinelia.notes.cloudservice.exceptions.CloudServiceAccountUnlinkedException;
import nl.prinelia.notes.cloudservice.exceptions.DeltaTokenInvalidException;
import nl.prinelia.notes.cloudservice.exceptions.MoveFailedException;
import nl.prinelia.notes.util.io.ConnectionException;
import nl.prinelia.notes.util.io.RequestException;

import source.SourceStatus;
import timber.log.Timber;
import kotlin.text.StringsKt;

public abstract class DropboxErrors {

	/**
	 * Input that is already a RequestException is returned as it is, without logging, so mapping
	 * the same error twice gives the same object.
	 */
	public static final RequestException toRequestException(Exception e) {
		RequestException requestException;
		if (e instanceof RequestException) {
			requestException = (RequestException) e;
		} else if (e instanceof RelocationErrorException) {
            SourceStatus type;
            // A move whose source lookup failed becomes SOURCE_NOT_FOUND, and any other relocation
            // error becomes OTHER.
            if (((RelocationErrorException) e).errorValue.isFromLookup()) {
                type = SourceStatus.SOURCE_NOT_FOUND;
            } else {
                type = SourceStatus.OTHER;
            }
		    requestException = new MoveFailedException(type);
        } else if (
		        e instanceof ListFolderErrorException && ((ListFolderErrorException) e).errorValue.isPath()
                || e instanceof DeleteErrorException && ((DeleteErrorException) e).errorValue.isPathLookup()
                || e instanceof GetMetadataErrorException && ((GetMetadataErrorException) e).errorValue.getPathValue().isNotFound()
                || e instanceof DownloadErrorException && ((DownloadErrorException) e).errorValue.isPath() && ((DownloadErrorException) e).errorValue.getPathValue().isNotFound()
        ) {
			//Not found
            requestException = new RequestException((String) null, 404, 1);
            // Not-found covers a ListFolderErrorException with any path error and a
            // DeleteErrorException with any path lookup error. Metadata and download errors count
            // only when their path value is not found. All of these get status 404.
            Timber.Forest logger = Timber.Forest;
            // A Timber tag applies only to the next log call, which is why the tag is set again
            // before every log call below.
            logger.tag("Dropbox");
            logger.w("Not found: " + e);
        } else if (
                e instanceof UploadErrorException && ((UploadErrorException) e).errorValue.isPath() && ((UploadErrorException) e).errorValue.getPathValue().getReason().isConflict()
                || e instanceof CreateFolderErrorException && ((CreateFolderErrorException) e).errorValue.isPath() && ((CreateFolderErrorException) e).errorValue.getPathValue().isConflict()
        ) {
			//Conflict
            requestException = new RequestException((String) null, 409, 1);
            // Conflicts come only from an upload or a folder creation whose path error is a
            // conflict, and both get status 409.
            Timber.Forest logger = Timber.Forest;
            logger.tag("Dropbox");
            logger.w("Conflict: " + requestException);
        } else if (e instanceof InvalidAccessTokenException) {
			// A rejected access token is treated as an unlinked account, and the log names the
			// auth error's tag.
			requestException = new CloudServiceAccountUnlinkedException(null);
            Timber.Forest logger = Timber.Forest;
            logger.tag("Dropbox");
            logger.e("Dropbox account was unlinked because of " + ((InvalidAccessTokenException) e).getAuthError().tag());
        } else if (
                e instanceof UploadErrorException && ((UploadErrorException) e).errorValue.isPath() && ((UploadErrorException) e).errorValue.getPathValue().getReason().isInsufficientSpace()
        ) {
            // Reached only for upload path errors whose reason is insufficient space, because
            // upload conflicts were matched above.
            requestException = new CloudServiceAccountFullException();
            Timber.Forest logger = Timber.Forest;
            logger.tag("Dropbox");
            logger.e("Dropbox account is full");
        } else if (e instanceof ListFolderContinueErrorException) {
            // Any ListFolderContinueErrorException, whatever its value, becomes a
            // DeltaTokenInvalidException.
            requestException = new DeltaTokenInvalidException();
            Timber.Forest logger = Timber.Forest;
            logger.tag("Dropbox");
            String message = "Dropbox exception: " + e;
            logger.e(message);
            logger.tag("Dropbox");
            logger.d(requestException);
        } else {
            boolean invalidCursor = false;
            if (e instanceof BadRequestException) {
                String message = e.getMessage();
                if (message != null) {
                    // The search is case-sensitive: a message containing "cursor" matches, but one
                    // containing only "Cursor" does not.
                    invalidCursor = StringsKt.contains(message, "cursor", false);
                }
            }
            if (invalidCursor) {
                // A bad request whose message mentions a cursor is reported as an unlinked
                // account, ahead of the generic 400 branch below.
                requestException = new CloudServiceAccountUnlinkedException(null);
                Timber.Forest logger = Timber.Forest;
                logger.tag("Dropbox");
                String message = "Invalid cursor detected with Dropbox: " + e;
                logger.e(message);
                logger.tag("Dropbox");
                logger.d(requestException);
            } else if (e instanceof ServerException) {
                String message = e.getMessage();
                // Example: a request id abc with a null message gives "Request abc failed because
                // of an unknown reason" with status 500.
                requestException = new RequestException("Request " + ((ServerException) e).getRequestId() + " failed because of " + ((message != null) ? message : "an unknown reason"), 500);
                Timber.Forest logger = Timber.Forest;
                logger.tag("Dropbox");
                String message2 = "Dropbox exception: " + e;
                logger.e(message2);
                logger.tag("Dropbox");
                logger.d(requestException);
            } else if (e instanceof UploadErrorException) {
                // Any upload error not matched above, such as one that is not a path error, lands
                // here and carries its error value in the message.
                requestException = new RequestException("Failed to upload because of " + ((UploadErrorException) e).errorValue, 0, 2);
                Timber.Forest logger = Timber.Forest;
                logger.tag("Dropbox");
                String message = "Dropbox exception: " + e;
                logger.e(message);
                logger.tag("Dropbox");
                logger.d(requestException);
            } else if (e instanceof BadRequestException) {
                String message = e.getMessage();
                requestException = new RequestException("Request " + ((BadRequestException) e).getRequestId() + " failed because of " + ((message != null) ? message : "an unknown reason"), 400);
                Timber.Forest logger = Timber.Forest;
                logger.tag("Dropbox");
                String message2 = "Dropbox exception: " + e;
                logger.e(message2);
                logger.tag("Dropbox");
                logger.d(requestException);
            } else if (e instanceof NetworkIOException || e instanceof IOException) {
                // Network and plain I/O failures both become a ConnectionException, which is
                // logged as a warning rather than as an error.
                requestException = new ConnectionException();
                Timber.Forest logger = Timber.Forest;
                logger.tag("Dropbox");
                logger.w(requestException);
            } else if (e instanceof IllegalArgumentException) {
                // This also gets status 400, with the argument exception's text in the message.
                requestException = new RequestException("Illegal argument: " + e, 400);
                Timber.Forest logger = Timber.Forest;
                logger.tag("Dropbox");
                String message = "Dropbox exception: " + e;
                logger.e(message);
                logger.tag("Dropbox");
                logger.d(requestException);
            } else if (e instanceof RateLimitException) {
                // Only a new exception is logged, at debug level, not the original one.
                requestException = new RequestException("Rate limit exception", 0, 2);
                Timber.Forest logger = Timber.Forest;
                logger.tag("Dropbox");
                logger.d(new Exception("Rate limit exception"));
            } else {
                // Catch-all for anything not matched above; the message ends in null when the
                // exception has no message.
                requestException = new RequestException("Unknown Dropbox exception: " + e.getMessage(), 0, 2);
                Timber.Forest logger = Timber.Forest;
                logger.tag("Dropbox");
                String message = "An unknown error occurred with Dropbox: " + e;
                logger.e(message);
                logger.tag("Dropbox");
                logger.d(requestException);
            }
        }

        // Either the input itself or the single exception built by the branch that matched.
        return requestException;
	}
}
