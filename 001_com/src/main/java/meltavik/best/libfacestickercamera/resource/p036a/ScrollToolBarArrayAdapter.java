/*
 * Binds an array of image resources to toolbar items, each an icon, an optional label and a
 * selection overlay sized in dp. getView inflates a view once and keeps a holder in its tag and in
 * holders. On every bind it sets the icon or overrideBitmap, the name and the overlay, and records
 * the view by position and by resource. setSelectedPosition recycles every held bitmap and
 * rebinds.
 */
package meltavik.best.libfacestickercamera.resource.p036a;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonex.photo.camera.beauty.pro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.obvivex.lib.util.ScreenInfoUtil;
import org.obvivex.lib.resource.WBImageRes;
import org.obvivex.lib.resource.WBRes;

public class ScrollToolBarArrayAdapter extends ArrayAdapter<WBRes> {

	HashMap<Integer, View> itemViews = new HashMap<Integer, View>();
	/**
	 * Maps each resource to the view it was last bound to. Entries are never removed.
	 */
	HashMap<WBImageRes, View> resViews = new HashMap<WBImageRes, View>();
	private LayoutInflater inflater;
	private Context context;
	private List<ToolBarViewHolder> holders = new ArrayList<ToolBarViewHolder>();
	private int selectedPosition = -1;
	/**
	 * Item size in dp, converted to pixels only when a view is inflated.
	 */
	private int itemHeight = 70;
	private int itemWidth = 70;
	private ScaleType scaleType = ScaleType.FIT_CENTER;
	private float selectBgAlpha = 1.0f;
	/**
	 * When non-null, this bitmap is shown on every item instead of each resource's own icon.
	 */
	private Bitmap overrideBitmap;

	private class ToolBarViewHolder {
		public ImageView image;
		public Bitmap bitmap;
		public TextView nameText;
		public View selectBg;
	}
	
	/**
	 * Frees every holder's old bitmap, then asks the list to rebind so each view gets a fresh
	 * icon.
	 */
	public void setSelectedPosition(int selectedPosition){
		this.selectedPosition = selectedPosition;
		recycleBitmaps();
		this.notifyDataSetChanged();
	}

	/**
	 * Walks all holders ever created, clearing text and image first so no view draws a bitmap
	 * after it is recycled.
	 */
	public void recycleBitmaps() {
		for (int i = 0; i < holders.size(); i++) {
			ToolBarViewHolder toolBarViewHolder = this.holders.get(i);
			
			toolBarViewHolder.nameText.setText("");
			toolBarViewHolder.image.setImageBitmap(null);
			if(toolBarViewHolder.bitmap != null && !toolBarViewHolder.bitmap.isRecycled()) {
				toolBarViewHolder.bitmap.recycle();
			}
			toolBarViewHolder.bitmap = null;
		}
	}

	public ScrollToolBarArrayAdapter(Context context, WBRes[] resources) {
		super(context, R.layout.view_toolscrollbar_item, resources);
		this.context = context;
		this.inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ToolBarViewHolder holder = null;
		// The cast requires every item in the array to be a WBImageRes.
		WBImageRes res = (WBImageRes) this.getItem(position);
		res.setContext(context);
		// Size, scale type, alpha and label visibility are set only at inflation. setItemSize and
		// setScaleType therefore affect only views inflated afterwards, and a reused view keeps
		// the label visibility of its first resource.
		if (view == null) {
			view = this.inflater.inflate(R.layout.view_toolscrollbar_item,
					parent, false);
			ImageView img = (ImageView) view.findViewById(R.id.img_item);
			img.setScaleType(scaleType);
			View rootView = view.findViewById(R.id.root);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootView
					.getLayoutParams();
			if (params != null) {
				params.height = ScreenInfoUtil.dip2px(context, itemHeight);
				params.width = ScreenInfoUtil.dip2px(context, itemWidth);
			}
			rootView.setLayoutParams(params);

			FrameLayout.LayoutParams imgParams = (FrameLayout.LayoutParams) img
					.getLayoutParams();
			if (imgParams != null) {
				imgParams.width = ScreenInfoUtil.dip2px(context, itemWidth);
				imgParams.height = ScreenInfoUtil.dip2px(context, itemHeight);
			}

			TextView nameText = (TextView) view.findViewById(R.id.item_text);
			View selectBg = view.findViewById(R.id.select_bg);
			selectBg.setAlpha(selectBgAlpha);
			if (res.getIsShowText()) {
				nameText.setVisibility(View.VISIBLE);
			} else {
				nameText.setVisibility(View.GONE);
			}
			img.setTag(res);
			holder = new ToolBarViewHolder();
			holder.image = img;
			holder.nameText = nameText;
			// The holder keeps this bitmap so recycleBitmaps and later rebinds can recycle it.
			holder.bitmap = res.getIconBitmap();
			holder.selectBg = selectBg;
			view.setTag(holder);
			holders.add(holder);
		} else {
			holder = (ToolBarViewHolder) view.getTag();
			holder.image.setTag(res);
			holder.image.setImageBitmap(null);
			// The previous bitmap is recycled only after the image is cleared. The reference is
			// then dropped so it is never recycled twice.
			if(holder.bitmap != null && !holder.bitmap.isRecycled()) {
				holder.bitmap.recycle();
			}
			holder.bitmap = null;
		}

		if (this.overrideBitmap == null) {
			holder.image.setImageBitmap(res.getIconBitmap());
		} else {
			holder.image.setImageBitmap(this.overrideBitmap);
		}
		holder.nameText.setText(res.getName());
		// The overlay is shown on every item except the selected one, where it is hidden.
		if (selectedPosition != position) {
			holder.selectBg.setVisibility(View.VISIBLE);
		} else {
			holder.selectBg.setVisibility(View.GONE);
		}

		this.itemViews.put(position, view);
		this.resViews.put(res, view);

		return view;
	}

	public void setItemSize(int width, int height) {
		this.itemWidth = width;
		this.itemHeight = height;
	}

	public void setScaleType(ScaleType scaleType) {
		this.scaleType = scaleType;
	}

}
