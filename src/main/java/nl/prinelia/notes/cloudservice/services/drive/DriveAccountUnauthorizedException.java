/*
 * Unlinked-account failure for Drive that keeps Google's UserRecoverableAuthIOException, whose
 * intent a caller can use to let the user grant access again.
 */
package nl.prinelia.notes.cloudservice.services.drive;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;

import nl.prinelia.notes.cloudservice.exceptions.CloudServiceAccountUnlinkedException;

public final class DriveAccountUnauthorizedException extends CloudServiceAccountUnlinkedException {

    public final UserRecoverableAuthIOException authException;

    public DriveAccountUnauthorizedException(UserRecoverableAuthIOException cause) {
        // A non-null detail replaces the parent's default message.
        super("The Drive account is not authorized");
        this.authException = cause;
    }
}
