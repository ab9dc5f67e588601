// Stand-in for the support library's RecyclerView, not the real library (which is not served
// here). It keeps the names the app calls, obfuscated ones included, and does the work of a small
// list: one child per item, laid out in a row, a column or a grid, scrolled by dragging.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class RecyclerView extends ViewGroup {
    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<OnItemTouchListener> touchListeners = new ArrayList<>();
    private OnItemTouchListener activeListener;
    private boolean offered;
    private boolean dragging;
    private float lastPos;
    private final int touchSlop;
    private int[] positions = new int[0];
    private int contentWidth;
    private int contentHeight;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            adapter.host = this;
        }
        rebuild();
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        rebuild();
    }

    /** Changes are not animated, so the animator is not kept. */
    public void setItemAnimator(ItemAnimator itemAnimator) {
    }

    /** Adds an item-touch listener. */
    public void a(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    /** The child under (x, y), given in this view's coordinates as a touch event has them. */
    public View findChildViewUnder(float x, float y) {
        float cx = x + getScrollX();
        float cy = y + getScrollY();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (cx >= child.getLeft() && cx < child.getRight() && cy >= child.getTop() && cy < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    /** The children are the items in adapter order, so a child's index is its position. */
    public int getChildAdapterPosition(View child) {
        return indexOfChild(child);
    }

    /** Drops the old children and makes and binds one holder per item, in adapter order. */
    @SuppressWarnings("unchecked")
    void rebuild() {
        removeAllViews();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            ViewHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            addView(holder.itemView);
        }
        requestLayout();
        invalidate();
    }

    private boolean isHorizontal() {
        return layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).orientation == LinearLayoutManager.HORIZONTAL;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (positions.length < 2 * getChildCount()) {
            positions = new int[2 * getChildCount()];
        }
        if (layoutManager instanceof GridLayoutManager) {
            measureGrid(widthSpec, heightSpec, (GridLayoutManager) layoutManager);
        } else {
            measureLinear(widthSpec, heightSpec, isHorizontal());
        }
        setMeasuredDimension(resolveSize(contentWidth, widthSpec), resolveSize(contentHeight, heightSpec));
    }

    private void measureLinear(int widthSpec, int heightSpec, boolean horizontal) {
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        int main = horizontal ? getPaddingLeft() : getPaddingTop();
        int cross = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int marginH = lp.leftMargin + lp.rightMargin;
            int marginV = lp.topMargin + lp.bottomMargin;
            child.measure(childSpec(widthSpec, padH + marginH, lp.width, horizontal),
                    childSpec(heightSpec, padV + marginV, lp.height, !horizontal));
            int width = child.getMeasuredWidth() + marginH;
            int height = child.getMeasuredHeight() + marginV;
            positions[2 * i] = (horizontal ? main : getPaddingLeft()) + lp.leftMargin;
            positions[2 * i + 1] = (horizontal ? getPaddingTop() : main) + lp.topMargin;
            main += horizontal ? width : height;
            cross = Math.max(cross, horizontal ? height : width);
        }
        contentWidth = horizontal ? main + getPaddingRight() : cross + padH;
        contentHeight = horizontal ? cross + padV : main + getPaddingBottom();
    }

    private void measureGrid(int widthSpec, int heightSpec, GridLayoutManager grid) {
        int padH = getPaddingLeft() + getPaddingRight();
        int cell = Math.max(0, MeasureSpec.getSize(widthSpec) - padH) / grid.spanCount;
        int column = 0;
        int rowTop = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            int span = grid.spanOf(i);
            if (column + span > grid.spanCount) {
                rowTop += rowHeight;
                rowHeight = 0;
                column = 0;
            }
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int marginV = lp.topMargin + lp.bottomMargin;
            int width = Math.max(0, cell * span - lp.leftMargin - lp.rightMargin);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    childSpec(heightSpec, getPaddingTop() + getPaddingBottom() + marginV, lp.height, true));
            positions[2 * i] = getPaddingLeft() + column * cell + lp.leftMargin;
            positions[2 * i + 1] = rowTop + lp.topMargin;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + marginV);
            column += span;
        }
        contentWidth = cell * grid.spanCount + padH;
        contentHeight = rowTop + rowHeight + getPaddingBottom();
    }

    /** The usual ViewGroup rules, except that wrap_content along the scroll axis is unbounded. */
    private static int childSpec(int parentSpec, int used, int childSize, boolean scrollAxis) {
        if (scrollAxis && childSize == LayoutParams.WRAP_CONTENT) {
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        return getChildMeasureSpec(parentSpec, used, childSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount() && 2 * i + 1 < positions.length; i++) {
            View child = getChildAt(i);
            int x = positions[2 * i];
            int y = positions[2 * i + 1];
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
        scrollTo(getScrollX(), getScrollY());
    }

    /** Scrolling stays within the content. */
    @Override
    public void scrollTo(int x, int y) {
        int maxX = Math.max(0, contentWidth - getWidth());
        int maxY = Math.max(0, contentHeight - getHeight());
        super.scrollTo(Math.max(0, Math.min(x, maxX)), Math.max(0, Math.min(y, maxY)));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        offered = false;
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        offered = true;
        return offerToListeners(e) || drag(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!offered) {
            offerToListeners(e);
        }
        if (activeListener == null) {
            drag(e);
        }
        return true;
    }

    /** Gives the event to the listener holding the gesture, else asks each one to take it. */
    private boolean offerToListeners(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            activeListener = null;
        }
        if (activeListener != null) {
            activeListener.onTouchEvent(this, e);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                activeListener = null;
            }
            return true;
        }
        for (OnItemTouchListener listener : touchListeners) {
            if (listener.onInterceptTouchEvent(this, e) && action != MotionEvent.ACTION_CANCEL) {
                activeListener = listener;
                return true;
            }
        }
        return false;
    }

    /** Scrolls along the main axis once a move passes the touch slop; true while dragging. */
    private boolean drag(MotionEvent e) {
        boolean horizontal = isHorizontal();
        float pos = horizontal ? e.getX() : e.getY();
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            lastPos = pos;
            dragging = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            int delta = (int) (lastPos - pos);
            boolean canScroll = horizontal ? contentWidth > getWidth() : contentHeight > getHeight();
            if (!dragging && canScroll && Math.abs(delta) > touchSlop) {
                dragging = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
            if (dragging) {
                scrollBy(horizontal ? delta : 0, horizontal ? 0 : delta);
                lastPos -= delta;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        return dragging;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        RecyclerView host;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);
        public abstract void onBindViewHolder(VH holder, int position);
        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (host != null) {
                host.rebuild();
            }
        }
    }

    public static abstract class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /** Only LinearLayoutManager and GridLayoutManager are understood. */
    public static abstract class LayoutManager {}

    public static abstract class ItemAnimator {}

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);
        void onTouchEvent(RecyclerView rv, MotionEvent e);
    }
}
