/*
 * Lists the brow thumbnail folder in the assets at construction, with no null slot, and loads
 * bitmaps by position.
 */
package com.obvivex.libmakeup.p098d;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.util.BitmapUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BrowThumbsRes implements ImagesRes
{

    private Context context;
    /**
     * Stays empty if listing fails, so getCount returns 0.
     */
    private List<String> paths = new ArrayList<>();

    public BrowThumbsRes(Context context)
    {
        this.context = context;

        try
        {
            String[] fileNames = context.getAssets().list("makeup/brow/thumb");
            for (String fileName : fileNames)
            {
                paths.add("makeup/brow/thumb/" + fileName);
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
        // No bounds check: paths.get throws for an index outside 0..getCount()-1.
        return BitmapUtil.loadFromAssets(context.getResources(), paths.get(index));
    }
}
