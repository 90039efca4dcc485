/*
 * Serves necklace bitmaps by index through one MaterialLoader. The asset folders from
 * makeup/necklace/res come first, behind a null slot at index 0, followed by the necklace
 * materials from WBMaterialResStorage. For materials, the loader picks the file whose name
 * contains "picsjoin".
 */
package com.obvivex.libmakeup.adapter2;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NecklaceMaterialSource implements MaterialSource {
    private MaterialLoader materialLoader;

    public NecklaceMaterialSource(Context context) {
        materialLoader = new MaterialLoader(context);

        // If the listing throws, neither list is set and getCount returns 0.
        try {
            String[] furList = context.getAssets().list("makeup/necklace/res");
            List<String> paths = new ArrayList<>();
            paths.add(null);
            for (String inName : furList) {
                String path = "makeup/necklace/res/" + inName;
                paths.add(path);
            }

            materialLoader.setPaths(paths);
            materialLoader.setMaterials(WBMaterialResStorage.getSingletonInstance().getNecklaceMaterialRes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return materialLoader.getCount();
    }

    @Override
    public Bitmap getBitmap(int index) {
        return materialLoader.getBitmap(index);
    }
}
