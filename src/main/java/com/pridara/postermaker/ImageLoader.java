package com.pridara.postermaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads a picture from a URI as a bitmap: file:///android_asset/ URIs from the assets, any other
 * URI (content://, file://) through the ContentResolver. Used as
 * ImageLoader.with(context).load(uri).asBitmap().resize(w, h).fitCenter().into(target).
 */
public class ImageLoader {
    private static final String ASSET_PREFIX = "file:///android_asset/";

    private final Context context;
    private Uri uri;
    private int width;
    private int height;
    private boolean fitCenter = false;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(Uri uri) {
        this.uri = uri;
        return this;
    }

    /**
     * Bitmaps are all this loader makes.
     */
    public ImageLoader asBitmap() {
        return this;
    }

    public ImageLoader resize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * Scales the picture up or down so that it fits the resize box with one side equal to it,
     * keeping its shape: 800 x 600 into 1080 x 1080 gives 1080 x 810.
     */
    public ImageLoader fitCenter() {
        fitCenter = true;
        return this;
    }

    /**
     * The target gets the bitmap on the main thread, after this call returns. A URI that can't be
     * read delivers nothing.
     */
    public void into(final SimpleTarget<Bitmap> target) {
        Bitmap bitmap = decode();
        if (bitmap == null) {
            return;
        }
        if (fitCenter) {
            float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        final Bitmap result = bitmap;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onResourceReady(result, null);
            }
        });
    }

    private Bitmap decode() {
        String text = uri.toString();
        try (InputStream in = text.startsWith(ASSET_PREFIX)
                ? context.getAssets().open(text.substring(ASSET_PREFIX.length()))
                : context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
