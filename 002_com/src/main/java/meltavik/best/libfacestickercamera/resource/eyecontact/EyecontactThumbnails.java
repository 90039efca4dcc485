/*
 * Lists the eye-contact thumbnail files under cameramakeup/eyecontact/thumb as asset paths and
 * decodes one whenever a position is asked for. It also hands out the same eye-contact material
 * list from the WBMaterialResStorage singleton that EyecontactMakeupResources gives to its loader.
 */
package meltavik.best.libfacestickercamera.resource.eyecontact;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.online.model.LayerItem;
import com.obvivex.libbeautycommon.util.BitmapUtil;
import com.obvivex.libmakeup.adapter2.MaterialListProvider;
import com.obvivex.libmakeup.adapter2.MaterialSource;
import com.obvivex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 美妆工具缩略图片资源类
 */
public class EyecontactThumbnails implements MaterialSource, MaterialListProvider {

	private Context context;
	private List<String> thumbPaths;

	public EyecontactThumbnails(Context context) {
		this.context = context;

		try {
			String[] lists = context.getAssets().list(
					"cameramakeup/eyecontact/thumb");
			thumbPaths = new ArrayList<String>();

			// Paths keep the order that list returns, and unlike the res list there is no leading
			// null entry, so position i is the i-th asset name.
			for (String name : lists) {
				thumbPaths.add("cameramakeup/eyecontact/thumb/" + name);
			}

		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {

		return thumbPaths.size();
	}

	@Override
	public Bitmap getBitmap(int position) {

		// position must lie in 0..getCount()-1, or the list lookup throws; no bitmap is kept by
		// this class, so each call loads the asset again.
		String path = thumbPaths.get(position);
		return BitmapUtil.loadAssetBitmap(context.getResources(), path);
	}

	@Override
	public List<LayerItem> getMaterials() {

		// The list is fetched from the singleton on every call rather than stored in a field.
		return WBMaterialResStorage.getSingletonInstance().getEyecontactMaterialResList();
	}
}
