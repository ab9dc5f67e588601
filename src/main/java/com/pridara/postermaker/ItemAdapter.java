package com.pridara.postermaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * What the app's list adapters share: a cell per item holding a picture over a name, built from
 * the given layout.
 */
public abstract class ItemAdapter<T> extends RecyclerView.Adapter<ItemAdapter.ItemHolder> {
    protected final Context context;
    protected final ArrayList<T> items;
    private final int layout;

    ItemAdapter(Context context, ArrayList<T> items, int layout) {
        this.context = context;
        this.items = items;
        this.layout = layout;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    /**
     * A picture from the assets, by its path or its file:///android_asset/ URI, read at a quarter
     * of its size.
     */
    Bitmap assetPicture(String path) {
        return CardMaker_EditActivity.loadAssetBitmap(context, path.replace("file:///android_asset/", ""), true);
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        ItemHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image);
            name = itemView.findViewById(R.id.item_name);
        }
    }
}
