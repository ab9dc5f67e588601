package com.pridara.postermaker;

import android.support.v7.widget.RecyclerView;

/** The item animator the screens hand to their lists' setItemAnimator; it animates nothing. */
public class ItemAnimator extends RecyclerView.ItemAnimator {}
