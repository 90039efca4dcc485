/*
 * Pairs the valla images with parameter files, using two loaders that are indexed the same way.
 * The images under cameramakeup/valla/res go to a MaterialLoader, and the files under
 * cameramakeup/valla/param go to a ParamLoader. Each path list begins with a null entry, and both
 * loaders get the same valla material list from the WBMaterialResStorage singleton. getCount
 * follows the image loader only, while isLoaded requires both the picture and the parameter file
 * at a position.
 */
package meltavik.best.libfacestickercamera.resource.valla;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libmakeup.adapter2.MaterialLoader;
import com.obvivex.libmakeup.adapter2.MaterialSource;
import com.obvivex.libmakeup.adapter2.ParamLoader;
import com.obvivex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VallaMakeupResources implements MaterialSource {

	private MaterialLoader resources;
	private ParamLoader params;

	public VallaMakeupResources(Context context) {
		resources = new MaterialLoader(context);
		params = new ParamLoader(context);

		try {
			String[] lists = context.getAssets().list("cameramakeup/valla/res");
			List<String> paths = new ArrayList<String>();
			// The null entry sets position 0 apart, so the first image asset is at position 1.
			paths.add(null);
			for (String name : lists) {
				paths.add("cameramakeup/valla/res/" + name);
			}
			resources.setPaths(paths);
			resources.setMaterials(WBMaterialResStorage.getSingletonInstance()
					.getVallaMaterialResList());

			lists = context.getAssets().list("cameramakeup/valla/param");
			paths = new ArrayList<String>();
			// This null gives the parameter list the same offset as the image list, so an image
			// and a parameter file listed at the same index share a position.
			paths.add(null);
			for (String name : lists) {
				paths.add("cameramakeup/valla/param/" + name);
			}
			params.setPaths(paths);
			params.setMaterials(WBMaterialResStorage.getSingletonInstance()
					.getVallaMaterialResList());
		} catch (IOException e) {
			// Both folders are read inside one try. A failure on res skips setup of both loaders,
			// and a failure on param leaves only the image loader configured.
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return resources.getCount();
	}

	public String getParam(int position) {
		// The parameter text is read through ParamLoader for this position, using the same
		// numbering as getBitmap.
		return params.readParam(position);
	}

	@Override
	public Bitmap getBitmap(int position) {
		return resources.getBitmap(position);
	}

	public boolean isLoaded(int position) {
		// A position counts as loaded only when both loaders have their file. A picture without
		// its parameter file reports false.
		return resources.hasPicture(position) && params.hasFile(position);
	}
}
