/*
 * Lays out every adapter item in one row and scrolls the row by changing the view's own scroll
 * offset. Each layout pass removes all children and asks the adapter again for every position,
 * handing back the previous view as convertView, so a child's index equals its adapter position. A
 * drag beyond the touch slop is taken from the children and turned into scrolling, and a tap
 * becomes an item click.
 */
package org.obvivex.lib.resource.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of the adapter's views side by side, scrolled sideways by dragging; a tap on an item goes
 * to the OnItemClickListener.
 */
public class WBHorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private final List<View> itemViews = new ArrayList<View>();
    private int contentWidth;
    private float downX;
    private final int touchSlop;
    private final GestureDetector gestureDetector;
    /**
     * A data change only schedules a new layout, which rebuilds the row. An invalidation also
     * drops the kept views, so none of them is offered back to the adapter.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            itemViews.clear();
            onChanged();
        }
    };

    public WBHorizontalListView(Context context) {
        this(context, null);
    }

    public WBHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the last finger x minus the current one, so dragging left by 30 px
                // adds 30 to the offset.
                scrollTo(clampScroll(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Children sit in content coordinates, so a tap at 50 px with scrollX 300 is
                // tested at content x 350.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // Views made by the previous adapter must not reach the new one as convertView, and the
        // old offset means nothing for the new items.
        itemViews.clear();
        scrollTo(0, 0);
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // Only positions that have a laid-out child count. The item's left edge moves to the
        // view's left edge as far as clamping allows.
        if (position >= 0 && position < getChildCount()) {
            scrollTo(clampScroll(getChildAt(position).getLeft()), 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        int height = bottom - top;
        int x = 0;
        for (int i = 0; i < count; i++) {
            View old = i < itemViews.size() ? itemViews.get(i) : null;
            View child = adapter.getView(i, old, this);
            if (i < itemViews.size()) {
                itemViews.set(i, child);
            } else {
                itemViews.add(child);
            }
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
            // A positive layout width is used exactly. WRAP_CONTENT and MATCH_PARENT are negative,
            // so with either one the child takes its natural width.
            int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        while (itemViews.size() > count) {
            itemViews.remove(itemViews.size() - 1);
        }
        contentWidth = x;
        // Re-clamps the offset because a shorter row or a wider view can leave the old offset past
        // the end.
        scrollTo(clampScroll(getScrollX()), 0);
    }

    private int clampScroll(int scrollX) {
        // With 900 px of content in a 400 px view, the offset ranges from 0 to 500, so 620 becomes
        // 500 and -30 becomes 0. Content narrower than the view allows only 0.
        int max = Math.max(0, contentWidth - getWidth());
        return Math.max(0, Math.min(max, scrollX));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                // The down event goes to the detector here because a child that consumes it keeps
                // it from onTouchEvent, and later scroll distances are measured from it.
                gestureDetector.onTouchEvent(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                // With a 24 px slop, a 30 px sideways move takes the gesture from the child;
                // vertical movement alone never does.
                return Math.abs(ev.getX() - downX) > touchSlop;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
