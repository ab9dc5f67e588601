package com.pridara.postermaker;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * The editor's light-leak strip: each overlay's picture, or the name of the "No Overlay" entry,
 * which has no path.
 */
public class OverlayAdapter extends ItemAdapter<RatioItem> {

    public OverlayAdapter(Context context, ArrayList<RatioItem> items) {
        super(context, items, R.layout.cardmaker_item);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        RatioItem item = items.get(position);
        if (item.getPath().isEmpty()) {
            holder.image.setVisibility(View.GONE);
            holder.name.setText(item.getName());
        } else {
            holder.image.setImageBitmap(assetPicture(item.getPath()));
            holder.name.setVisibility(View.GONE);
        }
    }
}
