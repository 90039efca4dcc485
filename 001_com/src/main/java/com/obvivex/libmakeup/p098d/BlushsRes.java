/*
 * Lists the blush image folder in the assets at construction, with a null path in slot 0, and
 * loads bitmaps by index.
 */
package com.obvivex.libmakeup.p098d;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.util.BitmapUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BlushsRes implements ImagesRes
{

    private Context context;
    private List<String> paths = new ArrayList<>();

    public BlushsRes(Context context)
    {
        this.context = context;
        try
        {
            String[] fileNames = context.getAssets().list("makeup/blush/res");

            paths = new ArrayList<>();
            // Reserves index 0, so asset file k sits at index k+1, and getCount is one more than
            // the number of files.
            paths.add(null);
            for (String fileName : fileNames)
            {
                paths.add("makeup/blush/res/" + fileName);
            }
        } catch (IOException e)
        {
            // The list is replaced only after listing succeeds. On failure paths keeps its empty
            // first value, without the null slot.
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
        // Out-of-range indexes return null instead of throwing. isValidIndex uses the same bounds.
        if (index >= 0 && index < paths.size())
            return BitmapUtil.loadFromAssets(context.getResources(), paths.get(index));
        return null;
    }

    public boolean isValidIndex(int index) {
        return index >= 0 && index < paths.size();
    }
}
