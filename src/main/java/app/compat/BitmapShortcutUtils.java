package app.compat;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;

public abstract class BitmapShortcutUtils {

    /**
     * Creates mutable bitmap
     * @param aWidth The bitmap's width
     * @param aHeight The bitmap's height
     * @param aConfig The bitmap's config
     * @param aSpace The color space defines the range of colors within the bitmap
     * @return A mutable bitmap with the specified width, height, config, and color space.
     */
    public static Bitmap createBitmap(int aWidth, int aHeight,
                                      Bitmap.Config aConfig, boolean aNormalize,
                                      ColorSpace aSpace){
        // Null display metrics give the bitmap the default density rather than one taken from a
        // display. aNormalize is passed in the platform's hasAlpha position.
        return Bitmap.createBitmap(null, aWidth, aHeight, aConfig, aNormalize,
                aSpace);
    }

    /**
     * Sets the configuration's color mode.
     */
    public static void setColorMode(Configuration aConfig,
                                    int aField) {
        // The field is written directly on the given configuration, so callers needing the old
        // value should copy it first.
        aConfig.colorMode = aField;
    }

    /**
     * Requests that an application create a pinned shortcut.
     * @param aShortcutManager The shortcut manager used to pin shortcuts.
     * @param aShortcutInfo The shortcut to pin.
     */
    public static boolean pinShortcut(ShortcutManager aShortcutManager,
                                      ShortcutInfo aShortcutInfo) {
        // There is no callback sender, so the caller gets only the returned flag and no notice
        // when the shortcut is actually pinned.
        return aShortcutManager.requestPinShortcut(aShortcutInfo, null);
    }
}
