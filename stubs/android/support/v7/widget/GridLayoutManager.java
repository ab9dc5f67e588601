// Stand-in for the support library's GridLayoutManager, not the real library: it tells the
// stand-in RecyclerView to lay its items in vertical rows of spanCount columns.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    final int spanCount;
    private c lookup;

    public GridLayoutManager(Context context, int spanCount) {
        super(context, VERTICAL, false);
        this.spanCount = Math.max(1, spanCount);
    }

    /** Sets the span lookup. */
    public void a(c lookup) {
        this.lookup = lookup;
    }

    /** The columns an item takes; a span above spanCount or below 1 takes the whole row. */
    int spanOf(int position) {
        int span = lookup == null ? 1 : lookup.a(position);
        return span <= 0 || span > spanCount ? spanCount : span;
    }

    /** Span lookup: a(position) gives how many columns the item at that position takes. */
    public static abstract class c {
        public abstract int a(int position);
    }
}
