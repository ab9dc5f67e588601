/*
 * Changes saturation by moving each pixel's red, green and blue towards or away from its
 * luminance, while alpha passes through unchanged.
 */
package com.pridara.postermaker;

/**
 * Mixes each pixel between its luminance (saturation 0) and its own colour (1), extrapolating
 * beyond it up to 2.
 */
public class SaturationFilter extends ImageFilter {
    private final float saturation;

    public SaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    @Override
    public int[] apply(int[] pixels, int width, int height) {
        int[] out = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = (c >> 16) & 0xFF;
            int g = (c >> 8) & 0xFF;
            int b = c & 0xFF;
            // The weights sum to 1, so grey pixels keep their value at any saturation. For
            // example, at saturation 0 a pure red of 255 gives a luminance of 54.2, and all three
            // channels become 54.
            float lum = 0.2125f * r + 0.7154f * g + 0.0721f * b;
            out[i] = (c & 0xFF000000)
                    | clamp(lum + (r - lum) * saturation) << 16
                    | clamp(lum + (g - lum) * saturation) << 8
                    | clamp(lum + (b - lum) * saturation);
        }
        return out;
    }
}
