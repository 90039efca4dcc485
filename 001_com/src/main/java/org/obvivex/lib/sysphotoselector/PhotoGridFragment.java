/*
 * Hosts the photo grid. The caller sets the mode, columns, spacing, listener and context, and
 * setData installs a fresh PhotoGridAdapter. Settings made before onCreateView are kept in fields
 * and applied when the grid is built; after that, setters push them to the grid directly. Cell
 * size is derived from the screen size, spacing and column count. A tap on a cell passes the bound
 * ImageMediaItem to the OnPhotoClickListener.
 */
package org.obvivex.lib.sysphotoselector;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belnonex.photo.camera.beauty.pro.R;

import java.util.List;

import org.obvivex.lib.util.ScreenInfoUtil;
import org.obvivex.lib.service.ImageMediaItem;

public class PhotoGridFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	public PhotoGridAdapter adapter;
	private List<ImageMediaItem> dataItems;
	private Context context;
	private GridView gridView;
	private boolean singleMode = false;
	private int thumbPicWidth = 0;
	private int numColumns = 4;
	private int horizontalSpacing = 0;
	private int verticalSpacing = 0;
	/**
	 * The width travels in the arguments bundle, so it is restored with the fragment; onCreate
	 * reads it back.
	 */
	public static PhotoGridFragment newInstance(int thumbPicWidth) {
		PhotoGridFragment f = new PhotoGridFragment();
		Bundle args = new Bundle();
		args.putInt("thumbPicWidth", thumbPicWidth);
		f.setArguments(args);
		return f;
	}
	
	/**
	 * Read only in onCreateView to pick the layout, so it must be set before the view is created.
	 */
	public void setSingleMode(boolean b){
		singleMode = b;
	}
	
	public void setNumColumns(int num){
		numColumns = num;
		if(gridView != null){
			gridView.setNumColumns(numColumns);
			if(adapter != null){
				// Cell width is the screen width minus numColumns+1 gaps, split evenly: with 1080
				// px, spacing 4 and 4 columns, (1080-4*5)/4 = 265. A column count of zero would
				// throw ArithmeticException.
				int w = (ScreenInfoUtil.getScreenWidth(context)-horizontalSpacing*(numColumns+1))/numColumns;
				// With a 1920 px screen and w of 265, 1920/265 = 7, then (7+2)*4+3 = 39 is passed
				// as the second size value.
				int h = ((ScreenInfoUtil.getScreenHeight(context)/w)+2)*numColumns+3;
				adapter.setItemSize(w,h);
			}
		}
	}
	
	public void setSpacing(int hSpacing, int vSpacing){
		horizontalSpacing = hSpacing;
		// Only the grid spacing changes here; cell size is recomputed at the next setNumColumns,
		// setData or onCreateView.
		verticalSpacing = vSpacing;
		if( gridView != null ){
			gridView.setVerticalSpacing(verticalSpacing);
			gridView.setHorizontalSpacing(horizontalSpacing);
		}
	}
	
	public interface OnPhotoClickListener {
		void onPhotoClick(ImageMediaItem item,View clickView);
	}

	public OnPhotoClickListener listener;

	public void setListener(OnPhotoClickListener listener) {
		this.listener = listener;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}

	public void setData(List<ImageMediaItem> items,boolean hasList) {
		// The old adapter's item views are paused before that adapter is replaced.
		pauseAdapter();
		dataItems = items;
		adapter =  new PhotoGridAdapter(context);
		adapter.setGridView(gridView);
		adapter.registerDataSetObserver(new AdapterObserver());
		adapter.setItems(items);
		// Before onCreateView the grid is null; the new adapter is then kept, and onCreateView
		// attaches it.
		if(gridView != null ){
			gridView.setAdapter(adapter);
			gridView.setNumColumns(numColumns);
			gridView.setVerticalSpacing(verticalSpacing);
			gridView.setHorizontalSpacing(horizontalSpacing);
			int w = (ScreenInfoUtil.getScreenWidth(context)-horizontalSpacing*(numColumns+1))/numColumns;
			int h = ((ScreenInfoUtil.getScreenHeight(context)/w)+2)*numColumns+3;
			adapter.setItemSize(w,h);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
		try {
			// getArguments returns null when the fragment was not made by newInstance; the
			// exception is caught and the width stays 0.
			thumbPicWidth =getArguments().getInt("thumbPicWidth");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		pauseAdapter();
		super.onDestroy();
	}
	
	public void pauseAdapter(){
		if (adapter != null) {
			adapter.pauseItemViews();
		}
	}
	
	public void resumeAdapter(){
		if (adapter != null) {
			adapter.resumeItemViews();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Falls back to the host activity when setContext was not called, since the size formulas
		// below need a context.
		if(context == null ){
			context = getActivity();
		}
		View localView;
		if(singleMode){
			localView = inflater.inflate(R.layout.single_image_grid_fragment, container, false);
		}else{
			localView = inflater.inflate(R.layout.mult_image_grid_fragment, container, false);
		}
		gridView = (GridView) localView.findViewById(R.id.gridView);
		gridView.setNumColumns(numColumns);
		gridView.setVerticalSpacing(verticalSpacing);
		gridView.setHorizontalSpacing(horizontalSpacing);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(listener != null ){
					// The adapter field is read at tap time, so after setData the item comes from
					// the newest adapter.
					listener.onPhotoClick((ImageMediaItem)adapter.getItem(position),view);
				}
			}
		});

		// Reuses an adapter created by an earlier setData, which already holds the data items.
		if (adapter == null) {
			adapter = new PhotoGridAdapter(getActivity());
			adapter.registerDataSetObserver(new AdapterObserver());
		}
		
		adapter.setGridView(gridView);
		int w = (ScreenInfoUtil.getScreenWidth(context)-horizontalSpacing*(numColumns+1))/numColumns;
		int h = ((ScreenInfoUtil.getScreenHeight(context)/w)+2)*numColumns+3;
		adapter.setItemSize(w,h);
		gridView.setAdapter(adapter);
		
		return localView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
	}

	/**
	 * Both callbacks are empty, so registering this observer has no effect when the data changes.
	 */
	class AdapterObserver extends DataSetObserver {
		@Override
		public void onChanged() {
		}

		@Override
		public void onInvalidated() {
		}
	}
}
