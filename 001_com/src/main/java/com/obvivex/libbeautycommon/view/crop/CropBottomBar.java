/*
 * Bottom bar holding a ResImageLayout whose items come from CropBottomAdapter. show builds a new
 * adapter and makes the bar visible; hide disposes the adapter and hides the bar. Clicks reach the
 * owner through a relay set up once at construction.
 */
package com.obvivex.libbeautycommon.view.crop;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.belnonex.photo.camera.beauty.pro.R;

import org.obvivex.lib.resource.adapter.ResImageAdapter;
import org.obvivex.lib.resource.view.ResImageLayout;

public class CropBottomBar extends RelativeLayout{
	private Context context;
	private ResImageLayout imageLayout;
	private ResImageAdapter adapter;
	public CropBottomBar(Context context) {
		super(context);
		initView(context);
	}
	
	public CropBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = 
				(LayoutInflater) getContext().getSystemService
					(Context.LAYOUT_INFLATER_SERVICE);
				inflater.inflate(R.layout.view_crop_bar, this, true);
		// Stored so that show can build a new adapter each time it runs.
		this.context = context;
		imageLayout = (ResImageLayout) findViewById(R.id.bottomImageLayout);
		// The relay is installed once, so the owner's listener can be set or replaced later
		// without touching imageLayout.
		imageLayout.itemClickListener = new ItemClickRelay();
	}
	public void show() {
		//Resource
		if (adapter != null) {
			adapter.dispose();
			adapter = null;
		}
		adapter = new CropBottomAdapter(context);
		
		adapter.setImageSize(58, 58);
		adapter.setTextColor(Color.WHITE);
		
		imageLayout.setSelectImageLocation(1);
		imageLayout.setAdapter(adapter);
		setVisibility(VISIBLE);
	}
	
	public void hide() {
		//Clear Resource
		if (adapter != null) {
			adapter.dispose();
			adapter = null;
			
			// The layout is detached only when an adapter existed. INVISIBLE still keeps the bar's
			// space in the layout.
			imageLayout.setAdapter(null);
		}
		setVisibility(INVISIBLE);
	}
	
	public void setItemClickListener(ResImageLayout.ItemClickListener itemClickListener){
		this.itemClickListener = itemClickListener;
	}
	
	public ResImageLayout.ItemClickListener itemClickListener;
	private class ItemClickRelay implements ResImageLayout.ItemClickListener {
		@Override 
		public void onItemClick(View view, int index, String text) {
			// Clicks are dropped while no listener is set.
			if (itemClickListener != null) {
				itemClickListener.onItemClick(view, index, text);
			}
		}
	}

}
