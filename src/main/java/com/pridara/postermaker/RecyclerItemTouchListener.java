package com.pridara.postermaker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns taps and long presses on a list's items into callbacks with the item's position. It never
 * takes over a gesture, so the items and the list's scrolling still get every touch.
 */
public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {
    private final ItemTouchCallback callback;
    private final GestureDetector gestureDetector;

    public RecyclerItemTouchListener(Context context, final RecyclerView recyclerView, final ItemTouchCallback callback) {
        this.callback = callback;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    callback.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
        // No double-tap handling, so two quick taps report two clicks.
        gestureDetector.setOnDoubleTapListener(null);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (gestureDetector.onTouchEvent(e) && e.getActionMasked() == MotionEvent.ACTION_UP) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                callback.onItemClick(child, rv.getChildAdapterPosition(child));
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface ItemTouchCallback {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
