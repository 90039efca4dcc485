/*
 * Inflates a layout supplied by a subclass, then tags each child of the item container with its
 * index and sends its clicks to onClick. A click is ignored while clicks are disabled or when it
 * hits the already selected child. Otherwise the listener gets the view and its index, and the bar
 * then marks only that child as selected. setItemSelected changes the selection in code without
 * telling the listener. The container's direct parent must be a HorizontalScrollView, because init
 * casts it to one.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import java.util.Locale;

import org.obvivex.lib.util.ScreenInfoUtil;

/**
 * 用于自定义的相机底部栏，
 * 根据子类提供的布局，对里面的条目View进行绑定
 */
public abstract class AbsCameraBottomBarView extends FrameLayout implements View.OnClickListener {
    private boolean clickEnabled = true;
    private View selectedView;
    private BottomBarListener listener;
    // 里面的布局
    private ViewGroup itemsContainer;
    private HorizontalScrollView scrollView;

    public AbsCameraBottomBarView(Context context) {
        super(context);
        init();
    }

    public AbsCameraBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs inside the constructor, before any subclass field initializers, so getLayoutId and
     * getBottomItemsContainerId must return values that do not depend on subclass fields.
     */
    private void init() {
        // 填充子类提供的底部布局XML
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        // 条目容器
        itemsContainer = (ViewGroup) findViewById(getBottomItemsContainerId());
        // 外层的横向滚动视图
        scrollView = (HorizontalScrollView) itemsContainer.getParent();
        // Only when the default locale language is Chinese are the margins removed and the widths
        // fixed. For example, a screen width of 1080 gives 1080 / 5.5 ≈ 196.36, which is truncated
        // to 196 per item. The cast below requires the children's layout params to be
        // MarginLayoutParams.
        if ("zh".equals(Locale.getDefault().getLanguage())) {
            // 中文环境下去掉条目边距，按屏幕宽度的1/5.5设置条目宽度
            float itemWidth = ScreenInfoUtil.getScreenWidth(getContext()) / 5.5F;
            for (int i = 0; i < itemsContainer.getChildCount(); ++i) {
                View view = itemsContainer.getChildAt(i);
                MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
                params.leftMargin = 0;
                params.rightMargin = 0;
                view.getLayoutParams().width = (int) itemWidth;
                view.setTag(i);
                view.setOnClickListener(this);
            }
            // Returning here keeps the plain tagging loop below from running over the same
            // children a second time.
            return;
        }
        for (int i = 0; i < itemsContainer.getChildCount(); ++i) {
            View view = itemsContainer.getChildAt(i);
            view.setTag(i);
            view.setOnClickListener(this);
        }
    }

    public abstract int getBottomItemsContainerId();

    public abstract int getLayoutId();

    @Override
    public void onClick(View v) {
        if (clickEnabled) {
            // Repeated taps on the current item do nothing, so the listener fires only when the
            // selection changes.
            if (selectedView == v) {
                return;
            }
            selectedView = v;
            if (listener != null) {
                // The listener runs before the selected states are updated, so the old item is
                // still highlighted while it runs. The Integer cast relies on init having tagged
                // every child with its index.
                listener.onItemClick(v, (Integer) v.getTag());
            }
            clearSelection();
            v.setSelected(true);
        }
    }

    private void clearSelection() {
        for (int i = 0; i < itemsContainer.getChildCount(); ++i) {
            View view = itemsContainer.getChildAt(i);
            view.setSelected(false);
        }
    }

    /**
     * pos must be a valid child index; otherwise getChildAt gives null and setSelected throws.
     */
    public void setItemSelected(int pos) {
        View view = itemsContainer.getChildAt(pos);
        clearSelection();
        view.setSelected(true);
        selectedView = view;
    }

    public void setOnBottomBarListener(BottomBarListener listener) {
        this.listener = listener;
    }

    /**
     * While disabled, taps are ignored entirely, but setItemSelected still changes the selection.
     */
    public void setBottomBarClickEnabled(boolean enabled) {
        clickEnabled = enabled;
    }

    /**
     * 底部栏条目点击的监听
     */
    public interface BottomBarListener {
        void onItemClick(View view, int pos);
    }
}
