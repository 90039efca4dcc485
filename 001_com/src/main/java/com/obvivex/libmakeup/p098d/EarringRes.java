/*
 * Lists the earring image folder in the assets with a null entry at index 0. It hands that list
 * and the earring material list to an ImagesResPolicy, which answers count and bitmap requests.
 */
package com.obvivex.libmakeup.p098d;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EarringRes implements ImagesRes
{

    private ImagesResPolicy imagesPolicy;

    public EarringRes(Context context)
    {
        imagesPolicy = new ImagesResPolicy(context);

        try
        {
            String[] fileNames = context.getAssets().list("makeup/earring/res");
            List<String> paths = new ArrayList<>();
            // Index 0 holds no file, so asset file k sits at index k+1.
            paths.add(null);
            for (String fileName : fileNames)
            {
                paths.add("makeup/earring/res/" + fileName);
            }
            imagesPolicy.setPaths(paths);
            imagesPolicy.setMaterials(WBMaterialResStorage.getSingletonInstance().getEarringMaterialRes());
        } catch (IOException e)
        {
            // When listing throws, setPaths and setMaterials are both skipped, and the policy gets
            // neither.
            e.printStackTrace();
        }
    }

    @Override
    public int getCount()
    {
        return imagesPolicy.getCount();
    }

    @Override
    public Bitmap getBitmap(int index)
    {
        return imagesPolicy.getBitmap(index);
    }
}
