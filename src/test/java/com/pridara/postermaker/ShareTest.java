/*
 * Checks how the editor's Next button hands a card to the share screen, and how the share screen
 * offers it. The card passes through the application object's getBitmap and setBitmap rather than
 * through the intents. One test crops a picture in the editor and inspects the stored card. One
 * leaves out the crop size and expects nothing stored or started. One seeds a card directly and
 * follows the share chooser to the written PNG.
 */
package com.pridara.postermaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import com.pridara.postermaker.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The editor's Next hands the card to the share screen, which offers it as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Cast to the app's own class, because the card between screens lives in its bitmap field.
     */
    private static MyApplication application() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void nextCapturesTheCanvasCutToTheCropAndOpensTheShareScreen() throws Exception {
        // The crop clamped to x 236, 608 wide, as in the editor's test: the capture is cut there.
        CardMaker_EditActivity editor = Screens.editor(Screens.picture(720, 1080), 236, 0, 608, 1080);
        editor.findViewById(R.id.ib_next).performClick();
        Bitmap card = application().getBitmap();
        assertEquals(608, card.getWidth());
        assertEquals(1080, card.getHeight());
        // Columns 300 and 310 of row 500 fall on opposite sides of where the picture's two halves
        // meet in the card, so both colors must survive the capture unchanged.
        assertEquals(Screens.LEFT, card.getPixel(300, 500));
        assertEquals(Screens.RIGHT, card.getPixel(310, 500));

        // Runs posted main-thread work before asking which screen the editor started.
        Screens.settle();
        assertEquals(CardMaker_ShareActivity.class.getName(), Screens.started(editor).getComponent().getClassName());
    }

    @Test
    public void nextWithoutACropSizeHandsNothingOn() throws Exception {
        // Only the picture URI is passed, without the x, y, xo and yo extras that Screens.editor
        // adds, so the editor has no crop size.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardMaker_EditActivity.class)
                .putExtra("STRING_I_NEED", Screens.picture(1080, 720));
        CardMaker_EditActivity editor = Screens.start(CardMaker_EditActivity.class, intent);
        editor.findViewById(R.id.ib_next).performClick();
        Screens.settle();
        // Both checks are needed: Next must neither store a card nor open another screen.
        assertNull(application().getBitmap());
        assertNull(Screens.started(editor));
    }

    @Test
    public void shareShowsTheCardAndOffersItAsAPng() throws Exception {
        // A plain green card seeded straight into the application skips the editor entirely.
        Bitmap card = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        card.eraseColor(Color.GREEN);
        application().setBitmap(card);
        CardMaker_ShareActivity share = Screens.start(CardMaker_ShareActivity.class, null);
        // assertSame requires the very same bitmap object, not a copy with equal pixels.
        assertSame(card, Screens.shown((ImageView) share.findViewById(R.id.iv_card)));

        share.findViewById(R.id.tv_share).performClick();
        Intent chooser = Screens.started(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent inside its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading back through the content resolver checks the bytes the share screen actually
        // wrote.
        Bitmap written = BitmapFactory.decodeStream(share.getContentResolver().openInputStream(stream));
        assertEquals(60, written.getWidth());
        assertEquals(Color.GREEN, written.getPixel(30, 20));
    }
}
