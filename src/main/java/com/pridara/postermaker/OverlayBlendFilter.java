package com.pridara.postermaker;

import android.graphics.Bitmap;

/**
 * Blends an overlay bitmap, stretched to the input's size, over the input in overlay mode. The
 * overlay's alpha weights the blend; the input's alpha is kept.
 */
public class OverlayBlendFilter extends ImageFilter {
    private Bitmap overlay;

    /** The overlay to blend in; it is only read. */
    public void setBitmap(Bitmap overlay) {
        this.overlay = overlay;
    }

    @Override
    public int[] apply(int[] pixels, int width, int height) {
        int[] over = pixelsAt(overlay, width, height);
        int[] out = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int o = over[i];
            float weight = (o >>> 24) / 255f;
            int result = c & 0xFF000000;
            for (int shift = 0; shift <= 16; shift += 8) {
                float base = ((c >> shift) & 0xFF) / 255f;
                float blend = ((o >> shift) & 0xFF) / 255f;
                float mixed = base < 0.5f ? 2f * base * blend : 1f - 2f * (1f - base) * (1f - blend);
                result |= clamp((base + (mixed - base) * weight) * 255f) << shift;
            }
            out[i] = result;
        }
        return out;
    }
}
