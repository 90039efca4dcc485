/*
 * A horizontally scrolling bottom bar whose items come from a subclass layout. The constructor
 * inflates that layout and sizes each direct child of the items container to one 5.5th of the
 * screen width. It also tags each child with its position and sends its clicks here. A click marks
 * that child as the only selected one and reports it with its index to the listener.
 * setItemSelected does the same without notifying, and scrollToItem centres a child in the scroll
 * view.
 */
package com.obvivex.libbeautycommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import org.obvivex.lib.util.ScreenInfoUtil;

public abstract class AbsBottomBarView extends FrameLayout implements View.OnClickListener {

    public interface OnBottomBarListener {

        public void onItemSelected(View view, int index);
    }

    private HorizontalScrollView mScrollView;
    private ViewGroup mItemsContainer;
    private View selectedView;
    private OnBottomBarListener listener;
    private boolean mBottomBarClickEnabled = true;

    public AbsBottomBarView(Context context) {
        super(context);
        initLayout();
    }

    public AbsBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    /**
     * Runs from the constructors, so subclass overrides of getLayoutId and
     * getBottomItemsContainerId execute before the subclass's own field initializers and should
     * return constants. The container's direct parent must be the HorizontalScrollView, or the
     * cast fails.
     */
    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        mItemsContainer = (ViewGroup) findViewById(getBottomItemsContainerId());
        mScrollView = (HorizontalScrollView) mItemsContainer.getParent();
        // On a 1080 px wide screen each item gets 1080 / 5.5 = 196.36, truncated to 196 px, so
        // five and a half items show at once.
        float dimensionPixelOffset = (ScreenInfoUtil.getScreenWidth(getContext())) / 5.5f;

        int childCount = mItemsContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = mItemsContainer.getChildAt(i);
            v.getLayoutParams().width = (int) dimensionPixelOffset;
            // Only children present at inflation get a tag and the click listener; onClick casts
            // this tag back to the index.
            v.setTag(i);
            v.setOnClickListener(this);
        }
    }

    protected abstract int getLayoutId();

    protected abstract int getBottomItemsContainerId();

    @Override
    public void onClick(View v) {
        if (!mBottomBarClickEnabled)
            return;
        // Tapping the already selected item does nothing. The listener runs before the selection
        // flags change.
        if (selectedView != v) {
            selectedView = v;
            if (listener != null) {
                listener.onItemSelected(v, (int) v.getTag());
            }
            clearSelection();
            selectedView.setSelected(true);
        }
    }

    private void clearSelection() {
        int count = mItemsContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = mItemsContainer.getChildAt(i);
            view.setSelected(false);
        }
    }

    public int indexOfView(View v) {
        int count = mItemsContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            if (mItemsContainer.getChildAt(i) == v)
                return i;
        }
        return -1;
    }

    public void setItemSelected(int index) {
        View child = mItemsContainer.getChildAt(index);
        clearSelection();
        child.setSelected(true);
        // Recording the child here means a later tap on the same child is ignored by onClick.
        selectedView = child;
    }

    /**
     * Reads child positions, so it needs a finished layout. A child spanning 400 to 600 in a 1080
     * px scroll view gives a target of 500 - 540 = -40.
     */
    public void scrollToItem(int index) {
        View child = mItemsContainer.getChildAt(index);
        double left = child.getLeft() + child.getRight();
        left *= 0.5f;

        double containerWidth = mScrollView.getWidth();
        containerWidth *= 0.5f;
        mScrollView.smoothScrollTo((int) (left - containerWidth), 0);
    }

    public void setOnBottomBarListener(OnBottomBarListener listener) {
        this.listener = listener;
    }

    public void setBottomBarClickEnabled(boolean enabled) {
        mBottomBarClickEnabled = enabled;
    }
}
