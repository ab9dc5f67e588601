/*
 * Exercises the editor activity under Robolectric. Screens.editor opens it with a picture URI and
 * the crop rectangle the crop screen would pass, and the tests then drive it only through clicks,
 * list taps, slider moves and synthetic touches. The click helper follows each click with
 * Screens.settle before anything is read. Assertions read the activity's exposed fields
 * (background image, canvas frame, text and sticker lists, selector views and handles). They check
 * that filters, overlays and adjustments replace the background bitmap, that texts and stickers
 * land on the canvas and keep their edits, and that each panel's close restores while done keeps.
 */
package com.pridara.postermaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The editor, started as the crop screen starts it, driven through its views.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * COLOUR_DEEP_RED is this colour's cell index in the colour list, so the two constants
     * describe the same palette entry.
     */
    private static final int DEEP_RED = 0xFFD50000;
    private static final int COLOUR_DEEP_RED = 13;

    /** A 1080 x 720 picture of two halves, uncropped: y 180, 1080 x 720. */
    private static CardMaker_EditActivity editor() throws Exception {
        // (0, 180, 1080, 720) is what the crop screen passes for an uncropped 1080 x 720 picture,
        // which sits (1080 - 720) / 2 = 180 px down in the 1080 square.
        return Screens.editor(Screens.picture(1080, 720), 0, 180, 1080, 720);
    }

    private static Bitmap background(CardMaker_EditActivity editor) {
        return Screens.shown(editor.backgroundImage);
    }

    private static void click(CardMaker_EditActivity editor, int id) {
        // Settling after each click lets the activity finish reacting before the test reads any
        // view.
        editor.findViewById(id).performClick();
        Screens.settle();
    }

    private static void tapItem(CardMaker_EditActivity editor, int list, int position) {
        Screens.tapItem((RecyclerView) editor.findViewById(list), position);
    }

    private static void slide(CardMaker_EditActivity editor, int bar, int progress) {
        Screens.slide((SeekBar) editor.findViewById(bar), progress);
    }

    private static ImageView addSticker(CardMaker_EditActivity editor, int category) {
        // The category tap replaces the list with that category's stickers, and the second tap
        // adds the first of them. The new sticker is the last entry of imageViews.
        click(editor, R.id.iv_logotool);
        tapItem(editor, R.id.recycler_logo, category);
        tapItem(editor, R.id.recycler_logo, 0);
        return editor.imageViews.get(editor.imageViews.size() - 1);
    }

    private static TextView addText(CardMaker_EditActivity editor, String text) {
        // Runs the whole add-text flow through textEditor. The new view is the last entry of
        // textViews.
        click(editor, R.id.iv_texttool);
        click(editor, R.id.ll_addtext);
        editor.textEditor.setText(text);
        click(editor, R.id.tv_right);
        click(editor, R.id.tv_done);
        return editor.textViews.get(editor.textViews.size() - 1);
    }

    /** A touch on the view at a point of the canvas, given as the screen sees it. */
    private static void touchCanvas(CardMaker_EditActivity editor, View view, int action, float x, float y) {
        // Adding the frame's screen origin turns canvas coordinates into the raw screen
        // coordinates that the touch handlers receive.
        int[] canvas = new int[2];
        editor.canvasFrame.getLocationOnScreen(canvas);
        Screens.touchRaw(view, action, canvas[0] + x, canvas[1] + y);
    }

    private static float centreX(View view) {
        // getX includes translation, so this is the view's visual centre in canvas coordinates.
        return view.getX() + view.getWidth() / 2f;
    }

    private static float centreY(View view) {
        return view.getY() + view.getHeight() / 2f;
    }

    private static int centrePixel(ImageView view) {
        Bitmap shown = Screens.shown(view);
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    @Test
    public void backgroundIsThePictureCutToTheCropAndTheFilterListIsBuilt() throws Exception {
        CardMaker_EditActivity editor = editor();
        Bitmap shown = background(editor);
        assertEquals(1080, shown.getWidth());
        assertEquals(720, shown.getHeight());
        assertEquals(Screens.LEFT, shown.getPixel(5, 5));
        assertEquals(Screens.RIGHT, shown.getPixel(1075, 715));
        RecyclerView filters = editor.findViewById(R.id.recycler_view2);
        // The filter list holds three cells, and once the filter tool is open, cell 0 is labelled
        // Original.
        assertEquals(3, filters.getAdapter().getItemCount());
        click(editor, R.id.iv_filtertool);
        assertEquals("Original", ((TextView) Screens.cell(filters, 0).findViewById(R.id.item_name)).getText().toString());

        // The crop screen clamped 16:9 upright on a 720 x 1080 picture to x 236, 608 wide: the
        // cut starts 56 px into the picture, so its left half ends at 304.
        Bitmap clamped = background(Screens.editor(Screens.picture(720, 1080), 236, 0, 608, 1080));
        assertEquals(608, clamped.getWidth());
        // Pixels 300 and 310 straddle the boundary at 304.
        assertEquals(Screens.LEFT, clamped.getPixel(300, 500));
        assertEquals(Screens.RIGHT, clamped.getPixel(310, 500));

        // A crop thinner than the 144 px thumbnails still opens.
        CardMaker_EditActivity thin = Screens.editor(Screens.picture(1080, 720), 0, 480, 1080, 100);
        // The crop starts at y 480, which is 300 px into the picture, and still gives a 100-high
        // background with a full filter list.
        assertEquals(100, background(thin).getHeight());
        assertEquals(3, ((RecyclerView) thin.findViewById(R.id.recycler_view2)).getAdapter().getItemCount());
    }

    @Test
    public void filterTapChangesTheBackgroundOriginalRestoresAndTheSliderReapplies() throws Exception {
        CardMaker_EditActivity editor = editor();
        click(editor, R.id.iv_filtertool);
        tapItem(editor, R.id.recycler_view2, 1);
        // Filter cell 1 gives near-grey: red and green are within 2 of each other and red is below
        // 200.
        int grey = background(editor).getPixel(5, 5);
        assertEquals(Color.red(grey), Color.green(grey), 2);
        assertTrue(Color.red(grey) < 200);

        tapItem(editor, R.id.recycler_view2, 0);
        assertEquals(Screens.LEFT, background(editor).getPixel(5, 5));

        tapItem(editor, R.id.recycler_view2, 1);
        // At slider 50 the red falls between the full grey and the untouched LEFT, so the slider
        // sets the filter's strength.
        slide(editor, R.id.seekBar2, 50);
        int half = background(editor).getPixel(5, 5);
        assertTrue(Color.red(half) > Color.red(grey) && Color.red(half) < Color.red(Screens.LEFT));
    }

    @Test
    public void overlayTapBlendsItInNoOverlayRestoresAndTheSliderKeepsToTheOverlayList() throws Exception {
        CardMaker_EditActivity editor = editor();
        click(editor, R.id.iv_overlaytool);
        tapItem(editor, R.id.recycler_overlay, 1);
        // sameAs compares pixels, so overlay cell 1 must change them and cell 0 must give back
        // exactly originalBitmap.
        assertFalse(background(editor).sameAs(editor.originalBitmap));
        tapItem(editor, R.id.recycler_overlay, 0);
        assertTrue(background(editor).sameAs(editor.originalBitmap));

        // A filter picked before does not pick an overlay when the overlay slider moves.
        click(editor, R.id.iv_filtertool);
        tapItem(editor, R.id.recycler_view2, 2);
        Bitmap filtered = background(editor);
        click(editor, R.id.iv_overlaytool);
        slide(editor, R.id.seekBar2, 50);
        // assertSame checks object identity, so moving the overlay slider with no overlay picked
        // must not redraw the filtered background at all.
        assertSame(filtered, background(editor));
    }

    @Test
    public void eachAdjustmentChangesTheBackgroundOnRelease() throws Exception {
        CardMaker_EditActivity editor = editor();
        click(editor, R.id.iv_rotatetool);
        int[][] moves = {{R.id.ll_brightness, 75}, {R.id.ll_contrast, 50}, {R.id.ll_saturation, 0},
                {R.id.ll_sharpness, 100}, {R.id.ll_vignette, 0}};
        // The rotate tool opens the adjustment panel. Each row pairs an option view with a slider
        // value, and every move must give pixels that differ from the previous bitmap.
        for (int[] move : moves) {
            Bitmap before = background(editor);
            click(editor, move[0]);
            slide(editor, R.id.seekBar2, move[1]);
            assertFalse(background(editor).sameAs(before));
        }
        // The vignette darkens the corner more than the middle.
        Bitmap shown = background(editor);
        // (2, 2) is a corner and (300, 360) sits at mid-height of the 720 px background, after a
        // vignette at slider 0.
        assertTrue(Color.red(shown.getPixel(2, 2)) < Color.red(shown.getPixel(300, 360)));
    }

    @Test
    public void addTextPutsItOnTheCanvasAlignedAndSelected() throws Exception {
        CardMaker_EditActivity editor = editor();
        TextView text = addText(editor, "Hello");
        assertEquals(1, editor.textViews.size());
        assertSame(editor.canvasFrame, text.getParent());
        assertEquals("Hello", text.getText().toString());
        assertEquals(Gravity.RIGHT, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(View.GONE, editor.editTextLayout.getVisibility());

        // Selected: a colour tap colours it.
        click(editor, R.id.ll_colortext);
        // The new text stays selected after done, so the colour tap recolours it.
        tapItem(editor, R.id.recycler_view_color, COLOUR_DEEP_RED);
        assertEquals(DEEP_RED, text.getCurrentTextColor());

        // A new text dropped by closing the keyboard leaves the background tools on the picture,
        // even after a sticker was added and the text touched.
        addSticker(editor, 0);
        touchCanvas(editor, text, MotionEvent.ACTION_DOWN, centreX(text), centreY(text));
        touchCanvas(editor, text, MotionEvent.ACTION_UP, centreX(text), centreY(text));
        click(editor, R.id.iv_texttool);
        click(editor, R.id.ll_addtext);
        // Marking the keyboard as shown and then dispatching a global layout models the keyboard
        // closing while the new text is still open.
        editor.keyboardVisible = true;
        editor.findViewById(R.id.activity_edit).getViewTreeObserver().dispatchOnGlobalLayout();
        click(editor, R.id.iv_filtertool);
        tapItem(editor, R.id.recycler_view2, 1);
        // A 1080-wide background shows that the filter tap reached the background and not a text
        // or sticker.
        assertEquals(1080, background(editor).getWidth());
    }

    @Test
    public void fontColourAndOpacityPanelsChangeTheTextCloseRestoresDoneKeeps() throws Exception {
        CardMaker_EditActivity editor = editor();
        TextView text = addText(editor, "Hello");
        Typeface plain = text.getTypeface();
        click(editor, R.id.ll_fonttext);
        tapItem(editor, R.id.recycler_view, 1);
        assertNotSame(plain, text.getTypeface());
        click(editor, R.id.tv_fontclose);
        // Close brings back the typeface the text had before the panel opened, while done keeps
        // the new one.
        assertSame(plain, text.getTypeface());
        click(editor, R.id.ll_fonttext);
        tapItem(editor, R.id.recycler_view, 1);
        click(editor, R.id.tv_fontdone);
        assertNotSame(plain, text.getTypeface());

        click(editor, R.id.ll_colortext);
        tapItem(editor, R.id.recycler_view_color, COLOUR_DEEP_RED);
        assertEquals(DEEP_RED, text.getCurrentTextColor());
        click(editor, R.id.tv_colorclose);
        // 0xFFF5F5F5 is the colour a new text starts with.
        assertEquals(0xFFF5F5F5, text.getCurrentTextColor());
        click(editor, R.id.ll_colortext);
        tapItem(editor, R.id.recycler_view_color, COLOUR_DEEP_RED);
        click(editor, R.id.tv_colordone);
        assertEquals(DEEP_RED, text.getCurrentTextColor());

        click(editor, R.id.ll_opacitytext);
        // The opacity slider works on alpha from 0 to 255 and opens at the text's current alpha of
        // 255.
        assertEquals(255, ((SeekBar) editor.findViewById(R.id.seekBar1)).getProgress());
        slide(editor, R.id.seekBar1, 100);
        assertEquals(100, Color.alpha(text.getCurrentTextColor()));
        click(editor, R.id.tv_opacityclose);
        assertEquals(DEEP_RED, text.getCurrentTextColor());
        click(editor, R.id.ll_opacitytext);
        slide(editor, R.id.seekBar1, 100);
        click(editor, R.id.tv_opacitydone);
        assertEquals(Color.argb(100, 0xD5, 0, 0), text.getCurrentTextColor());

        // The bottom bar's colour tool: close puts back the colour the text had when it opened.
        click(editor, R.id.iv_colortool);
        // Close must also restore alpha 100, so the colour saved when the tool opened includes
        // alpha.
        tapItem(editor, R.id.recycler_view_color, 1);
        click(editor, R.id.tv_colorclose);
        assertEquals(Color.argb(100, 0xD5, 0, 0), text.getCurrentTextColor());
    }

    @Test
    public void doubleTapOpensTheTextInTheSecondEditorAndDoneReplacesIt() throws Exception {
        CardMaker_EditActivity editor = editor();
        TextView text = addText(editor, "Happy Birthday");
        click(editor, R.id.ll_colortext);
        tapItem(editor, R.id.recycler_view_color, COLOUR_DEEP_RED);

        float x = centreX(text);
        float y = centreY(text);
        // The second down comes 100 ms after the first, inside ViewConfiguration's default 300 ms
        // double-tap timeout.
        int[] times = {0, 10, 100, 110};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        int[] canvas = new int[2];
        editor.canvasFrame.getLocationOnScreen(canvas);
        long start = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < 4; i++) {
            // obtain takes the gesture's down time and then each event's own time. The coordinates
            // are screen coordinates, as in touchCanvas.
            MotionEvent event = MotionEvent.obtain(start, start + times[i], actions[i], canvas[0] + x, canvas[1] + y, 0);
            text.dispatchTouchEvent(event);
            event.recycle();
        }
        assertEquals(View.VISIBLE, editor.editText2Layout.getVisibility());
        assertEquals("Happy Birthday", editor.textEditor2.getText().toString());
        // Opening the second editor takes the text out of textViews, and done adds the
        // replacement.
        assertTrue(editor.textViews.isEmpty());

        editor.textEditor2.setText("Bye");
        click(editor, R.id.tv_done);
        assertEquals(1, editor.textViews.size());
        TextView replaced = editor.textViews.get(0);
        assertEquals("Bye", replaced.getText().toString());
        assertEquals(DEEP_RED, replaced.getCurrentTextColor());
        assertSame(editor.canvasFrame, replaced.getParent());
        // The replacement keeps the colour and lands within 60 px of the old position on both
        // axes.
        assertEquals(text.getX(), replaced.getX(), 60);
        assertEquals(text.getY(), replaced.getY(), 60);
    }

    @Test
    public void dragMovesRotateAndScaleHandlesTurnAndResizeCloseRemoves() throws Exception {
        CardMaker_EditActivity editor = editor();
        TextView text = addText(editor, "Hello");
        float textX = text.getX();
        // The pointer moves 100 px from a point inside the text, and the view shifts by the same
        // 100 px.
        touchCanvas(editor, text, MotionEvent.ACTION_DOWN, textX + 5, text.getY() + 5);
        touchCanvas(editor, text, MotionEvent.ACTION_MOVE, textX + 105, text.getY() + 5);
        assertEquals(textX + 100, text.getX(), 1);

        ImageView sticker = addSticker(editor, 0);
        Screens.settle();
        float stickerY = sticker.getY();
        touchCanvas(editor, sticker, MotionEvent.ACTION_DOWN, sticker.getX() + 5, stickerY + 5);
        touchCanvas(editor, sticker, MotionEvent.ACTION_MOVE, sticker.getX() + 5, stickerY + 55);
        touchCanvas(editor, sticker, MotionEvent.ACTION_UP, sticker.getX() + 5, stickerY + 55);
        assertEquals(stickerY + 50, sticker.getY(), 1);

        // Rotate: from right of the centre (0 degrees) to below it (90 degrees).
        float cx = centreX(sticker);
        float cy = centreY(sticker);
        // About the sticker's centre, the pointer's angle goes from atan2(0, 100) = 0 to
        // atan2(100, 0) = 90 degrees, because screen y grows downward.
        touchCanvas(editor, editor.rotateHandle, MotionEvent.ACTION_DOWN, cx + 100, cy);
        touchCanvas(editor, editor.rotateHandle, MotionEvent.ACTION_MOVE, cx, cy + 100);
        assertEquals(90, sticker.getRotation(), 1);

        // Scale: 50 px farther from the centre makes it 50 px wider and taller.
        int width = sticker.getWidth();
        int height = sticker.getHeight();
        // The pointer moves from 100 to 150 px from the centre, and each side of the sticker grows
        // by that 50 px.
        touchCanvas(editor, editor.scaleHandle, MotionEvent.ACTION_DOWN, cx + 100, cy);
        touchCanvas(editor, editor.scaleHandle, MotionEvent.ACTION_MOVE, cx + 150, cy);
        Screens.settle();
        assertEquals(width + 50, sticker.getWidth(), 1);
        assertEquals(height + 50, sticker.getHeight(), 1);

        click(editor, R.id.tv_selectorX);
        // tv_selectorX deletes the selected sticker, both from the list and from the canvas.
        assertTrue(editor.imageViews.isEmpty());
        assertEquals(null, sticker.getParent());
    }

    @Test
    public void stickerToolAddsAStickerThatTheOpacitySliderColourAndRotationChange() throws Exception {
        CardMaker_EditActivity editor = editor();
        click(editor, R.id.iv_logotool);
        RecyclerView stickers = editor.findViewById(R.id.recycler_logo);
        // There are thirteen category cells. Category 0 holds two stickers.
        assertEquals(13, stickers.getAdapter().getItemCount());
        tapItem(editor, R.id.recycler_logo, 0);
        assertEquals(2, stickers.getAdapter().getItemCount());
        tapItem(editor, R.id.recycler_logo, 0);

        assertEquals(1, editor.imageViews.size());
        ImageView sticker = editor.imageViews.get(0);
        Bitmap added = Screens.shown(sticker);
        assertSame(editor.canvasFrame, sticker.getParent());
        // The added bitmap fits within 540 px each way, and the selector frame takes its width.
        assertTrue(added.getWidth() <= 540 && added.getHeight() <= 540);
        assertEquals(added.getWidth(), editor.selectorLayout.getLayoutParams().width);

        // Mode -3: the slider sets the sticker's opacity, which the opacity panel then shows.
        slide(editor, R.id.seekBar2, 50);
        // Slider 50 gives alpha 127, half of 255 within 1, and the 0 to 255 opacity slider then
        // opens at that value.
        assertEquals(127, Color.alpha(centrePixel(sticker)), 1);
        click(editor, R.id.ll_opacitytext);
        assertEquals(127, ((SeekBar) editor.findViewById(R.id.seekBar1)).getProgress());

        click(editor, R.id.iv_colortool);
        tapItem(editor, R.id.recycler_view_color, COLOUR_DEEP_RED);
        // The tint recolours the opaque pixels but leaves the transparent corner transparent.
        assertEquals(0xD50000, centrePixel(sticker) & 0xFFFFFF);
        assertEquals(0, Color.alpha(Screens.shown(sticker).getPixel(0, 0)));

        click(editor, R.id.iv_rotatetool);
        // Progress p maps to p * 3.6 degrees, so 25 gives 90 and 50 gives 180. Z is the view's
        // plain rotation.
        int[][] turns = {{R.id.ll_rotate_x, 25}, {R.id.ll_rotate_y, 50}, {R.id.ll_rotate_z, 25}};
        for (int[] turn : turns) {
            click(editor, turn[0]);
            slide(editor, R.id.seekBar2, turn[1]);
        }
        assertEquals(90, sticker.getRotationX(), 0);
        assertEquals(180, sticker.getRotationY(), 0);
        assertEquals(90, sticker.getRotation(), 0);
        // The selector frame turns with the sticker.
        assertEquals(90, editor.selectorFrame.getRotation(), 0);
    }

    @Test
    public void stickerEditsSurviveTouchingItAgainAndAddingAnother() throws Exception {
        CardMaker_EditActivity editor = editor();
        ImageView first = addSticker(editor, 0);
        click(editor, R.id.iv_rotatetool);
        click(editor, R.id.ll_brightness);
        slide(editor, R.id.seekBar2, 75);
        Bitmap brightened = Screens.shown(first);
        touchCanvas(editor, first, MotionEvent.ACTION_DOWN, first.getX() + 5, first.getY() + 5);
        touchCanvas(editor, first, MotionEvent.ACTION_UP, first.getX() + 5, first.getY() + 5);
        // Touching the sticker again must not reset the brightened pixels.
        assertTrue(Screens.shown(first).sameAs(brightened));

        click(editor, R.id.ll_opacitytext);
        slide(editor, R.id.seekBar1, 100);
        Bitmap faded = Screens.shown(first);
        addSticker(editor, 1);
        assertEquals(2, editor.imageViews.size());
        // Adding a second sticker must leave the first showing the very same faded bitmap object.
        assertSame(faded, Screens.shown(first));
    }

    @Test
    public void colourTapWithNothingSelectedFillsTheBackground() throws Exception {
        CardMaker_EditActivity editor = editor();
        click(editor, R.id.iv_colortool);
        // With nothing selected, the tap replaces the background with a full 1080 x 720 fill,
        // checked at opposite corners.
        tapItem(editor, R.id.recycler_view_color, COLOUR_DEEP_RED);
        Bitmap shown = background(editor);
        assertEquals(1080, shown.getWidth());
        assertEquals(DEEP_RED, shown.getPixel(5, 5));
        assertEquals(DEEP_RED, shown.getPixel(1075, 715));
    }

    @Test
    public void backClosesTheEditor() throws Exception {
        CardMaker_EditActivity editor = editor();
        click(editor, R.id.ib_back);
        assertTrue(editor.isFinishing());
    }
}
