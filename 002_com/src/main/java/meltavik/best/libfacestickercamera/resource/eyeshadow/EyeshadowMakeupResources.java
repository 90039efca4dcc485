/*
 * Provides the full-size eyeshadow images through one MaterialLoader. The loader receives paths to
 * the cameramakeup/eyeshadow/res assets, led by a null entry, plus the eyeshadow material list
 * from the singleton. Count, bitmap and load state are all read back from it.
 */
package meltavik.best.libfacestickercamera.resource.eyeshadow;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libmakeup.adapter2.MaterialLoader;
import com.obvivex.libmakeup.adapter2.MaterialSource;
import com.obvivex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 眼影图片资源类(与集合中美妆工具图片匹配)
 */
public class EyeshadowMakeupResources implements MaterialSource {

	private MaterialLoader resources;

	public EyeshadowMakeupResources(Context context) {
		resources = new MaterialLoader(context);

		List<String> paths = new ArrayList<>();
		// With this null in front, the asset at list index i maps to position i + 1, and position
		// 0 carries no file.
		paths.add(null);
		try {
			String[] lists = context.getAssets().list("cameramakeup/eyeshadow/res");
			for (String name : lists) {
				paths.add("cameramakeup/eyeshadow/res/" + name);
			}
		} catch (IOException e) {
			// If the folder cannot be listed, the loader is still set up with the lone null entry.
			e.printStackTrace();
		}
		resources.setPaths(paths);
		resources.setMaterials(WBMaterialResStorage.getSingletonInstance().getEyeshadowMaterialResList());
	}

	@Override
	public int getCount() {
		return resources.getCount();
	}

	@Override
	public Bitmap getBitmap(int position) {
		return resources.getBitmap(position);
	}

	public boolean isLoaded(int position) {
		return resources.hasPicture(position);
	}
}
