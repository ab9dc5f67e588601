/*
 * Raises or lowers contrast by stretching each colour channel about the middle of its range, while
 * alpha passes through unchanged.
 */
package com.pridara.postermaker;

/** Scales each channel's distance from middle grey by contrast (0..4, 1 leaves it as it is). */
public class ContrastFilter extends ImageFilter {
    private final float contrast;

    public ContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public int[] apply(int[] pixels, int width, int height) {
        int[] out = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            out[i] = (c & 0xFF000000)
                    | scale((c >> 16) & 0xFF) << 16
                    | scale((c >> 8) & 0xFF) << 8
                    | scale(c & 0xFF);
        }
        return out;
    }

    private int scale(int channel) {
        // 127.5 is the centre of 0..255, so both ends move evenly. With contrast 2, a channel of
        // 200 gives 272.5 and clamps to 255, and a channel of 55 gives -17.5 and clamps to 0.
        return clamp((channel - 127.5f) * contrast + 127.5f);
    }
}
