/*
 * Binds the crop screen's ratio strip as text-only cells: the picture view is hidden and each
 * ratio's name is shown.
 */
package com.pridara.postermaker;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * The crop screen's ratio strip: a labelled cell per ratio.
 */
public class RatioAdapter extends ItemAdapter<RatioItem> {

    public RatioAdapter(Context context, ArrayList<RatioItem> items) {
        super(context, items, R.layout.cardmaker_item);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // GONE removes the picture from layout, so the label takes its space instead of leaving a
        // gap.
        holder.image.setVisibility(View.GONE);
        holder.name.setText(items.get(position).getName());
    }
}
