/*
 * Checks the pixel maths of the image filters by running each one through ImageFilterRenderer on
 * small generated bitmaps and comparing the read-back pixels with hand-computed values. Helpers
 * build solid bitmaps, render one filter or FilterGroup through a fresh renderer, dump the pixels
 * row by row and compare colours channel by channel within a tolerance. Neutral settings are
 * expected to return the input unchanged.
 */
package com.pridara.postermaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageFiltersTest {

    private static Bitmap filled(int width, int height, int colour) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    private static Bitmap render(ImageFilter filter, Bitmap source) {
        // Each call uses a new renderer, so no filter state carries over between renders.
        ImageFilterRenderer renderer = new ImageFilterRenderer(RuntimeEnvironment.getApplication());
        renderer.setFilter(filter);
        return renderer.render(source);
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] out = new int[bitmap.getWidth() * bitmap.getHeight()];
        // The stride equals the width, so pixel (x, y) lands at index y * width + x.
        bitmap.getPixels(out, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return out;
    }

    private static void assertColour(int expected, int actual, int tolerance) {
        String message = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        // Shifts 0, 8, 16 and 24 pick blue, green, red and alpha, so every channel, alpha
        // included, must lie within the tolerance.
        for (int shift = 0; shift <= 24; shift += 8) {
            int difference = ((expected >>> shift) & 0xFF) - ((actual >>> shift) & 0xFF);
            assertTrue(message, Math.abs(difference) <= tolerance);
        }
    }

    /** The usual lookup table of 8 x 8 tiles, each pixel holding the colour at its step centre. */
    private static Bitmap lookupTable(int size, boolean inverted) {
        // At size 512 each tile is 64 px wide, one pixel per step. At size 128 it is 16 px, so
        // each step spans 4 pixels and the formula takes its centre.
        int tile = size / 8;
        int[] table = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // At size 512, x 70 and y 130 lie in tile column 1, row 2. Blue is therefore step
                // 17, round(17 * 255 / 63) = 69, red is step 6 (24) and green is step 2 (8).
                int red = Math.round(((x % tile + 0.5f) * 64f / tile - 0.5f) * 255f / 63f);
                int green = Math.round(((y % tile + 0.5f) * 64f / tile - 0.5f) * 255f / 63f);
                int blue = Math.round(((y / tile) * 8 + x / tile) * 255f / 63f);
                table[y * size + x] = inverted
                        ? Color.rgb(255 - red, 255 - green, 255 - blue) : Color.rgb(red, green, blue);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(table, 0, size, 0, 0, size, size);
        return bitmap;
    }

    @Test
    public void colourAdjustmentsKeepNeutralAndMoveOthers() {
        Bitmap source = filled(4, 4, Color.rgb(200, 100, 50));
        int[] before = pixels(source);
        assertArrayEquals(before, pixels(render(new BrightnessFilter(0f), source)));
        assertArrayEquals(before, pixels(render(new ContrastFilter(1f), source)));
        assertArrayEquals(before, pixels(render(new SaturationFilter(1f), source)));
        assertArrayEquals("the source is untouched", before, pixels(source));

        // Brightness adds its value times 255. With 0.2 * 255 = 51, the channels 200, 100, 50
        // become 251, 151, 101.
        assertEquals(Color.rgb(251, 151, 101), render(new BrightnessFilter(0.2f), source).getPixel(1, 1));
        assertEquals(Color.BLACK, render(new BrightnessFilter(-1f), source).getPixel(1, 1));
        // Contrast 2 doubles the distance from 127.5: 200 clamps at 255, 100 -> 72.5, 50 -> 0.
        assertEquals(Color.rgb(255, 73, 0), render(new ContrastFilter(2f), source).getPixel(1, 1));
        // Contrast 0 collapses every channel to 127.5, which rounds to 128.
        assertEquals(Color.rgb(128, 128, 128), render(new ContrastFilter(0f), source).getPixel(1, 1));

        int grey = render(new SaturationFilter(0f), source).getPixel(1, 1);
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.green(grey), Color.blue(grey));
        int vivid = render(new SaturationFilter(2f), source).getPixel(1, 1);
        assertTrue(Color.red(vivid) > 200 && Color.blue(vivid) < 50);

        // The chain runs in the order added: contrast 0 then brightness gives 128 + 51.
        FilterGroup group = new FilterGroup();
        group.addFilter(new ContrastFilter(0f));
        group.addFilter(new BrightnessFilter(0.2f));
        // In the reverse order the result would be 128 again, because contrast 0 flattens whatever
        // brightness produced.
        assertEquals(Color.rgb(179, 179, 179), render(group, source).getPixel(0, 0));
    }

    @Test
    public void vignetteAndSharpen() {
        Bitmap grey = filled(21, 21, Color.rgb(150, 150, 150));
        Bitmap vignetted = render(new VignetteFilter(new PointF(0.5f, 0.5f),
                new float[]{0f, 0f, 0f}, 0.3f, 0.75f), grey);
        assertEquals(Color.rgb(150, 150, 150), vignetted.getPixel(10, 10));
        assertEquals(Color.rgb(150, 150, 150), vignetted.getPixel(14, 10));
        assertTrue(Color.red(vignetted.getPixel(0, 0)) < 20);
        // The colour darkens but alpha stays at 255.
        assertEquals(255, Color.alpha(vignetted.getPixel(0, 0)));

        // A vertical edge between 100 and 150 at x = 4.
        Bitmap edge = filled(8, 4, Color.rgb(100, 100, 100));
        int[] right = new int[16];
        java.util.Arrays.fill(right, Color.rgb(150, 150, 150));
        // This writes the 4 x 4 right half, which gives 100 in columns 0 to 3 and 150 in columns 4
        // to 7.
        edge.setPixels(right, 0, 4, 4, 0, 4, 4);
        Bitmap sharp = render(new SharpenFilter(1f), edge);
        // Strength 1 makes the columns beside the edge overshoot by 50 each way (100 to 50, 150 to
        // 200), while column 0 keeps 100.
        assertEquals(Color.rgb(100, 100, 100), sharp.getPixel(0, 0));
        assertEquals(Color.rgb(50, 50, 50), sharp.getPixel(3, 2));
        assertEquals(Color.rgb(200, 200, 200), sharp.getPixel(4, 2));
        Bitmap soft = render(new SharpenFilter(-0.2f), edge);
        // A negative strength softens the edge, pulling columns 3 and 4 toward each other.
        assertTrue(Color.red(soft.getPixel(3, 2)) > 100 && Color.red(soft.getPixel(4, 2)) < 150);
    }

    @Test
    public void lookupTablesAtFullAndQuarterSize() {
        Bitmap source = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                source.setPixel(x, y, Color.rgb(x * 17, y * 17, (x * 7 + y * 9) % 256));
            }
        }
        int[] before = pixels(source);
        // Both table sizes go through the same checks.
        for (int size : new int[]{512, 128}) {
            LookupFilter identity = new LookupFilter();
            identity.setBitmap(lookupTable(size, false));
            int[] same = pixels(render(identity, source));
            LookupFilter invert = new LookupFilter(1f);
            invert.setBitmap(lookupTable(size, true));
            int[] inverted = pixels(render(invert, source));
            LookupFilter half = new LookupFilter(0.5f);
            half.setBitmap(lookupTable(size, true));
            int[] halfway = pixels(render(half, source));
            for (int i = 0; i < before.length; i++) {
                assertColour(before[i], same[i], 2);
                // XOR with 0x00FFFFFF turns each colour channel c into 255 - c and leaves alpha
                // alone.
                assertColour(before[i] ^ 0x00FFFFFF, inverted[i], 2);
                // Half intensity mixes c with 255 - c, which gives 127.5 for every channel.
                assertColour(Color.rgb(128, 128, 128), halfway[i], 2);
            }
        }
        // Alpha is kept.
        LookupFilter invert = new LookupFilter();
        invert.setBitmap(lookupTable(128, true));
        int out = render(invert, filled(2, 2, Color.argb(128, 255, 255, 255))).getPixel(0, 0);
        assertColour(Color.argb(128, 0, 0, 0), out, 2);
    }

    @Test
    public void masksAndOverlayKeepAlphaAsSaid() {
        // A 2 x 2 mask stretched over a 4 x 4 picture: alpha 0, 255 on top, 128, 255 below.
        Bitmap mask = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // Each mask pixel covers a 2 x 2 quarter of the output. Only the mask's alpha counts,
        // because its blue colour never reaches the red output.
        mask.setPixels(new int[]{0x000000FF, 0xFF0000FF, 0x800000FF, 0xFF0000FF}, 0, 2, 0, 0, 2, 2);
        AlphaMaskFilter alphaMask = new AlphaMaskFilter();
        alphaMask.setBitmap(mask);
        Bitmap masked = render(alphaMask, filled(4, 4, Color.RED));
        assertEquals(0, Color.alpha(masked.getPixel(1, 1)));
        assertEquals(Color.RED, masked.getPixel(3, 0));
        assertColour(Color.argb(128, 255, 0, 0), masked.getPixel(0, 3), 1);

        // White overlay: invisible on the left (alpha 0), full on the right; input alpha 200.
        Bitmap overlay = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        overlay.setPixels(new int[]{0x00FFFFFF, 0xFFFFFFFF}, 0, 2, 0, 0, 2, 1);
        OverlayBlendFilter blend = new OverlayBlendFilter();
        blend.setBitmap(overlay);
        Bitmap base = filled(4, 4, Color.argb(200, 100, 200, 100));
        Bitmap blended = render(blend, base);
        // Tolerance 0: an overlay pixel with alpha 0 leaves the base exact, alpha 200 included.
        assertColour(base.getPixel(0, 0), blended.getPixel(0, 0), 0);
        // Overlay mode with white: 100 -> 2 * 100 = 200; 200 -> 255.
        assertColour(Color.argb(200, 200, 255, 200), blended.getPixel(3, 0), 2);
        // The same filter object is rendered again after its bitmap's pixels change, and the
        // expected values assume that the new pixels are used.
        overlay.setPixels(new int[]{0x80FFFFFF, 0x80000000}, 0, 2, 0, 0, 2, 1);
        Bitmap halfBlended = render(blend, base);
        // Half white is halfway from 100 to 200 and from 200 to 255 (227.5). Half black is halfway
        // to overlay-with-black's 0 and about 145.
        assertColour(Color.argb(200, 150, 228, 150), halfBlended.getPixel(0, 2), 3);
        assertColour(Color.argb(200, 50, 172, 50), halfBlended.getPixel(3, 2), 3);

        // The overlay mask puts the original's alpha back on the blended colours.
        Bitmap original = filled(4, 4, Color.argb(150, 10, 10, 10));
        original.setPixels(new int[]{0, 0, 0, 0}, 0, 4, 0, 0, 4, 1);
        OverlayMaskFilter overlayMask = new OverlayMaskFilter();
        overlayMask.setBitmap(original);
        Bitmap kept = render(overlayMask, filled(4, 4, Color.GREEN));
        // Row 0 takes alpha 0 from the original and the other rows take 150, while the colour
        // stays the rendered green.
        assertEquals(0, Color.alpha(kept.getPixel(2, 0)));
        assertColour(Color.argb(150, 0, 255, 0), kept.getPixel(2, 3), 1);
    }
}
