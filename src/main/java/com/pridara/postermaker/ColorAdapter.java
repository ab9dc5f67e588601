/*
 * Binds the palette strip: each cell's background is filled with the colour parsed from the item's
 * name, and the text label is hidden.
 */
package com.pridara.postermaker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;

/**
 * The editor's palette: a swatch of each #AARRGGBB name.
 */
public class ColorAdapter extends ItemAdapter<RatioItem> {

    public ColorAdapter(Context context, ArrayList<RatioItem> items) {
        super(context, items, R.layout.cardmaker_item);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // Color.parseColor throws IllegalArgumentException for a name that is not a colour string.
        holder.image.setBackgroundColor(Color.parseColor(items.get(position).getName()));
        holder.name.setVisibility(View.GONE);
    }
}
