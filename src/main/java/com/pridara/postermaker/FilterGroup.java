package com.pridara.postermaker;

import java.util.ArrayList;
import java.util.List;

/** Applies its filters one after another, in the order they were added. */
public class FilterGroup extends ImageFilter {
    private final List<ImageFilter> filters = new ArrayList<ImageFilter>();

    public void addFilter(ImageFilter filter) {
        filters.add(filter);
    }

    @Override
    public int[] apply(int[] pixels, int width, int height) {
        int[] result = pixels.clone();
        for (ImageFilter filter : filters) {
            result = filter.apply(result, width, height);
        }
        return result;
    }
}
