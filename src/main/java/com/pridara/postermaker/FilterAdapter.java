/*
 * Binds the filter strip: each cell shows the item's thumbnail over its name. Each RatioItem needs
 * setThumbnail before binding, or its cell has no picture.
 */
package com.pridara.postermaker;

import android.content.Context;

import java.util.ArrayList;

/**
 * The editor's filter strip: each filter's thumbnail with its name.
 */
public class FilterAdapter extends ItemAdapter<RatioItem> {

    public FilterAdapter(Context context, ArrayList<RatioItem> items) {
        super(context, items, R.layout.cardmaker_item);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.image.setImageBitmap(items.get(position).getThumbnail());
        holder.name.setText(items.get(position).getName());
    }
}
