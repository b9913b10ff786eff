/* Replacement for the printer SDK's ZPL image: a Bitmap read row by row as ARGB pixels. */
package com.gprinter.zb;

import android.graphics.Bitmap;

public class ZebraImageInternal implements ZebraImageI {
    private Bitmap bitmap;

    public ZebraImageInternal(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    /**
     * Returns a new array with the ARGB pixels of row y; a row past the last is all 0.
     */
    public int[] getRow(int y) {
        int w = bitmap.getWidth();
        int[] row = new int[w];
        if (y < bitmap.getHeight()) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
        }
        return row;
    }

    /**
     * Scales the held image to width x height; a side <= 0 follows the other one's ratio.
     */
    public void scaleImage(int width, int height) {
        if (width <= 0) {
            width = bitmap.getWidth() * height / bitmap.getHeight();
        } else if (height <= 0) {
            height = bitmap.getHeight() * width / bitmap.getWidth();
        }
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
