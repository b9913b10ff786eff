/* Replacement for the printer SDK's image helpers: packs a Bitmap into 1-bit rows. */
package com.gprinter.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapUtils {

    /**
     * Packs the bitmap into rows of (width + 7) / 8 bytes, 8 pixels a byte, leftmost pixel in the
     * most significant bit; padding bits stay 0. A pixel is dark when its grey value is below 128.
     * @param darkSetsBit true: a dark pixel sets its bit (as ~DG wants); false: a light one does
     */
    public static byte[] getCompressedBinaryzationBytes(Bitmap bitmap, boolean darkSetsBit) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int rowBytes = (w + 7) / 8;
        byte[] data = new byte[rowBytes * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = bitmap.getPixel(x, y);
                boolean dark = (Color.red(c) * 30 + Color.green(c) * 59 + Color.blue(c) * 11) / 100 < 128;
                if (dark == darkSetsBit) {
                    data[y * rowBytes + x / 8] |= 0x80 >> (x % 8);
                }
            }
        }
        return data;
    }
}
