/*
 * Feeds a GridView with photo thumbnails. The owner supplies the item list, the cell size and the
 * grid. getView then binds each ImageMediaItem to a reused PhotoItemView and shows a selection
 * badge for paths in selectedPaths. It also swaps in a camera icon for a camera item at position
 * zero. Every view it hands out is remembered in itemViews, so pauseItemViews and resumeItemViews
 * can reach all cells at once.
 */
package org.obvivex.lib.sysphotoselector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.belnonex.photo.camera.beauty.pro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.view.PhotoItemView;

public class PhotoGridAdapter extends BaseAdapter{
	private final Context context;
	/**
	 * Key and value are the same view, so this works as a set of every PhotoItemView that getView
	 * has returned; entries are never removed here.
	 */
	HashMap<PhotoItemView, PhotoItemView> itemViews = new HashMap<PhotoItemView, PhotoItemView>();
	private GridView gridView = null;
	private LayoutInflater inflater;
	private AbsListView.LayoutParams layoutParams;
	private int itemWidth = 0;
	private int itemHeight = 0;
	private List<String> selectedPaths = new ArrayList<String>();
	List<ImageMediaItem> items;
	
	public PhotoGridAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT);
	}

	public void setItemSize(int w,int h){
		itemWidth = w;
		itemHeight = h;
	}
	
	public void setGridView(GridView gridView){
		this.gridView = gridView;
	}
	
	public void setItems(List<ImageMediaItem> items){
		this.items = items;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the grid asks for no views before setItems is called.
		if( items == null){
			return 0;
		}
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, which matches the true returned by hasStableIds.
		return position;
	}
	
	/**
	 * 暂停
	 */
	public void pauseItemViews(){
		// Every tracked view is reset, but pauseLoading is called only on the first view the map
		// yields.
		boolean pauseAgreeMentPage=false;
		for(PhotoItemView itemView:itemViews.keySet()){
			itemView.reset();
			if(!pauseAgreeMentPage){
				pauseAgreeMentPage=true;
				itemView.pauseLoading();
			}
		}
	}
	
	/**
	 * 重新开始
	 */
	public void resumeItemViews(){
		// Same walk as pauseItemViews, calling resumeLoading only on the first view.
		boolean pauseAgreeMentPage=false;
		for(PhotoItemView itemView:itemViews.keySet()){
			itemView.reset();
			if(!pauseAgreeMentPage){
				pauseAgreeMentPage=true;
				itemView.resumeLoading();
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageMediaItem imageMediaItem = items.get(position);
		PhotoItemView mItemLayout ;
		if (convertView == null) {
			convertView = mItemLayout = new PhotoItemView(context);
		} else {
			mItemLayout = (PhotoItemView)convertView;
		}
		
		// A recycled view is already present, so each view is stored once.
		if (itemViews.get(mItemLayout) == null) {
			itemViews.put(mItemLayout, mItemLayout);
		}

		// The tag is set again on every bind so it follows the item now shown, not the one a
		// recycled view held before.
		if (gridView != null) {
			mItemLayout.findViewById(R.id.imgView).setTag("GridViewImageView"
					+ imageMediaItem.getPath());

			mItemLayout.setGridView(gridView);
		}
		mItemLayout.setDataItem(imageMediaItem, itemWidth,itemHeight);

		if (selectedPaths.contains(imageMediaItem.getPath())) {
			mItemLayout.findViewById(R.id.imgSelectView).setVisibility(View.VISIBLE);
		} else {
			mItemLayout.findViewById(R.id.imgSelectView).setVisibility(View.INVISIBLE);
		}

		ImageView img = (ImageView) mItemLayout.findViewById(R.id.imgView);
		// This runs after setDataItem, so the camera icon is the last image set on that cell.
		if (position == 0 && img != null) {
			if (imageMediaItem.isCameraItem()) {
				img.setImageResource(R.drawable.img_camera);
			}
		}
		return convertView;
	}
	
	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

}
