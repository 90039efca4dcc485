/*
 * A scrollable bar of tappable items whose layout and container id come from a subclass. init tags
 * each child of the container with its index, and onClick passes that index to an
 * OnBottomBarListener. Only one item is selected at a time: the clicked or programmatically chosen
 * child is marked selected and every other child is cleared. selectedView makes repeat taps on
 * that child do nothing, and setBottomBarClickEnabled switches all clicks off.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.Locale;

import org.obvivex.lib.util.ScreenInfoUtil;

public abstract class AbsCameraBottomBarView extends FrameLayout implements
		View.OnClickListener {
	private ViewGroup itemsContainer;
	private HorizontalScrollView scrollView;
	private OnBottomBarListener listener;
	private boolean clickEnabled = true;
	private View selectedView;

	public AbsCameraBottomBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AbsCameraBottomBarView(Context context) {
		super(context);
		init();
	}

	protected abstract int getLayoutId();

	protected abstract int getBottomItemsContainerId();

	/**
	 * Runs from the constructors, so getLayoutId and getBottomItemsContainerId are called before
	 * subclass fields are initialized and must not depend on them. The container's parent must be
	 * a HorizontalScrollView or the cast fails.
	 */
	private void init() {
		LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
		itemsContainer = (ViewGroup) findViewById(getBottomItemsContainerId());
		scrollView = (HorizontalScrollView) itemsContainer.getParent();
		if ("zh".equals(Locale.getDefault().getLanguage())) {
			// For a Chinese-language default locale, each item gets a width of screen width / 5.5
			// and no side margins, so five and a half items fit across; e.g. 1080 px gives 196 px
			// each. These children need LinearLayout.LayoutParams.
			float width = ScreenInfoUtil.getScreenWidth(getContext()) / 5.5f;
			for (int index = 0; index < itemsContainer.getChildCount(); index++) {
				View v = itemsContainer.getChildAt(index);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
				params.leftMargin = 0;
				params.rightMargin = 0;
				v.getLayoutParams().width = (int) (width);
				v.setTag(index);
				v.setOnClickListener(this);
			}
		} else {
			for (int index = 0; index < itemsContainer.getChildCount(); index++) {
				View v = itemsContainer.getChildAt(index);
				v.setTag(index);
				v.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (!clickEnabled || selectedView == v) {
			return;
		}
		// The listener runs before the selected flags change, so inside the callback the previous
		// item still reads as selected.
		selectedView = v;
		if (listener != null) {
			listener.onBottomItemClick(v, (Integer) v.getTag());
		}
		clearSelection();
		v.setSelected(true);
	}

	private void clearSelection() {
		for (int index = 0; index < itemsContainer.getChildCount(); index++) {
			View v = itemsContainer.getChildAt(index);
			v.setSelected(false);
		}
	}

	/**
	 * Selects without notifying the listener; pos must be a valid child index, and a later tap on
	 * that child is ignored.
	 */
	public void setItemSelected(int pos) {
		View v = itemsContainer.getChildAt(pos);
		clearSelection();
		v.setSelected(true);
		selectedView = v;
	}

	public void setOnBottomBarListener(OnBottomBarListener listener) {
		this.listener = listener;
	}

	public interface OnBottomBarListener {
		public void onBottomItemClick(View v, int idx);
	}

	public void setBottomBarClickEnabled(boolean enabled) {
		this.clickEnabled = enabled;
	}
}
