package com.pridara.postermaker;

import android.graphics.Bitmap;

/**
 * A CPU image filter. It reads unpremultiplied ARGB pixels and returns a new array of the same
 * size, leaving the given array untouched.
 */
public abstract class ImageFilter {

    /** Returns the filtered copy of pixels, a width x height picture in rows. */
    public abstract int[] apply(int[] pixels, int width, int height);

    /** Rounds a 0..255 channel value and clamps it into range. */
    protected static int clamp(float value) {
        if (value <= 0f) {
            return 0;
        }
        if (value >= 255f) {
            return 255;
        }
        return (int) (value + 0.5f);
    }

    /** The pixels of bitmap, sampled proportionally (nearest pixel) to width x height. */
    protected static int[] pixelsAt(Bitmap bitmap, int width, int height) {
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int[] source = new int[bw * bh];
        bitmap.getPixels(source, 0, bw, 0, 0, bw, bh);
        if (bw == width && bh == height) {
            return source;
        }
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            int row = Math.min(bh - 1, (int) ((y + 0.5f) * bh / height)) * bw;
            for (int x = 0; x < width; x++) {
                out[y * width + x] = source[row + Math.min(bw - 1, (int) ((x + 0.5f) * bw / width))];
            }
        }
        return out;
    }
}
