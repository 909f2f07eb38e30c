package nl.prinelia.notes.helpers;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.util.TypedValue;

/**
 * Dimens helper.
 */
public final class Dimens {

    // This class is a utility class
    private Dimens() {}


    /**
     * Scale value from DP to pixels (px).
     */
    public static class DP {

        // This class is a utility class
        private DP() {}


        /**
         * Value in DP to pixels.
         *
         * @param resources Resources instance.
         * @param dp        Value in DP.
         * @return Value in pixels.
         */
        public static float toPX(@NonNull Resources resources, float dp) {
            // The result depends on the current display metrics, e.g. 16 dp at density 2 gives 32
            // px.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
        }
    }


    /**
     * Scale value from SP to pixels (px).
     */
    public static class SP {

        // This class is a utility class
        private SP() {}


        /**
         * Value in SP to pixels.
         *
         * @param resources Resources instance.
         * @param sp        Value in SP.
         * @return Value in pixels.
         */
        public static float toPX(@NonNull Resources resources, float sp) {
            // Unlike dp, sp also applies the user's font scale setting.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.getDisplayMetrics());
        }
    }


    /**
     * Scale value from pixels (px) to DP.
     */
    public static class PX {

        // This class is a utility class
        private PX() {}


        /**
         * Value in pixels to DP.
         *
         * @param resources Resources instance.
         * @param px        Value in px.
         * @return Value in DP.
         */
        public static float toDP(@NonNull Resources resources, float px) {
            // Divides by the density scale, where 160 dpi is 1:1; e.g. at 480 dpi the scale is 3,
            // so 90 px gives 30 dp.
            return px / (resources.getDisplayMetrics().densityDpi / 160f);
        }
    }
}
