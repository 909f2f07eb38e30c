/*
 * Glide decoder that accepts an input stream only when animation is enabled and the header parsers
 * report a GIF. It buffers the whole stream into a byte array and hands it, wrapped as a
 * ByteBuffer, to the ByteBufferGifDecoder. A read failure is logged and returns null instead of a
 * resource.
 */
package gif;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.gif.ByteBufferGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class StreamGifDecoder implements ResourceDecoder {
    public final ArrayPool arrayPool;

    public final ResourceDecoder gifDecoder;

    public final List parsers;

    public StreamGifDecoder(ArrayList parsers, ByteBufferGifDecoder gifDecoder, ArrayPool arrayPool) {
        this.parsers = parsers;
        this.gifDecoder = gifDecoder;
        this.arrayPool = arrayPool;
    }

    @Override
    public final boolean handles(Object source, Options options) throws IOException {
        InputStream inputStream = (InputStream) source;
        // The option defaults to false, so unless a request sets it, any stream whose header
        // parses as GIF is handled.
        return !((Boolean) options.get(GifOptions.disableAnimation)).booleanValue() && ImageHeaderParserUtils.getType(this.parsers, inputStream, this.arrayPool) == ImageType.GIF;
    }

    @Override
    public final Resource decode(Object source, int width, int height, Options options) throws IOException {
        InputStream inputStream = (InputStream) source;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(16384);
        byte[] data;
        try {
            byte[] chunk = new byte[16384];
            // Reads at most 16384 bytes per pass until read returns -1; a 40000-byte stream read
            // in full passes takes 16384, 16384, 7232 and then -1.
            while (true) {
                int read = inputStream.read(chunk);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(chunk, 0, read);
            }
            byteArrayOutputStream.flush();
            data = byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            // Level 5 is Log.WARN, so the warning is written only when that tag allows it.
            if (Log.isLoggable("StreamGifDecoder", 5)) {
                Log.w("StreamGifDecoder", "Error reading data from stream", e);
            }
            // Any bytes already copied are dropped, so a partial read still leads decode to return
            // null.
            data = null;
        }
        if (data != null) {
            return this.gifDecoder.decode(ByteBuffer.wrap(data), width, height, options);
        }
        return null;
    }
}
