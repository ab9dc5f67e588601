package com.pridara.postermaker;

import android.graphics.Bitmap;

/**
 * Keeps the input's colour but takes each pixel's alpha from a mask bitmap, sampled
 * proportionally when the sizes differ.
 */
public class AlphaMaskFilter extends ImageFilter {
    private Bitmap mask;

    /** The bitmap whose alpha the output takes; it is only read. */
    public void setBitmap(Bitmap mask) {
        this.mask = mask;
    }

    @Override
    public int[] apply(int[] pixels, int width, int height) {
        int[] alpha = pixelsAt(mask, width, height);
        int[] out = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            out[i] = (alpha[i] & 0xFF000000) | (pixels[i] & 0x00FFFFFF);
        }
        return out;
    }
}
