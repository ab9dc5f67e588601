package com.pridara.postermaker;

/**
 * One template picture in a category, by its asset path. Its name is carried by the callers and
 * not shown.
 */
public class AssetItem {
    private final String path;

    public AssetItem(String path, String name) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
