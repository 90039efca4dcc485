/*
 * Gathers the full-size eye-contact images. The constructor lists the asset folder
 * cameramakeup/eyecontact/res and builds a path list that begins with a null entry. It passes
 * those paths, with the singleton's eye-contact material list, to one MaterialLoader, and every
 * query is forwarded to that loader by position.
 */
package meltavik.best.libfacestickercamera.resource.eyecontact;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libmakeup.adapter2.MaterialLoader;
import com.obvivex.libmakeup.adapter2.MaterialSource;
import com.obvivex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 眼妆图片资源类(与集合中美妆工具图片匹配)
 */
public class EyecontactMakeupResources implements MaterialSource {

	private MaterialLoader resources;

	public EyecontactMakeupResources(Context context) {
		resources = new MaterialLoader(context);

		List<String> paths = new ArrayList<>();
		// The null entry holds position 0. An asset at list index i therefore sits at position i +
		// 1, so three files make four entries.
		paths.add(null);

		try {
			String[] lists = context.getAssets().list("cameramakeup/eyecontact/res");

			for (String name : lists) {

				paths.add("cameramakeup/eyecontact/res/" + name);
			}

		} catch (IOException e) {

			// If listing fails, the trace is printed and setup continues, so the loader gets a
			// path list holding only the null entry.
			e.printStackTrace();
		}

		resources.setPaths(paths);
		resources.setMaterials(WBMaterialResStorage.getSingletonInstance().getEyecontactMaterialResList());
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
