package gif;

import B3.E_2;

import C3.g_2;

import M3.a_2;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser$ImageType;

import app.numbering.l_2;

import z3.h_2;
import z3.j_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class StreamGifDecoder implements j_2 {
    public final g_2 arrayPool;

    public final j_2 gifDecoder;

    public final List parsers;

    public StreamGifDecoder(ArrayList parsers, a_2 gifDecoder, g_2 arrayPool) {
        this.parsers = parsers;
        this.gifDecoder = gifDecoder;
        this.arrayPool = arrayPool;
    }

    @Override
    public final boolean a(Object source, h_2 options) throws IOException {
        InputStream inputStream = (InputStream) source;
        // The option is checked first, so the parsers read the header only when animation is
        // allowed, and only a GIF result is accepted.
        return !((Boolean) options.c(GifOptions.disableAnimation)).booleanValue() && l_2.s(this.parsers, inputStream, this.arrayPool) == ImageHeaderParser$ImageType.GIF;
    }

    @Override
    public final E_2 b(Object source, int width, int height, h_2 options) throws IOException {
        InputStream inputStream = (InputStream) source;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(16384);
        byte[] data;
        try {
            // Reads 16 KB chunks until read returns -1; a 40 KB stream takes reads of 16384, 16384
            // and 8192 bytes, then the end.
            byte[] chunk = new byte[16384];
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
            // Level 5 is warn; a read failure is logged only when that level is enabled, then
            // yields null instead of throwing.
            if (Log.isLoggable("StreamGifDecoder", 5)) {
                Log.w("StreamGifDecoder", "Error reading data from stream", e);
            }
            data = null;
        }
        // Partial data from a failed read is dropped, so the decoder never sees a truncated
        // stream.
        if (data != null) {
            return this.gifDecoder.b(ByteBuffer.wrap(data), width, height, options);
        }
        return null;
    }
}
