/*
 * Only byte and file payloads can be made here, a file only from a ParcelFileDescriptor; the real
 * class also has fromStream and a fromFile that takes a java.io.File.
 */
package com.google.android.gms.nearby.connection;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.util.UUID;

/**
 * Stand-in (stubs/): play-services-nearby is not served. A payload holds bytes or a file; a
 * received one keeps the id of the one sent, and a received file is read through its uri.
 */
public final class Payload {
    private final long id;
    private final int type;
    private final byte[] bytes;
    private final File file;

    private Payload(int type, byte[] bytes, File file) {
        this(UUID.randomUUID().getMostSignificantBits(), type, bytes, file);
    }

    Payload(long id, int type, byte[] bytes, File file) {
        this.id = id;
        this.type = type;
        this.bytes = bytes;
        this.file = file;
    }

    public static Payload fromBytes(byte[] bytes) {
        return new Payload(Type.BYTES, bytes, null);
    }

    public static Payload fromFile(ParcelFileDescriptor descriptor) {
        return new Payload(Type.FILE, null, new File(descriptor, null));
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public byte[] asBytes() {
        return bytes;
    }

    public File asFile() {
        return file;
    }

    public @interface Type {
        int BYTES = 1;
        int FILE = 2;
        int STREAM = 3;
    }

    public static final class File {
        private final ParcelFileDescriptor descriptor;
        private final Uri uri;

        File(ParcelFileDescriptor descriptor, Uri uri) {
            this.descriptor = descriptor;
            this.uri = uri;
        }

        public ParcelFileDescriptor asParcelFileDescriptor() {
            return descriptor;
        }

        public Uri asUri() {
            return uri;
        }
    }
}
