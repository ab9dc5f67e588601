/*
 * Drives the crop screen under Robolectric: each test builds a launch intent that carries a
 * picture URI, starts the activity, and then reads the square preview, taps cells in the ratio
 * strip or clicks Next to capture the intent sent to the editor. Test pictures come from
 * Screens.picture as file URIs of given sizes, with left and right halves in Screens.LEFT and
 * Screens.RIGHT, and also arrive through a registered content URI and an asset URI. The crop
 * extras x, y, xo and yo are checked in the 1080-pixel square coordinates of the preview.
 */
package com.pridara.postermaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;

/**
 * The square preview, the ratio strip and Next.
 */
@RunWith(RobolectricTestRunner.class)
public class CropTest {

    private static Intent crop(String uri) {
        // The picture URI travels under the "STRING_I_NEED" extra, and the Next tests expect the
        // same string, unchanged, in the intent sent to the editor.
        return new Intent(RuntimeEnvironment.getApplication(), CardMaker_CropActivity.class).putExtra("STRING_I_NEED", uri);
    }

    private static Bitmap preview(CardMaker_CropActivity activity) {
        // Reads the bitmap the preview currently shows, so each call sees the latest redraw after
        // a ratio tap.
        return Screens.shown((ImageView) activity.findViewById(R.id.iv_image));
    }

    private static Intent next(CardMaker_CropActivity activity) {
        // The iv_gallery view acts as Next: clicking it starts the editor, and Screens.started
        // returns that intent so its extras can be checked.
        activity.findViewById(R.id.iv_gallery).performClick();
        return Screens.started(activity);
    }

    @Test
    public void previewFitsThePictureIntoAScreenWideSquareAndCentresIt() throws Exception {
        // Landscape file: 800 x 600 scales to 1080 x 810, 135 px above and below.
        Bitmap landscape = preview(Screens.start(CardMaker_CropActivity.class, crop(Screens.picture(800, 600))));
        // Both sides are 1080 because the preview is a screen-wide square. The pairs 130/140 and
        // 940/950 sit just outside and just inside the margins, which pins the centring.
        assertEquals(1080, landscape.getWidth());
        assertEquals(1080, landscape.getHeight());
        assertEquals(0, Color.alpha(landscape.getPixel(540, 130)));
        assertEquals(Screens.LEFT, landscape.getPixel(5, 140));
        assertEquals(Screens.RIGHT, landscape.getPixel(1075, 940));
        assertEquals(0, Color.alpha(landscape.getPixel(540, 950)));

        // Portrait through a content URI: 600 x 800 scales to 810 x 1080, 135 px left and right.
        Uri content = Uri.parse("content://pictures/portrait");
        // Robolectric's shadow resolver returns the bytes of a generated 600 x 800 file when this
        // URI is opened, so the picture can only be read through the content resolver.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(content, new FileInputStream(Uri.parse(Screens.picture(600, 800)).getPath()));
        Bitmap portrait = preview(Screens.start(CardMaker_CropActivity.class, crop(content.toString())));
        assertEquals(0, Color.alpha(portrait.getPixel(130, 540)));
        assertEquals(Screens.LEFT, portrait.getPixel(140, 5));
        assertEquals(0, Color.alpha(portrait.getPixel(950, 540)));

        // The template's asset URI: Birthday_0 is 800 x 600 too.
        Bitmap asset = preview(Screens.start(CardMaker_CropActivity.class, crop("file:///android_asset/Texture/Birthday/Birthday_0.jpg")));
        // These are the landscape margin checks again: y 130 falls in the transparent band and y
        // 140 on the opaque picture.
        assertEquals(0, Color.alpha(asset.getPixel(540, 130)));
        assertEquals(255, Color.alpha(asset.getPixel(540, 140)));
    }

