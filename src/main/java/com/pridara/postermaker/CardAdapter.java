package com.pridara.postermaker;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * The template grids: a category (TextureItem) shows its thumbnail with its folder's name, a
 * picture (AssetItem) shows the picture alone. The span lookups read getItemViewType.
 */
public class CardAdapter extends ItemAdapter<Object> {

    public CardAdapter(Context context, ArrayList<Object> items) {
        super(context, items, R.layout.cardmaker_card_item);
    }

    /**
     * AssetItem 0 (one of three columns), TextureItem 2 (one of two columns), anything else 1 (a
     * whole row).
     */
    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof AssetItem) {
            return 0;
        }
        return item instanceof TextureItem ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof TextureItem) {
            holder.image.setImageBitmap(assetPicture(((TextureItem) item).getPath()));
            holder.name.setText(((TextureItem) item).getFolderName());
        } else if (item instanceof AssetItem) {
            holder.image.setImageBitmap(assetPicture(((AssetItem) item).getPath()));
            holder.name.setVisibility(View.GONE);
        }
    }
}
