package com.pridara.postermaker;

import android.graphics.Bitmap;

/**
 * Recolours through a colour lookup table: the usual 512 x 512 image of 8 x 8 tiles, where blue
 * picks the tile (interpolating between the two nearest) and red runs across, green down inside
 * it in 64 steps. The table is read proportionally to its actual size, so a table decoded smaller
 * (e.g. 128 x 128) works too. Strength (0..1) mixes the original and the looked-up colour; alpha
 * is kept.
 */
public class LookupFilter extends ImageFilter {
    private final float strength;
    private int[] table;
    private int tableWidth;
    private int tileWidth;
    private int tileHeight;

    public LookupFilter() {
        this(1f);
    }

    public LookupFilter(float strength) {
        this.strength = strength;
    }

    /** Reads the lookup table; the bitmap itself is not kept. */
    public void setBitmap(Bitmap bitmap) {
        tableWidth = bitmap.getWidth();
        int tableHeight = bitmap.getHeight();
        table = new int[tableWidth * tableHeight];
        bitmap.getPixels(table, 0, tableWidth, 0, 0, tableWidth, tableHeight);
        tileWidth = tableWidth / 8;
        tileHeight = tableHeight / 8;
    }

    @Override
    public int[] apply(int[] pixels, int width, int height) {
        // Where each channel value falls, worked out once for all 256 values.
        int[] x0 = new int[256];
        float[] fx = new float[256];
        int[] y0 = new int[256];
        float[] fy = new float[256];
        int[] tileLow = new int[256];
        int[] tileHigh = new int[256];
        float[] fTile = new float[256];
        for (int v = 0; v < 256; v++) {
            float step = v * 63f / 255f;
            // The centre of step n of 64 within a tile, in table pixels. Near the tile's edges the
            // nearest two pixels are extrapolated rather than clamped, so a small table stays true.
            float px = (step + 0.5f) * tileWidth / 64f - 0.5f;
            x0[v] = Math.max(0, Math.min(tileWidth - 2, (int) Math.floor(px)));
            fx[v] = px - x0[v];
            float py = (step + 0.5f) * tileHeight / 64f - 0.5f;
            y0[v] = Math.max(0, Math.min(tileHeight - 2, (int) Math.floor(py)));
            fy[v] = py - y0[v];
            int low = (int) step;
            int high = Math.min(low + 1, 63);
            tileLow[v] = (low / 8) * tileHeight * tableWidth + (low % 8) * tileWidth;
            tileHigh[v] = (high / 8) * tileHeight * tableWidth + (high % 8) * tileWidth;
            fTile[v] = step - low;
        }
        int[] out = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = (c >> 16) & 0xFF;
            int g = (c >> 8) & 0xFF;
            int b = c & 0xFF;
            int offset = y0[g] * tableWidth + x0[r];
            int low = tileLow[b] + offset;
            int high = tileHigh[b] + offset;
            int result = c & 0xFF000000;
            for (int shift = 0; shift <= 16; shift += 8) {
                float lowValue = sample(low, fx[r], fy[g], shift);
                float highValue = sample(high, fx[r], fy[g], shift);
                float looked = lowValue + (highValue - lowValue) * fTile[b];
                int original = (c >> shift) & 0xFF;
                result |= clamp(original + (looked - original) * strength) << shift;
            }
            out[i] = result;
        }
        return out;
    }

    /** One channel, bilinearly interpolated from the 2 x 2 table pixels at index. */
    private float sample(int index, float fx, float fy, int shift) {
        int topLeft = (table[index] >> shift) & 0xFF;
        int topRight = (table[index + 1] >> shift) & 0xFF;
        int bottomLeft = (table[index + tableWidth] >> shift) & 0xFF;
        int bottomRight = (table[index + tableWidth + 1] >> shift) & 0xFF;
        float top = topLeft + (topRight - topLeft) * fx;
        float bottom = bottomLeft + (bottomRight - bottomLeft) * fx;
        return top + (bottom - top) * fy;
    }
}
