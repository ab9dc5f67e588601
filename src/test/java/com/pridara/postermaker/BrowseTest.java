/*
 * Robolectric tests that drive the category grid, a category's picture grid and the gallery pick.
 * They check cell counts, column layout and the intents each tap starts. They use the Screens
 * helper to start screens, tap cells and read started intents. They expect the assets under
 * Texture to hold the categories Birthday and Wedding.
 */
package com.pridara.postermaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The template categories, a category's pictures, and the gallery pick.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * Builds the intent for the picture grid, naming the folder to list in the same STRING_I_NEED
     * extra that the category grid sets.
     */
    private static Intent folder(String name) {
        return new Intent(RuntimeEnvironment.getApplication(), CardMaker_Main2Activity.class).putExtra("STRING_I_NEED", name);
    }

    @Test
    public void mainShowsOneCellPerCategoryTwoToARowAndOpensIt() {
        CardMaker_MainActivity main = Screens.start(CardMaker_MainActivity.class, null);
        RecyclerView grid = main.findViewById(R.id.recycler_custom);

        assertEquals(2, grid.getChildCount());
        View first = grid.getChildAt(0);
        View second = grid.getChildAt(1);
        assertEquals("Birthday", ((TextView) first.findViewById(R.id.item_name)).getText().toString());
        assertEquals("Wedding", ((TextView) second.findViewById(R.id.item_name)).getText().toString());
        assertNotNull(((ImageView) first.findViewById(R.id.item_image)).getDrawable());
        // Two columns: side by side on one row, each half the width.
        assertEquals(first.getTop(), second.getTop());
        assertEquals(grid.getWidth() / 2, second.getLeft());

        Screens.tapItem(grid, 1);
        Intent opened = Screens.started(main);
        assertEquals(CardMaker_Main2Activity.class.getName(), opened.getComponent().getClassName());
        // The extra carries the folder path under Texture, not only the category name shown in the
        // cell.
        assertEquals("Texture/Wedding", opened.getStringExtra("STRING_I_NEED"));
    }

    @Test
    public void main2ListsTheFolderThreeToARowAndOpensAPictureInCrop() {
        CardMaker_Main2Activity main2 = Screens.start(CardMaker_Main2Activity.class, folder("Texture/Birthday"));
        RecyclerView grid = main2.findViewById(R.id.recycler_custom);

        // On a folder's picture grid the gallery button is invisible, though it still takes its
        // place in the layout.
        assertEquals(View.INVISIBLE, main2.findViewById(R.id.iv_gallery).getVisibility());
        assertEquals(3, grid.getChildCount());
        // Cells 0 and 2 sharing a top puts all three on one row. The second cell starting at a
        // third of the width confirms three equal columns.
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(2).getTop());
        assertEquals(grid.getWidth() / 3, grid.getChildAt(1).getLeft());

        Screens.tapItem(grid, 2);
        Intent opened = Screens.started(main2);
        assertEquals(CardMaker_CropActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("file:///android_asset/Texture/Birthday/Birthday_2.jpg", opened.getStringExtra("STRING_I_NEED"));
    }

    @Test
    public void main2StillListsItsFolderAfterRecreation() {
        // The grid is read only after recreate, so the folder extra has to survive the rebuild for
        // the three cells to appear again.
        Activity recreated = Robolectric.buildActivity(CardMaker_Main2Activity.class, folder("Texture/Wedding"))
                .setup().recreate().get();
        Screens.settle();
        RecyclerView grid = recreated.findViewById(R.id.recycler_custom);
        assertEquals(3, grid.getChildCount());
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(2).getTop());
    }

    @Test
    public void galleryPickOpensCropWithThePickedPicture() {
        CardMaker_MainActivity main = Screens.start(CardMaker_MainActivity.class, null);
        main.findViewById(R.id.iv_gallery).performClick();

        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // This is the request code the test expects for the gallery pick. The onActivityResult
        // calls below pass the same value.
        assertEquals(11, started.requestCode);
        Screens.started(main);
        Intent chooser = started.intent;
        // The chooser carries the actual pick intent in its EXTRA_INTENT extra.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A result without data starts nothing.
        main.onActivityResult(11, Activity.RESULT_OK, null);
        assertNull(Screens.started(main));

        // The crop screen gets this content URI's string form unchanged, the same way it gets an
        // asset URI from the picture grid.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        main.onActivityResult(11, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = Screens.started(main);
        assertEquals(CardMaker_CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picked.toString(), crop.getStringExtra("STRING_I_NEED"));
    }
}
