/*
 * Serves the store hair-style materials for one gender through the WigsRes interface. It sets up
 * its own image and parameter policies and overrides every public method of the parent that uses
 * them. Both policies get empty path lists and the same material list. getGradientParam reads the
 * parameter text for an index and parses it as JSON into a HairColorGradientParam.
 */
package com.obvivex.libmakeup.p098d;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.obvivex.libbeautycommon.online.model.LayerItem;
import com.obvivex.libmakeup.data.HairColorGradientParam;
import com.obvivex.libmakeup.adapter2.ParamLoader;
import com.obvivex.libmakeup.data.WBMaterialResStorage;

import java.util.ArrayList;
import java.util.List;

public class WigStoreRes extends WigsRes
{

    private ImagesResPolicy imagesPolicy2;
    private ParamLoader stringsPolicy2;

    public WigStoreRes(Context context, WBMaterialResStorage.Gender mGender)
    {
        // The no-arg parent constructor leaves the parent's policies null, which is why getCount,
        // getBitmap and getGradientParam must all be overridden here.
        super();
        imagesPolicy2 = new ImagesResPolicy(context);

        List<String> paths2 = new ArrayList<String>();
        imagesPolicy2.setPaths(paths2);
        // The same list object is passed to both policies.
        List<LayerItem> listTemp = WBMaterialResStorage.getSingletonInstance().getHairStyleStoreMaterialResList(mGender);
        imagesPolicy2.setMaterials(listTemp);

        List<String> gradientPaths = new ArrayList<String>();
        stringsPolicy2 = new ParamLoader(context);
        stringsPolicy2.setPaths(gradientPaths);
        stringsPolicy2.setMaterials(listTemp);

    }

    @Override
    public int getCount()
    {
        return imagesPolicy2.getCount();
    }

    @Override
    public Bitmap getBitmap(int index)
    {
        // Unlike WigsRes, index 0 gets no null special case and goes straight to the policy.
        return imagesPolicy2.getBitmap(index);
    }

    @Override
    public HairColorGradientParam getGradientParam(int index)
    {
        try
        {
            String str = stringsPolicy2.readParam(index);
            HairColorGradientParam param = JSON.parseObject(str, HairColorGradientParam.class);
            return param;
        }
        catch(Throwable e)
        {
            // Any Throwable from reading or parsing is printed and turned into null, so a missing
            // or malformed parameter gives null rather than an exception.
            e.printStackTrace();
            return null;
        }
    }

}
