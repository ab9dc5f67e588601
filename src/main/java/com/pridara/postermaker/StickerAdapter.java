package com.pridara.postermaker;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * The editor's sticker strip. Mode 0 lists the categories, each picture with its name; mode 1
 * lists one category's stickers, pictures only. Names are cut to the item size in letters.
 */
public class StickerAdapter extends ItemAdapter<RatioItem> {
    private int itemSize;
    private int mode;

    public StickerAdapter(Context context, ArrayList<RatioItem> items) {
        super(context, items, R.layout.cardmaker_item);
    }

    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        String name = items.get(position).getName();
        holder.image.setImageBitmap(assetPicture(items.get(position).getPath()));
        holder.name.setText(name.substring(0, Math.min(itemSize, name.length())));
        holder.name.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
    }
}
