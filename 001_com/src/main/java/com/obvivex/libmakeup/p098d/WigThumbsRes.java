/*
 * Lists the asset files under "makeup/wig/thumb" once, at construction, and serves them as indexed
 * thumbnails, with getCount and getBitmap both reading that path list. Unlike WigsRes, it inserts
 * no null placeholder at index 0. getMaterialResList returns the wig material list from the
 * storage singleton, which is the same source WigsRes passes to its policies.
 */
package com.obvivex.libmakeup.p098d;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.online.model.LayerItem;
import com.obvivex.libbeautycommon.util.BitmapUtil;
import com.obvivex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 假发缩略图资源管理类
 */
public class WigThumbsRes implements ImagesRes, MaterialRes
{
    private Context context;
    private List<String> paths = new ArrayList();

    public WigThumbsRes(Context context)
    {
        super();
        this.context = context;
        try
        {
            String[] filenames = context.getAssets().list("makeup/wig/thumb");

            paths = new ArrayList<String>();
            for (int i = 0, n = filenames.length; i < n; i++)
            {
                paths.add("makeup/wig/thumb" + "/" + filenames[i]);
            }
        }
        catch (IOException e)
        {
            // A failed listing leaves paths as the empty list set at field initialisation, so
            // getCount returns 0.
            e.printStackTrace();
        }
    }

    public List<String> getPaths()
    {
        // Returns the internal list itself, so a caller that changes it also changes what getCount
        // and getBitmap see.
        return paths;
    }

    @Override
    public int getCount()
    {
        return paths.size();
    }

    @Override
    public Bitmap getBitmap(int index)
    {
        return BitmapUtil.loadBitmap(context.getResources(), paths.get(index));
    }

    @Override
    public List<LayerItem> getMaterialResList()
    {
        return WBMaterialResStorage.getSingletonInstance().getWigMaterialResList();
    }
}
