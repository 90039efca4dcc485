/*
 * Builds two index-aligned path lists, one of wig images from "makeup/wig/res" and one of gradient
 * parameter files from "makeup/wig/param". Each list starts with a null placeholder at index 0.
 * The lists go into an image policy and a parameter loader, and both also receive the wig material
 * list from storage. getBitmap and getGradientParam then answer by index.
 */
package com.obvivex.libmakeup.p098d;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.obvivex.libmakeup.data.HairColorGradientParam;
import com.obvivex.libmakeup.adapter2.ParamLoader;
import com.obvivex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WigsRes implements ImagesRes
{
    /**
     * Both policies stay null when the no-arg constructor is used.
     */
    private ImagesResPolicy imagesPolicy;
    private ParamLoader stringsPolicy;

    public WigsRes()
    {
        // Leaves both policies null, so getCount, getBitmap and getGradientParam only work when a
        // subclass overrides them, as WigStoreRes does.
        super();
    }

    public WigsRes(Context context)
    {
        imagesPolicy = new ImagesResPolicy(context);

        List<String> paths = new ArrayList<>();
        paths.add(null);//第一个为null表示不要做任何变化
        try
        {
            String[] filenames = context.getAssets().list("makeup/wig/res");
            for (int i = 0, n = filenames.length; i < n; i++)
            {
                // With 5 files, paths ends with size 6: index 0 is null and index k, for k of 1 or
                // more, is filenames[k - 1].
                paths.add("makeup/wig/res" + "/" + filenames[i]);
            }
        }
        catch (IOException e)
        {
            // If listing fails, paths holds only the null entry, so getCount gives 1, provided the
            // policy counts paths.
            e.printStackTrace();
        }
        imagesPolicy.setPaths(paths);
        imagesPolicy.setMaterials(WBMaterialResStorage.getSingletonInstance().getWigMaterialResList());

        List<String> gradientPaths = new ArrayList<String>();
        gradientPaths.add(null);//第一个为null表示不要做任何变化
        try
        {
            String[] filenames = context.getAssets().list("makeup/wig/param");
            for (int i = 0, n = filenames.length; i < n; i++)
            {
                gradientPaths.add("makeup/wig/param" + "/" + filenames[i]);
            }
        }
        catch (IOException e)
        {
            // The parameter list is built separately from the image list, so the two stay aligned
            // only if both folders list matching files in the same order.
            e.printStackTrace();
        }
        stringsPolicy = new ParamLoader(context);
        stringsPolicy.setPaths(gradientPaths);
        stringsPolicy.setMaterials(WBMaterialResStorage.getSingletonInstance().getWigMaterialResList());

    }

    @Override
    public int getCount()
    {
        return imagesPolicy.getCount();
    }

    @Override
    public Bitmap getBitmap(int index)
    {
        if (index == 0)
        {
            // Index 0 returns null without asking the policy, which matches the null placeholder
            // at the front of paths.
            return null;
        }
        return imagesPolicy.getBitmap(index);
    }

    public HairColorGradientParam getGradientParam(int index)
    {
        try
        {
            String str = stringsPolicy.readParam(index);
            HairColorGradientParam param = JSON.parseObject(str, HairColorGradientParam.class);
            return param;
        }
        catch(Throwable e)
        {
            // For index 0 the parameter path is the null placeholder; whatever readParam does with
            // it, any Throwable from reading or parsing ends up as a null return here.
            e.printStackTrace();
            return null;
        }
    }
}
