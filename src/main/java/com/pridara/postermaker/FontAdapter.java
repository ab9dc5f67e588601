/*
 * Binds the font strip as text cells: the picture view is hidden and each item's name is drawn in
 * the typeface loaded from assets/font plus the item's path.
 */
package com.pridara.postermaker;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import java.util.ArrayList;

/**
 * The editor's font strip: each font's name drawn in that font from assets/font.
 */
public class FontAdapter extends ItemAdapter<RatioItem> {

    public FontAdapter(Context context, ArrayList<RatioItem> items) {
        super(context, items, R.layout.cardmaker_item);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.image.setVisibility(View.GONE);
        holder.name.setText(items.get(position).getName());
        // The typeface is loaded from assets again on every bind, including rebinds during
        // scrolling.
        holder.name.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/" + items.get(position).getPath()));
    }
}
