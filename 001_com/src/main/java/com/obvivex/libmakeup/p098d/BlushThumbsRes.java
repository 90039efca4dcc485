/*
 * Lists the blush thumbnail folder in the app assets once at construction and loads each image as
 * a Bitmap by its position in that list.
 */
package com.obvivex.libmakeup.p098d;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.util.BitmapUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BlushThumbsRes implements ImagesRes
{

    private Context context;
    /**
     * Stays empty if listing the folder throws, so getCount then returns 0.
     */
    private List<String> paths = new ArrayList<>();

    public BlushThumbsRes(Context context)
    {
        this.context = context;

        try
        {
            String[] fileNames = this.context.getAssets().list("makeup/blush/thumb");

            paths = new ArrayList<>();
            for (String fileName : fileNames)
            {
                paths.add("makeup/blush/thumb/" + fileName);
            }
        } catch (IOException e)
        {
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
        // Loads on every call. An index outside 0..getCount()-1 throws from paths.get.
        return BitmapUtil.loadFromAssets(context.getResources(), paths.get(index));
    }
}
