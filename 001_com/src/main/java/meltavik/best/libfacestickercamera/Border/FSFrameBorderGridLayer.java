/*
 * Shows the border resources of a FSFrameBorderManager as a horizontal scrolling list of
 * thumbnails and reports taps to a listener. setListAdapter copies the manager's resources into a
 * new adapter in index order, so a list position is also a manager index. onItemClick relies on
 * that to fetch the tapped resource. Callers must call setListAdapter and set the listener before
 * taps arrive.
 */
package meltavik.best.libfacestickercamera.Border;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderManager;
import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderRes;
import meltavik.best.libfacestickercamera.resource.p036a.ScrollToolBarArrayAdapter;

import com.belnonex.photo.camera.beauty.pro.R;

import org.obvivex.lib.util.ScreenInfoUtil;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.widget.WBHorizontalListView;

public class FSFrameBorderGridLayer extends FrameLayout implements AdapterView.OnItemClickListener {

	/**
	 * Selected index given to each adapter that setListAdapter builds; it is 0 unless setPos is
	 * called first.
	 */
	private int position;

	public interface OnFrameBorderItemClickListener {
		public void onFrameBorderItemClicked(WBRes frameBorder);
	}

	private FSFrameBorderManager frameBorderManager;
	private WBHorizontalListView listView;

	private OnFrameBorderItemClickListener itemClickListener;
	ScrollToolBarArrayAdapter adapter;

	public FSFrameBorderGridLayer(Context context) {
		super(context);
	}

	/**
	 * Only this constructor inflates the layout and finds listView. A view built with either of
	 * the other two has no list, so setListAdapter needs one made this way.
	 */
	public FSFrameBorderGridLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.bar_bmenu_layer, this, true);
		listView = (WBHorizontalListView) findViewById(R.id.itemList);
	}

	public FSFrameBorderGridLayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnFrameBorderItemsClickedListener(OnFrameBorderItemClickListener listener) {
		itemClickListener = listener;
	}

	/**
	 * Builds a fresh adapter over every manager resource with a fixed item size of 60 by 60,
	 * replacing any earlier adapter and its selection.
	 */
	public void setListAdapter(FSFrameBorderManager frameBorderManager) {

		this.frameBorderManager = frameBorderManager;

		int count = frameBorderManager.getCount();
		WBRes[] items = new WBRes[count];

		for (int i = 0; i < count; i++) {
			items[i] = frameBorderManager.getRes(i);
		}

		int width = ScreenInfoUtil.getScreenWidth(getContext());
		int itemSize = 60;
		int n = 5;
		if (width > 360) {
			n = 5;
			itemSize = (width - 60) / n;
		}
		if (width > 420) {
			n = 6;
			itemSize = (width - 60) / n;
		}
		if (width > 480) {
			n = 7;
			itemSize = (width - 60) / n;
		}
		if (width > 540) {
			n = 8;
			itemSize = (width - 60) / n;
		}
		if (width > 600) {
			n = 9;
			itemSize = (width - 60) / n;
		}
		if (width > 660) {
			n = 10;
			itemSize = (width - 60) / n;
		}
		if (width > 720) {
			n = 11;
			itemSize = (width - 60) / n;
		}

		// the computed size is not applied; items keep a fixed size of 60
		adapter = new ScrollToolBarArrayAdapter(getContext(), items);
		adapter.setItemSize(60, 60);
		adapter.setSelectedPosition(position);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Chooses the largest column count n from 5 to 11 for which width > itemSize * (n + 1). It
	 * then sets size to (width - itemSize) / n, keeps itemSize if no n fits, and finally subtracts
	 * 5. For width 720 and itemSize 60, n = 11 fails because 720 is not above 720. n = 10 passes,
	 * giving 66 and then 61.
	 */
	public void setListAdapter(FSFrameBorderManager frameBorderManager, int paddingLeft, int itemSize, int paddingRight) {

		this.frameBorderManager = frameBorderManager;

		int count = frameBorderManager.getCount();
		WBRes[] items = new WBRes[count];

		for (int i = 0; i < count; i++) {
			items[i] = frameBorderManager.getRes(i);
		}

		int width = ScreenInfoUtil.getScreenWidth(getContext());

		int size;
		// The thresholds rise with n, so each later passing check overrides the earlier one and
		// the last true branch wins.
		if (width > itemSize * 5 + itemSize) {
			size = (width - itemSize) / 5;
		} else {
			size = itemSize;
		}
		if (width > itemSize * 6 + itemSize) {
			size = (width - itemSize) / 6;
		}
		if (width > itemSize * 7 + itemSize) {
			size = (width - itemSize) / 7;
		}
		if (width > itemSize * 8 + itemSize) {
			size = (width - itemSize) / 8;
		}
		if (width > itemSize * 9 + itemSize) {
			size = (width - itemSize) / 9;
		}
		if (width > itemSize * 10 + itemSize) {
			size = (width - itemSize) / 10;
		}
		if (width > itemSize * 11 + itemSize) {
			size = (width - itemSize) / 11;
		}
		size = size - 5;
		adapter = new ScrollToolBarArrayAdapter(getContext(), items);
		adapter.setItemSize(size, size);
		adapter.setSelectedPosition(position);
		adapter.setScaleType(ImageView.ScaleType.FIT_CENTER);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Position indexes the manager directly because the adapter items were filled in manager
	 * order. The selection is highlighted before the listener runs, and a listener must already be
	 * set.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		FSFrameBorderRes res = frameBorderManager.getRes(position);

		adapter.setSelectedPosition(position);
		itemClickListener.onFrameBorderItemClicked(res);
	}

	/**
	 * Affects only adapters that later setListAdapter calls build; the adapter already shown keeps
	 * its selection.
	 */
	public void setPos(int position) {
		this.position = position;
	}
}
