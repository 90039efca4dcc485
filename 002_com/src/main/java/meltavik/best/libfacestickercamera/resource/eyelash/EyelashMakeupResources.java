/*
 * Backs the full-size eyelash images. Asset names under cameramakeup/eyelash/res become paths
 * after a leading null entry, and these are given to a MaterialLoader together with the
 * singleton's eyelash material list. The count, bitmap and loaded queries all defer to that
 * loader.
 */
package meltavik.best.libfacestickercamera.resource.eyelash;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libmakeup.adapter2.MaterialLoader;
import com.obvivex.libmakeup.adapter2.MaterialSource;
import com.obvivex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 眼睫毛图片资源类(与集合中美妆工具图片匹配)
 */
public class EyelashMakeupResources implements MaterialSource {

	private MaterialLoader resources;

	public EyelashMakeupResources(Context context) {
		resources = new MaterialLoader(context);

		List<String> paths = new ArrayList<String>();
		// The placeholder shifts every listed file up by one, so the first asset answers to
		// position 1 and position 0 has no path.
		paths.add(null);
		try {
			String[] lists = context.getAssets().list(
					"cameramakeup/eyelash/res");
			for (String name : lists) {
				paths.add("cameramakeup/eyelash/res/" + name);
			}
		} catch (IOException e) {
			// A failed listing leaves just the placeholder, yet the loader is still given paths
			// and materials below.
			e.printStackTrace();
		}
		resources.setPaths(paths);
		resources.setMaterials(WBMaterialResStorage
				.getSingletonInstance().getEyelashMaterialResList());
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
