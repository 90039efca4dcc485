/*
 * Collects the eyeline resource image paths behind a null slot and gives them to a MaterialLoader,
 * along with the eyeline material list from the shared storage. Every query goes through that
 * loader.
 */
package com.obvivex.libmakeup.adapter2;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EyelineResAdapter implements MaterialSource {
    private MaterialLoader resBitmapLoader;

    public EyelineResAdapter(Context context) {
        resBitmapLoader = new MaterialLoader(context);
        List<String> paths = new ArrayList<>();
        // With the null head, n listed files yield n+1 entries; two files give three.
        paths.add(null);
        try {
            String[] relativePaths = context.getAssets().list("makeup/eyeline/res");
            for (String path : relativePaths)
                paths.add("makeup/eyeline/res/" + path);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Runs even if listing threw, which leaves the loader with just the null entry.
        resBitmapLoader.setPaths(paths);
        resBitmapLoader.setMaterials(WBMaterialResStorage.getSingletonInstance().getEyelineMaterialResList());
    }

    @Override
    public int getCount() {
        return resBitmapLoader.getCount();
    }

    @Override
    public Bitmap getBitmap(int pos) {
        return resBitmapLoader.getBitmap(pos);
    }

    public boolean isMaterialValid(int pos) {
        return resBitmapLoader.hasPicture(pos);
    }
}
