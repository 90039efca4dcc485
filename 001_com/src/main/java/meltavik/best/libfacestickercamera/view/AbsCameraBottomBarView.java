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
    private boolean clickEnabled2 = true;
    private View selectedView2;
    private BottomBarListener listener2;
    // 里面的布局
    private ViewGroup itemsContainer2;
    private HorizontalScrollView scrollView2;

    public AbsCameraBottomBarView(Context context) {
        super(context);
        init2();
    }

    public AbsCameraBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init2();
    }

    /**
     * Runs from the constructors, before any subclass field is set, so getLayoutId and
     * getBottomItemsContainerId should return constants. The container's parent must be a
     * HorizontalScrollView, or the cast fails.
     */
    private void init2() {
        // 填充子类提供的底部布局XML
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        // 条目容器
        itemsContainer2 = (ViewGroup) findViewById(getBottomItemsContainerId());
        // 外层的横向滚动视图
        scrollView2 = (HorizontalScrollView) itemsContainer2.getParent();
        if ("zh".equals(Locale.getDefault().getLanguage())) {
            // 中文环境下去掉条目边距，按屏幕宽度的1/5.5设置条目宽度
            float itemWidth = ScreenInfoUtil.getScreenWidth(getContext()) / 5.5F;
            // Example: a 1080 px wide screen gives items 196 px wide (1080 / 5.5 = 196.36,
            // truncated).
            for (int i = 0; i < itemsContainer2.getChildCount(); ++i) {
                View view = itemsContainer2.getChildAt(i);
                MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
                params.leftMargin = 0;
                params.rightMargin = 0;
                view.getLayoutParams().width = (int) itemWidth;
                // The tag holds the child index; onClick casts it back to Integer for the
                // listener.
                view.setTag(i);
                view.setOnClickListener(this);
            }
            // Returns early so the loop below does not bind the items a second time.
            return;
        }
        for (int i = 0; i < itemsContainer2.getChildCount(); ++i) {
            View view = itemsContainer2.getChildAt(i);
            view.setTag(i);
            view.setOnClickListener(this);
        }
    }

    public abstract int getBottomItemsContainerId();

    public abstract int getLayoutId();

    @Override
    public void onClick(View v) {
        if (clickEnabled2) {
            // Tapping the item that is already selected does nothing and fires no callback.
            if (selectedView2 == v) {
                return;
            }
            selectedView2 = v;
            // The listener runs before the highlight moves to the tapped item.
            if (listener2 != null) {
                listener2.onItemClick(v, (Integer) v.getTag());
            }
            clearSelection2();
            v.setSelected(true);
        }
    }

    private void clearSelection2() {
        for (int i = 0; i < itemsContainer2.getChildCount(); ++i) {
            View view = itemsContainer2.getChildAt(i);
            view.setSelected(false);
        }
    }

    /**
     * pos must be a valid child index. The listener is not notified.
     */
    public void setItemSelected(int pos) {
        View view = itemsContainer2.getChildAt(pos);
        clearSelection2();
        view.setSelected(true);
        selectedView2 = view;
    }

    public void setOnBottomBarListener(BottomBarListener listener) {
        listener2 = listener;
    }

    /**
     * While disabled, taps are ignored and the selection does not change.
     */
    public void setBottomBarClickEnabled(boolean enabled) {
        clickEnabled2 = enabled;
    }

    /**
     * 底部栏条目点击的监听
     */
    public interface BottomBarListener {
        void onItemClick(View view, int pos);
    }
}
