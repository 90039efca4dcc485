/*
 * Joins brow images and their parameter text into one index space: a MaterialLoader serves the
 * bitmaps and a ParamLoader serves the text. Both loaders are filled with the same layout, first a
 * null slot, then the bundled asset paths, then the downloaded brow material list from
 * WBMaterialResStorage.
 */
package com.obvivex.libmakeup.adapter2;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BrowProvider implements MaterialSource {

    private MaterialLoader resProvider;
    private ParamLoader paramLoader;

    public BrowProvider(Context context) {
        resProvider = new MaterialLoader(context);

        paramLoader = new ParamLoader(context);

        try {
            String[] paths = context.getAssets().list("makeup/brow/res");
            List<String> paths2 = new ArrayList<>();
            paths2.add(null);
            for (String p: paths) {
                paths2.add("makeup/brow/res/" + p);
            }
            resProvider.setPaths(paths2);
            resProvider.setMaterials(WBMaterialResStorage.getSingletonInstance().getBrowMaterialResList());

            String[] paths3 = context.getAssets().list("makeup/brow/param");
            List<String> paths4 = new ArrayList<>();
            paths4.add(null);
            for (String p: paths3) {
                paths4.add("makeup/brow/param/" + p);
            }
            paramLoader.setPaths(paths4);
            paramLoader.setMaterials(WBMaterialResStorage.getSingletonInstance().getBrowMaterialResList());
        } catch (IOException e) {
            // An exception from either listing skips every step after it; for example, a failing
            // res listing leaves both loaders without paths or materials.
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return resProvider.getCount();
    }

    /**
     * Returns the parameter text itself, read through ParamLoader.readParam, rather than a file
     * path; the result is null when the index matches neither the assets nor the materials.
     */
    public String getParamPath(int index) {
        return paramLoader.readParam(index);
    }

    @Override
    public Bitmap getBitmap(int index) {
        return resProvider.getBitmap(index);
    }

    /**
     * True only when the image loader reports a picture and ParamLoader.hasFile finds a parameter
     * file; for asset indices hasFile answers true without reading anything.
     */
    public boolean isAvailable(int index) {
        return (resProvider.hasPicture(index) && paramLoader.hasFile(index));
    }
}
