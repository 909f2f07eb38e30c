/*
 * Applies a Transform chosen by mode. Mode 0, shared as IDENTITY, returns the resource unchanged.
 * Any other mode takes the raw bytes behind an animated image's frame decoder and returns them as
 * a new ByteArrayResource.
 */
package app.transform;

import resource.NoteEditorViewModel;

import buffers.ByteBufferHelper;

import bytes.ByteArrayResource;

import gif.AnimatedImage;
import gif.FrameLoader;

import support.ArraySlice;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

import options.PasswordPrompt;

public final class ReadOnlyBufferTransform implements Transform {
    public static final ReadOnlyBufferTransform IDENTITY;
    public final int mode;

    static {
        // Shared mode 0 instance, which returns every resource unchanged.
        IDENTITY = new ReadOnlyBufferTransform(0);
    }

    public ReadOnlyBufferTransform(int mode) {
        this.mode = mode;
    }

    @Override
    public final NoteEditorViewModel apply(NoteEditorViewModel resource, PasswordPrompt options) {
        switch(this.mode) {
            case 0: {
                return resource;
            }
            default: {
                // resource.get() must yield an AnimatedImage whose loader is a FrameLoader, or a
                // ClassCastException follows. The read-only view leaves rawData's own position
                // untouched and allows no writes through it.
                ByteBuffer buffer = ((FrameLoader)((AnimatedImage)resource.get()).state.loader).decoder.rawData.asReadOnlyBuffer();
                AtomicReference bufferRef = ByteBufferHelper.bufferRef;
                ArraySlice slice;
                if(!buffer.isReadOnly() && buffer.hasArray()) {
                    slice = new ArraySlice(buffer.arrayOffset(), buffer.limit(), buffer.array());
                }
                else {
                    slice = null;
                }
                byte[] bytes;
                // reuse the backing array only when it covers the whole buffer, otherwise copy
                if(slice != null && slice.offset == 0 && slice.limit == ((byte[])slice.data).length) {
                    bytes = buffer.array();
                }
                else {
                    // A second view is read from position 0 up to limit, so a buffer with limit
                    // 1024 yields exactly 1024 bytes whatever its current position.
                    ByteBuffer copySource = buffer.asReadOnlyBuffer();
                    bytes = new byte[copySource.limit()];
                    ((Buffer)copySource).position(0);
                    copySource.get(bytes);
                }
                return new ByteArrayResource(bytes);
            }
        }
    }
}
