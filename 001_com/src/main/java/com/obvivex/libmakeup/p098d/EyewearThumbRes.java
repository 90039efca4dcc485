/*
 * Collects eyewear thumbnail asset paths at construction and decodes one per getBitmap call.
 * getMaterialResList passes through the same eyewear material list that the eyewear resource uses.
 */
package com.obvivex.libmakeup.p098d;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.online.model.LayerItem;
import com.obvivex.libbeautycommon.util.BitmapUtil;
import com.obvivex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 眼镜图标资源
 */
public class EyewearThumbRes implements ImagesRes,MaterialRes
{
	private List<String> paths;
	private Context context;
	
	public EyewearThumbRes(Context context)
	{
		this.context = context;
		try {
			String[] names = this.context.getAssets().list("makeup/eyewear/thumb");
			// The list is created only once the listing returns, and it is filled without a
			// leading null slot.
			paths = new ArrayList<String>();
			for(String name: names) {
				paths.add("makeup/eyewear/thumb/" + name);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int getCount()
	{
		return paths.size();
	}

	@Override
	public Bitmap getBitmap(int index)
	{
		// Decodes from assets on every call, so each redraw costs a fresh decode.
		return BitmapUtil.loadAssetBitmap(context.getResources(), paths.get(index));
	}

	@Override
	public List<LayerItem> getMaterialResList() {
		return WBMaterialResStorage.getSingletonInstance().getEyeWearMaterialRes();
	}
}
