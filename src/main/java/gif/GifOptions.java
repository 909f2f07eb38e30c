package gif;

public abstract class GifOptions {
    public static final z3.g_2 decodeFormat;

    public static final z3.g_2 disableAnimation;

    static {
        decodeFormat = z3.g_2.a(z3.a_2.f, "com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat");
        // Animation stays enabled by default; the decoder below refuses streams only when this
        // option is true.
        disableAnimation = z3.g_2.a(Boolean.FALSE, "com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation");
    }
}