    @Test
    public void ratioShadesTheBandsAndSetsTheCropThatNextPassesOn() throws Exception {
        String uri = Screens.picture(720, 1080);
        CardMaker_CropActivity activity = Screens.start(CardMaker_CropActivity.class, crop(uri));
        RecyclerView strip = activity.findViewById(R.id.rv_effect2);
        // There are eight cells. Cell 0 is the orientation toggle used below, cell 4 reads 16:9
        // and cell 7 is 19:10.
        assertEquals(8, strip.getAdapter().getItemCount());
        assertEquals("16:9", ((TextView) Screens.cell(strip, 4).findViewById(R.id.item_name)).getText().toString());

        // Unshaded, Next passes the whole picture at its place: 720 x 1080 at x 180.
        Intent whole = next(activity);
        // The scale is 1080 / 1080 = 1, so the 720-wide picture sits (1080 - 720) / 2 = 180 px
        // from the left edge of the square.
        assertEquals(180, whole.getIntExtra("x", -1));
        assertEquals(720, whole.getIntExtra("xo", -1));

        // 16:9 upright keeps the middle 608 px: bands of 236 px left and right.
        Screens.tapItem(strip, 4);
        Bitmap shaded = preview(activity);
        // x 200 lies in the left band and also over the picture, which starts at 180, so it comes
        // out darker than LEFT.
        assertTrue(Color.red(shaded.getPixel(200, 540)) < Color.red(Screens.LEFT));
        assertEquals(Screens.LEFT, shaded.getPixel(240, 540));
        Intent upright = next(activity);
        assertEquals(CardMaker_EditActivity.class.getName(), upright.getComponent().getClassName());
        assertEquals(uri, upright.getStringExtra("STRING_I_NEED"));
        // 1080 * 9 / 16 = 607.5 rounds to 608, and (1080 - 608) / 2 = 236.
        assertEquals(236, upright.getIntExtra("x", -1));
        assertEquals(0, upright.getIntExtra("y", -1));
        assertEquals(608, upright.getIntExtra("xo", -1));
        assertEquals(1080, upright.getIntExtra("yo", -1));

        // The toggle redraws 16:9 the other way: bands above and below.
        Screens.tapItem(strip, 0);
        shaded = preview(activity);
        assertEquals(Screens.LEFT, shaded.getPixel(200, 540));
        assertTrue(Color.red(shaded.getPixel(200, 200)) < Color.red(Screens.LEFT));
        Intent flat = next(activity);
        // x and width stay at the picture's 180 and 720, while y and height take the 16:9 band.
        assertEquals(180, flat.getIntExtra("x", -1));
        assertEquals(236, flat.getIntExtra("y", -1));
        assertEquals(720, flat.getIntExtra("xo", -1));
        assertEquals(608, flat.getIntExtra("yo", -1));

        // The last label, 19:10, is reachable.
        Screens.tapItem(strip, 7);
        // 1080 * 10 / 19 = 568.4, so yo is 568 while the flat orientation is still selected.
        assertEquals(Math.round(1080 * 10f / 19f), next(activity).getIntExtra("yo", -1));
    }

    @Test
    public void tapsChangeNothingUntilAPictureArrives() {
        // The file does not exist, so no bitmap loads. The ratio tap must not fail, and Next then
        // reports a zero crop.
        CardMaker_CropActivity activity = Screens.start(CardMaker_CropActivity.class, crop("file:///no/such/picture.png"));
        Screens.tapItem((RecyclerView) activity.findViewById(R.id.rv_effect2), 4);
        assertNull(((ImageView) activity.findViewById(R.id.iv_image)).getDrawable());
        Intent next = next(activity);
        assertEquals(0, next.getIntExtra("x", -1));
        assertEquals(0, next.getIntExtra("xo", -1));
    }

    @Test
    public void theCropScreenStillLoadsItsPictureAfterRecreation() throws Exception {
        // The preview is read only after Screens.settle(). A width of 1080 shows that the
        // recreated activity loaded the 800 x 600 picture again.
        Screens.glide();
        CardMaker_CropActivity recreated = Robolectric.buildActivity(CardMaker_CropActivity.class, crop(Screens.picture(800, 600)))
                .setup().recreate().get();
        Screens.settle();
        assertEquals(1080, preview(recreated).getWidth());
    }
}
