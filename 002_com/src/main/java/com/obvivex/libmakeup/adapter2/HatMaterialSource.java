/*
 * Provides hat bitmaps and hat parameter paths by index. The constructor builds two asset lists,
 * each led by a null slot: one from makeup/hat/res and one from makeup/hat/param. It pairs both
 * lists with the same hat material list from WBMaterialResStorage. Bitmaps come through a
 * MaterialLoader, which picks the "picsjoin" file for materials, and parameter paths come through
 * a ParamLoader.
 */
package com.obvivex.libmakeup.adapter2;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HatMaterialSource implements MaterialSource {
    private MaterialLoader materialLoader;
    private ParamLoader thumbLoader;

    public HatMaterialSource(Context context) {
        materialLoader = new MaterialLoader(context);
        thumbLoader = new ParamLoader(context);

        // The lists are assigned in order, so a failure while listing the param folder leaves
        // materialLoader fully set but thumbLoader without lists. A failure on the res folder
        // leaves both loaders without lists.
        try {
            String[] furList = context.getAssets().list("makeup/hat/res");
            List<String> paths = new ArrayList<>();
            paths.add(null);
            for (String inName : furList) {
                String path = "makeup/hat/res/" + inName;
                paths.add(path);
            }

            materialLoader.setPaths(paths);
            materialLoader.setMaterials(WBMaterialResStorage.getSingletonInstance().getHatMaterialRes());

            String[] thumbList = context.getAssets().list("makeup/hat/param");
            List<String> paths1 = new ArrayList<>();
            paths1.add(null);
            for (String inName : thumbList) {
                String path = "makeup/hat/param/" + inName;
                paths1.add(path);
            }

            thumbLoader.setPaths(paths1);
            thumbLoader.setMaterials(WBMaterialResStorage.getSingletonInstance().getHatMaterialRes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // The count follows the res listing and the materials only; the param listing does not
        // affect it.
        return materialLoader.getCount();
    }

    /**
     * The index is passed unchanged to the loader built from the makeup/hat/param listing.
     */
    public String getParamPath(int index) {
        return thumbLoader.readParam(index);
    }

    @Override
    public Bitmap getBitmap(int index) {
        return materialLoader.getBitmap(index);
    }
}
