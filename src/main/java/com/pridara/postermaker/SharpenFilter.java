/*
 * Sharpens or blurs a pixel array with a cross-shaped kernel: the centre pixel and its four direct
 * neighbours. It reads only from the input and writes only to a new array, so every pixel sees
 * unfiltered neighbours.
 */
package com.pridara.postermaker;

/**
 * Sharpens (sharpness 0..4) or softens (-4..0): each channel is weighted 1 + 4 * sharpness, less
 * sharpness times each of its four neighbours, which clamp at the edges.
 */
public class SharpenFilter extends ImageFilter {
    private final float sharpness;

    public SharpenFilter(float sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    public int[] apply(int[] pixels, int width, int height) {
        // The centre weight offsets the four neighbour weights, so the weights sum to 1 and flat
        // areas keep their value.
        float centre = 1f + 4f * sharpness;
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            // Row and column indices clamp at the borders, so an edge pixel stands in for its own
            // missing neighbour.
            int up = Math.max(y - 1, 0) * width;
            int down = Math.min(y + 1, height - 1) * width;
            int row = y * width;
            for (int x = 0; x < width; x++) {
                int left = Math.max(x - 1, 0);
                int right = Math.min(x + 1, width - 1);
                int c = pixels[row + x];
                int l = pixels[row + left];
                int r = pixels[row + right];
                int u = pixels[up + x];
                int d = pixels[down + x];
                int result = c & 0xFF000000;
                for (int shift = 0; shift <= 16; shift += 8) {
                    int sum = ((l >> shift) & 0xFF) + ((r >> shift) & 0xFF)
                            + ((u >> shift) & 0xFF) + ((d >> shift) & 0xFF);
                    // For example, at sharpness 1 with a centre of 100 and four neighbours of 80,
                    // the result is 500 - 320 = 180. At -0.25 the centre weight is 0 and the
                    // result is the plain average of the four neighbours.
                    result |= clamp(centre * ((c >> shift) & 0xFF) - sharpness * sum) << shift;
                }
                out[row + x] = result;
            }
        }
        return out;
    }
}
