package nl.prinelia.notes.helpers;

import android.support.annotation.NonNull;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Encryption and hashing-related logic.
 */
public class SecurityHelper {
    private SecurityHelper() {}

    /**
     * @param content Value to hash.
     * @return The hash of content.
     */
    @NonNull
    private static String sha512Hex(@NonNull String content) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-512");
        digest.update(content.getBytes());
        byte[] messageDigest = digest.digest();
        StringBuilder hexString = new StringBuilder();
        for (byte aMessageDigest : messageDigest) {
            hexString.append(Integer.toString((aMessageDigest & 0xff) + 0x100, 16).substring(1));
        }
        return hexString.toString();
    }

    /**
     * @return A random string of 20 characters to use as salt.
     */
    @NonNull
    public static String generateSalt() {
        SecureRandom sr = new SecureRandom();

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            // Characters in the range 32 to 127
            builder.append((char) (sr.nextInt(96) + 32));
        }

        return builder.toString();
    }

    /**
     * @param password The password to hash.
     * @param salt     The salt to hash along with the password.
     * @return The password hash.
     */
    @NonNull
    public static String secureHash(@NonNull String password, @NonNull String salt) throws NoSuchAlgorithmException {
        return sha512Hex(password + salt);
    }
}
