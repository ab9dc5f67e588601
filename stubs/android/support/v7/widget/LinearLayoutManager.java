// Stand-in for the support library's LinearLayoutManager, not the real library: it only tells
// the stand-in RecyclerView to lay its items in a row or a column.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    final int orientation;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // Items are always laid from the start, so reverseLayout is not kept.
        this.orientation = orientation;
    }
}
