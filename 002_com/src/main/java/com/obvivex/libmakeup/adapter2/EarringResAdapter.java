/*
 * Lists the earring resource images in the assets and passes their full paths, after a leading
 * null slot, to a MaterialLoader. It also hands the loader the earring material list from the
 * shared storage. Count and bitmap lookups are then delegated to that loader.
 */
package com.obvivex.libmakeup.adapter2;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EarringResAdapter implements MaterialSource {
    private MaterialLoader resBitmapLoader;

    public EarringResAdapter(Context context) {
        resBitmapLoader = new MaterialLoader(context);
        try {
            // AssetManager.list returns bare file names, so each one gets the folder prefix to
            // form a full asset path; three files give four entries once the null slot is counted.
            String[] relativePaths = context.getAssets().list("makeup/earring/res");
            List<String> paths = new ArrayList<>();
            // first slot stands for "no material"
            paths.add(null);
            for (String path : relativePaths)
                paths.add("makeup/earring/res/" + path);

            resBitmapLoader.setPaths(paths);
            resBitmapLoader.setMaterials(WBMaterialResStorage.getSingletonInstance().getEarringMaterialRes());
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
