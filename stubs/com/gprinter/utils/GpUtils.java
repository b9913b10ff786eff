/* Replacement for the printer SDK's image helpers: grey conversion and resizing of a Bitmap. */
package com.gprinter.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

public class GpUtils {

    /**
     * Returns a grey copy of the bitmap (weights 30/59/11 for red, green and blue).
     */
    public static Bitmap toGrayscale(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int grey = (Color.red(c) * 30 + Color.green(c) * 59 + Color.blue(c) * 11) / 100;
            pixels[i] = Color.rgb(grey, grey, grey);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Scales the bitmap to w x h pixels.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
