package com.pridara.postermaker;

import android.graphics.PointF;

/**
 * Fades the picture towards a colour away from a centre. Pixels nearer the centre than start keep
 * their colour, those farther than end take the given colour, with a smoothstep between. Centre
 * and distances are in 0..1 picture coordinates; the colour is rgb in 0..1.
 */
public class VignetteFilter extends ImageFilter {
    private final PointF centre;
    private final float[] colour;
    private final float start;
    private final float end;

    public VignetteFilter(PointF centre, float[] colour, float start, float end) {
        this.centre = centre;
        this.colour = colour;
        this.start = start;
        this.end = end;
    }

    @Override
    public int[] apply(int[] pixels, int width, int height) {
        float vr = colour[0] * 255f;
        float vg = colour[1] * 255f;
        float vb = colour[2] * 255f;
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            float dy = (y + 0.5f) / height - centre.y;
            for (int x = 0; x < width; x++) {
                float dx = (x + 0.5f) / width - centre.x;
                float t = smoothstep((float) Math.sqrt(dx * dx + dy * dy));
                int c = pixels[y * width + x];
                int r = (c >> 16) & 0xFF;
                int g = (c >> 8) & 0xFF;
                int b = c & 0xFF;
                out[y * width + x] = (c & 0xFF000000)
                        | clamp(r + (vr - r) * t) << 16
                        | clamp(g + (vg - g) * t) << 8
                        | clamp(b + (vb - b) * t);
            }
        }
        return out;
    }

    private float smoothstep(float distance) {
        if (distance <= start) {
            return 0f;
        }
        if (distance >= end) {
            return 1f;
        }
        float t = (distance - start) / (end - start);
        return t * t * (3f - 2f * t);
    }
}
