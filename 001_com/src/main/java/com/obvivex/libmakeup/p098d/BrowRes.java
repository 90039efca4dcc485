/*
 * Pairs each brow image with a param file by index. The constructor lists two asset folders, puts
 * a null entry in slot 0 of each list, and gives one list to an ImagesResPolicy and the other to a
 * ParamLoader. Both get the brow material list. Count, bitmaps and availability are then delegated
 * to these two objects.
 */
package com.obvivex.libmakeup.p098d;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libmakeup.adapter2.ParamLoader;
import com.obvivex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BrowRes implements ImagesRes {

    private ImagesResPolicy imagesPolicy;
    private ParamLoader stringsPolicy;

    public BrowRes(Context context)
    {
        imagesPolicy = new ImagesResPolicy(context);
        stringsPolicy = new ParamLoader(context);

        try
        {
            String[] fileNames = context.getAssets().list("makeup/brow/res");
            List<String> paths = new ArrayList<>();
            paths.add(null);
            for (String fileName : fileNames)
            {
                paths.add("makeup/brow/res/" + fileName);
            }
            // If listing the image folder throws, neither object gets paths or materials. If only
            // the param folder fails, the images are set but the params are not.
            imagesPolicy.setPaths(paths);
            imagesPolicy.setMaterials(WBMaterialResStorage.getSingletonInstance().getBrowMaterialResList());

            fileNames = context.getAssets().list("makeup/brow/param");

            paths = new ArrayList<>();
            paths.add(null);
            for (String fileName : fileNames)
            {
                paths.add("makeup/brow/param/" + fileName);
            }
            stringsPolicy.setPaths(paths);
            stringsPolicy.setMaterials(WBMaterialResStorage.getSingletonInstance().getBrowMaterialResList());
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount()
    {
        return imagesPolicy.getCount();
    }

    /**
     * Returns what readParam gives for this index of the param list.
     */
    public String getParamPath(int index) {
        return stringsPolicy.readParam(index);
    }

    @Override
    public Bitmap getBitmap(int index)
    {
        return imagesPolicy.getBitmap(index);
    }

    public boolean isAvailable(int index) {
        // Index i counts as available only when the image policy accepts it and a param file
        // exists at the same index.
        return imagesPolicy.isAvailable(index) && stringsPolicy.hasFile(index);
    }
}
