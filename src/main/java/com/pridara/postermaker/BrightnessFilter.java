/*
 * Brightens or darkens a pixel array by adding one offset to the red, green and blue channel of
 * every pixel, while the alpha byte is copied through unchanged.
 */
package com.pridara.postermaker;

/** Adds brightness (-1..1, 0 leaves the picture as it is) to each colour channel, taken as 0..1. */
public class BrightnessFilter extends ImageFilter {
    private final float brightness;

    public BrightnessFilter(float brightness) {
        this.brightness = brightness;
    }

    @Override
    public int[] apply(int[] pixels, int width, int height) {
        // The -1..1 value is scaled to channel units. For example, brightness 0.2 adds 51, so a
        // red of 230 becomes 281 and clamps to 255.
        float add = brightness * 255f;
        int[] out = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            out[i] = (c & 0xFF000000)
                    | clamp(((c >> 16) & 0xFF) + add) << 16
                    | clamp(((c >> 8) & 0xFF) + add) << 8
                    | clamp((c & 0xFF) + add);
        }
        return out;
    }
}
