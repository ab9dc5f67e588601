package com.pridara.postermaker;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Runs an ImageFilter over a bitmap on the CPU. The given bitmap is never changed; render returns
 * a new ARGB_8888 bitmap of the same size.
 */
public class ImageFilterRenderer {
    private ImageFilter filter;

    public ImageFilterRenderer(Context context) {
    }

    /** The filter the next render uses. */
    public void setFilter(ImageFilter filter) {
        this.filter = filter;
    }

    /** Returns a filtered copy of source. */
    public Bitmap render(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        pixels = filter.apply(pixels, width, height);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
