/* Stand-in for the app runtime's value helpers: reads sizes such as "60px" from style JSON. */
package io.dcloud.common.util;

import android.graphics.Color;

public class PdrUtil {
    /** "60px" or "60" times scale; anything unreadable gives defaultValue. */
    public static float parseFloat(String value, float scale, float defaultValue) {
        try {
            return Float.parseFloat(value.trim().replace("px", "")) * scale;
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static int parseInt(String value, int scale, int defaultValue) {
        return (int) parseFloat(value, scale, defaultValue);
    }

    /** The status bar takes only an opaque colour. */
    public static boolean checkStatusbarColor(int color) {
        return Color.alpha(color) == 0xFF;
    }
}
