/*
 * Collects several unrelated reading helpers over four shared fields, whose meaning depends on
 * which methods a caller uses. The abstract methods declare a protocol-buffer style reader (tags,
 * integers, fixed-width values, strings, bytes, limits) for subclasses to supply. The concrete
 * methods read a short from a ByteBuffer and fetch a typed view tag, splitting on SDK level. They
 * also step through a ProtoArray like an iterator, guarding removals with a modification count.
 */
package app.reader;

import android.os.Build;
import android.view.View;

import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException;
import androidx.datastore.preferences.protobuf.ByteString;

import app.notes3.DefaultCache;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ConcurrentModificationException;

import collections.ProtoArray;

public abstract class FieldReader {
    /**
     * Holds a ByteBuffer for getShortAt, a Class for getTagOrNull, or a ProtoArray for the
     * iterator methods.
     */
    public Object source;
    /**
     * Holds the base byte offset for getShortAt, or the minimum SDK level for getTagValue. For
     * remove it holds the index of the current entry, where -1 means none.
     */
    public int offset;
    /**
     * Holds the exclusive index bound for getShortAt, or the ProtoArray modCount this iterator
     * expects.
     */
    public int limit;
    /**
     * Holds the view tag key for getTagOrNull, or the index of the next entry during iteration.
     */
    public int position;

    public FieldReader(int mode) {
        // mode 2 sets the view property defaults; any other mode makes sure the shared cache exists
        switch(mode) {
            // 100 becomes the SDK level at or above which tags go through getTagValue and
            // setTagValue; limit is later passed to Z_2.k (ViewCompat internal).
            case 2: {
                this.offset = 100;
                this.limit = 0x7FFFFFFF;
                return;
            }
            default: {
                // The cache is created only by the first non-2 construction that finds no
                // instance, and later constructions reuse it.
                if(DefaultCache.instance == null) {
                    DefaultCache.instance = new DefaultCache(15);
                }

                return;
            }
        }
    }

    /**
     * Leaves every field at zero or null and does not touch the shared cache.
     */
    public FieldReader() {
    }

    public void checkModCount() {
        // If the array's modCount has moved since limit was recorded, iteration stops with a
        // ConcurrentModificationException.
        if(((ProtoArray)this.source).modCount != this.limit) {
            throw new ConcurrentModificationException();
        }
    }

    public abstract void checkValid(int value) throws InvalidProtocolBufferException;

    public int getShortAt(int index) {
        // index counts bytes, not shorts, and any index at or past limit yields 0. With offset 8
        // and index 2, the short at bytes 10 and 11 is read in the buffer's byte order and
        // sign-extended, so 0xFFFF becomes -1.
        return index >= this.limit ? 0 : ((int)((ByteBuffer)this.source).getShort(this.offset + index));
    }

    public Object getTagOrNull(View view) {
        // With offset 100 from mode 2, a device at SDK 34 bypasses getTagValue and reads
        // getTag(position) instead.
        if(Build.VERSION.SDK_INT >= this.offset) {
            return this.getTagValue(view);
        }
        Object tag = view.getTag(this.position);
        // A tag of another type, or no tag at all, gives null rather than a failed cast.
        return ((Class)this.source).isInstance(tag) ? tag : null;
    }

    public abstract Object getTagValue(View view);

    public boolean hasNext() {
        // hasNext only compares position with length, so call skipInvalidEntries first, or entries
        // with negative presence count as remaining.
        return this.position < ((ProtoArray)this.source).length;
    }

    public abstract boolean matchesTag(Object current, Object value);

    public abstract int pushLimit(int limit) throws InvalidProtocolBufferException;

    public abstract boolean readBool() throws IOException;

    public abstract boolean readBoolValue() throws IOException;

    public abstract ByteString readBytes() throws IOException;

    public abstract double readDouble() throws IOException;

    public abstract int readEnum() throws IOException;

    public abstract int readFixed32() throws IOException;

    public abstract float readFloat() throws IOException;

    public abstract int readInt32() throws IOException;

    public abstract long readInt64() throws IOException;

    public abstract long readInt64Raw() throws IOException;

    public abstract String readString() throws IOException;

    public abstract String readStringUtf8() throws IOException;

    public abstract int readTag();

    public abstract int readUInt32() throws IOException;

    public abstract int readUInt32Value() throws IOException;

    public abstract long readUInt64() throws IOException;

    public abstract int readSFixed32() throws IOException;

    public abstract long readSFixed64() throws IOException;

    public abstract int readSInt32() throws IOException;

    public abstract long readSInt64() throws IOException;

    public void remove() {
        this.checkModCount();
        // offset is -1 whenever no entry is current, including straight after a remove, so two
        // removes in a row throw.
        if(this.offset == -1) {
            throw new IllegalStateException("Call next() before removing element from the iterator.".toString());
        }
        ProtoArray map = (ProtoArray)this.source;
        // checkMutable runs before anything is removed.
        map.checkMutable();
        map.removeEntryAt(this.offset);
        this.offset = -1;
        // Resetting limit to the new modCount stops this iterator's own removal from tripping
        // checkModCount.
        this.limit = map.modCount;
    }

    public abstract void removeAt(int index);

    public abstract void setTagValue(View view, Object value);

    public void skipInvalidEntries() {
        while(true) {
            int index = this.position;
            ProtoArray map = (ProtoArray)this.source;
            // Entries with negative presence are skipped. For example, presence [-1, -1, 4] with
            // position 0 leaves position at 2, and position stops at length when every entry is
            // negative.
            if(index >= map.length || map.presence[index] >= 0) {
                break;
            }
            this.position = index + 1;
        }
    }

    public abstract boolean skipField(int tag) throws IOException;
}
