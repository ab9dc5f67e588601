/*
 * Shows the card captured by the editor and, on a tap, writes it as a PNG into the shared media
 * store, then offers that entry to other apps through a share chooser. The bitmap is read from the
 * application object in onCreate, so the editor has to store it there before this screen starts.
 * The click handler reads that same field later.
 */
package com.pridara.postermaker;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.pridara.postermaker.application.MyApplication;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Shows the card that the editor captured and offers it to other apps as a PNG.
 */
public class CardMaker_ShareActivity extends BaseActivity {
    Bitmap card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cardmaker_activity_share);

        card = ((MyApplication) getApplication()).getBitmap();
        ((ImageView) findViewById(R.id.iv_card)).setImageBitmap(card);
        findViewById(R.id.tv_share).setOnClickListener(new ShareClickListener());
    }

    class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The PNG goes to the shared pictures, where the receiving app can read it.
            ContentValues values = new ContentValues();
            // The millisecond timestamp gives each share its own file name.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "card_" + System.currentTimeMillis() + ".png");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // Inserting the entry first yields the URI that both the write below and the share
            // intent use.
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // try-with-resources closes the stream, so the PNG is fully written before it is
            // handed to another app.
            try (OutputStream out = getContentResolver().openOutputStream(uri)) {
                // PNG is lossless, so the quality value 100 has no effect.
                card.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                // If the write fails, no chooser is shown.
                return;
            }

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // This flag lets the chosen app read the URI without holding a storage permission
            // itself.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "Share"));
        }
    }
}
