package com.obvivex.libbeautycommon.view.crop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.belnonex.photo.camera.beauty.pro.R;

import org.obvivex.lib.resource.adapter.ResImageAdapter;
import org.obvivex.lib.resource.view.ResImageLayout;

/**
 * Bottom bar of the crop screen. Item clicks are forwarded to the listener given through
 * setItemClickListener.
 */
public class CropBottomBar extends RelativeLayout{
	private Context context2;
	private ResImageLayout imageLayout2;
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
		this.context2 = context;
		imageLayout2 = (ResImageLayout) findViewById(R.id.bottomImageLayout);
		imageLayout2.itemClickListener = new ItemClickRelay();
	}
	/**
	 * Disposes any previous adapter first, so calling show twice never keeps two adapters alive.
	 */
	public void show() {
		//Resource
		if (adapter != null) {
			adapter.dispose();
			adapter = null;
		}
		adapter = new CropBottomAdapter(context2);
		
		adapter.setImageSize(58, 58);
		// -1 is the ARGB int 0xFFFFFFFF, opaque white.
		adapter.setTextColor(-1);
		
		imageLayout2.setSelectImageLocation(1);
		imageLayout2.setAdapter(adapter);
		setVisibility(VISIBLE);
	}
	
	public void hide() {
		//Clear Resource
		if (adapter != null) {
			adapter.dispose();
			adapter = null;
			
			imageLayout2.setAdapter(null);
		}
		// INVISIBLE keeps the bar's layout space, unlike GONE.
		setVisibility(INVISIBLE);
	}
	
	public void setItemClickListener(ResImageLayout.ItemClickListener itemClickListener){
		this.itemClickListener2 = itemClickListener;
	}
	
	public ResImageLayout.ItemClickListener itemClickListener2;
	/**
	 * Installed once in initView, so the real listener can be set or replaced later. A null
	 * listener drops the click.
	 */
	private class ItemClickRelay implements ResImageLayout.ItemClickListener {
		@Override 
		public void onItemClick(View view, int index, String text) {
			if (itemClickListener2 != null) {
				itemClickListener2.onItemClick(view, index, text);
			}
		}
	}

}
