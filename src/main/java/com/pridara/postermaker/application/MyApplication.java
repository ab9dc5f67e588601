package com.pridara.postermaker.application;

import android.app.Application;
import android.graphics.Bitmap;

/**
 * The app's Application. It carries the card captured by the editor to the share screen.
 */
public class MyApplication extends Application {
    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
