/*
 * Lists the asset files under "makeup/wig/wig_color_thumb" once, at construction, and serves them
 * as an indexed set of bitmaps in the order the asset listing returned. getCount and getBitmap
 * both read the same path list, so valid indexes for getBitmap run from 0 to getCount() - 1.
 */
package com.obvivex.libmakeup.p098d;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.util.BitmapUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WigColorThumbsRes implements ImagesRes
{
    private Context context;
    private List<String> paths = new ArrayList();

    public WigColorThumbsRes(Context context)
    {
        super();
        this.context = context;
        try
        {
            String[] filenames = context.getAssets().list("makeup/wig/wig_color_thumb");

            paths = new ArrayList<String>();
            for (int i = 0, n = filenames.length; i < n; i++)
            {
                paths.add("makeup/wig/wig_color_thumb" + "/" + filenames[i]);
            }
        }
        catch (IOException e)
        {
            // The listing call runs before paths is reassigned, so on failure paths keeps its
            // initial empty list and getCount returns 0.
            e.printStackTrace();
        }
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
}
