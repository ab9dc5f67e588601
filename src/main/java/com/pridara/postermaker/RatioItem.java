package com.pridara.postermaker;

import android.graphics.Bitmap;

/**
 * One entry of a strip: a ratio, filter, colour, font, overlay or sticker. The name is what the
 * cell shows (a colour's #AARRGGBB for the palette); the path is where its picture or font lies.
 * The third value is carried by the callers and not read.
 */
public class RatioItem {
    private final String name;
    private final String path;
    private Bitmap thumbnail;

    public RatioItem(String name, String path, String third) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }
}
