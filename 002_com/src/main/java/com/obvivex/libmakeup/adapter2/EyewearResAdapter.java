/*
 * Lists the eyewear resource images, puts their full paths after a null slot, and hands them to a
 * MaterialLoader with the eyewear material list from the shared storage. Count and bitmap lookups
 * are then delegated to that loader.
 */
package com.obvivex.libmakeup.adapter2;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EyewearResAdapter implements MaterialSource {
    private MaterialLoader resBitmapLoader;

    public EyewearResAdapter(Context context) {
        resBitmapLoader = new MaterialLoader(context);
        try {
            // Every step of the loader setup sits inside the try, so an IOException skips setPaths
            // and setMaterials alike.
            String[] relativePaths = context.getAssets().list("makeup/eyewear/res");
            List<String> paths = new ArrayList<>();
            // Position 0 is null, so three eyewear files give four entries at positions 0 to 3.
            paths.add(null);
            for (String path : relativePaths)
                paths.add("makeup/eyewear/res/" + path);

            resBitmapLoader.setPaths(paths);
            resBitmapLoader.setMaterials(WBMaterialResStorage.getSingletonInstance().getEyeWearMaterialRes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return resBitmapLoader.getCount();
    }

    @Override
    public Bitmap getBitmap(int pos) {
        return resBitmapLoader.getBitmap(pos);
    }
}
