/*
 * Lists the eye contact image folder in the assets behind a null slot at index 0. It passes the
 * list, with the eye contact material list, to an ImagesResPolicy that serves count, bitmaps and
 * availability.
 */
package com.obvivex.libmakeup.p098d;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EyeContactRes implements ImagesRes
{

    private ImagesResPolicy imagesPolicy;

    public EyeContactRes(Context context)
    {
        imagesPolicy = new ImagesResPolicy(context);
        List<String> paths = new ArrayList<>();

        // The null slot is added before the try, and the policy is set after it. So even when
        // listing throws, the policy still gets the materials and a list holding only this null
        // entry.
        paths.add(null);
        try
        {
            String[] fileNames = context.getAssets().list("makeup/eyecontact/res");
            for (String fileName : fileNames)
            {
                paths.add("makeup/eyecontact/res/" + fileName);
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        imagesPolicy.setPaths(paths);
        imagesPolicy.setMaterials(WBMaterialResStorage.getSingletonInstance().getEyecontactMaterialResList());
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

    public boolean isValidIndex(int index) {
        return imagesPolicy.isAvailable(index);
    }
}
