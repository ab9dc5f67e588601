package com.pridara.postermaker;

/**
 * One template category on the main screen: its thumbnail's asset path and its folder's name.
 */
public class TextureItem {
    private final String path;
    private final String folderName;

    public TextureItem(String path, String folderName) {
        this.path = path;
        this.folderName = folderName;
    }

    public String getPath() {
        return path;
    }

    public String getFolderName() {
        return folderName;
    }
}
