/*
 * Concrete FieldReader with the same shape as LargeFieldReader: the constructor forwards the mode,
 * and every abstract override is throw null, which raises a NullPointerException when called. All
 * working behaviour comes from inherited concrete methods such as getShortAt, the getTag branch of
 * getTagOrNull and the ProtoArray iteration helpers.
 */
package app.reader;

import android.view.View;

import androidx.datastore.preferences.protobuf.ByteString;

public final class SmallFieldReader extends FieldReader {
    /**
     * Mode 2 sets offset to 100 and limit to Integer.MAX_VALUE, and any other mode creates the
     * shared DefaultCache if it is still null.
     */
    public SmallFieldReader(int mode) {
        super(mode);
    }

    @Override
    public final boolean readBool() {
        // Every read method from here to readSInt64 throws before consuming any input.
        throw null;
    }

    @Override
    public final boolean readBoolValue() {
        throw null;
    }

    @Override
    public final ByteString readBytes() {
        throw null;
    }

    @Override
    public final int readEnum() {
        throw null;
    }

    @Override
    public final int readFixed32() {
        throw null;
    }

    @Override
    public final double readDouble() {
        throw null;
    }

    @Override
    public final float readFloat() {
        throw null;
    }

    @Override
    public final long readInt64() {
        throw null;
    }

    @Override
    public final int readInt32() {
        throw null;
    }

    @Override
    public final String readString() {
        throw null;
    }

    @Override
    public final String readStringUtf8() {
        throw null;
    }

    @Override
    public final int readTag() {
        throw null;
    }

    @Override
    public final int readUInt32() {
        throw null;
    }

    @Override
    public final int readUInt32Value() {
        throw null;
    }

    @Override
    public final long readUInt64() {
        throw null;
    }

    @Override
    public final long readInt64Raw() {
        throw null;
    }

    @Override
    public final int readSFixed32() {
        throw null;
    }

    @Override
    public final long readSFixed64() {
        throw null;
    }

    @Override
    public final int readSInt32() {
        throw null;
    }

    @Override
    public final long readSInt64() {
        throw null;
    }

    @Override
    public final boolean skipField(int tag) {
        throw null;
    }

    @Override
    public final boolean matchesTag(Object current, Object value) {
        throw null;
    }

    @Override
    public final void checkValid(int value) {
        throw null;
    }

    @Override
    public final Object getTagValue(View view) {
        // getTagOrNull reaches this method whenever SDK_INT is at least offset, and here it
        // throws.
        throw null;
    }

    @Override
    public final void setTagValue(View view, Object value) {
        // setTagValue throws as well, and no concrete base method calls it.
        throw null;
    }

    @Override
    public final void removeAt(int index) {
        // The base remove uses ProtoArray.removeEntryAt, not this method.
        throw null;
    }

    @Override
    public final int pushLimit(int limit) {
        // Throws, so no length limit can be pushed.
        throw null;
    }
}
