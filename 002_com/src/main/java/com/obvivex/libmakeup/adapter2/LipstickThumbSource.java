/*
 * Builds a fixed list of 54 lipstick thumbnail asset paths and decodes one bitmap per index, in
 * the same order as the 54 entries of ColorListPalette.
 */
package com.obvivex.libmakeup.adapter2;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class LipstickThumbSource implements MaterialSource {
    private List<String> thumbPaths;
    private Context context;

    public LipstickThumbSource(Context context) {
        this.context = context;

        thumbPaths = new ArrayList<>();

        // thumb_00 to thumb_08, then thumb_10 to thumb_54 (thumb_09 is skipped)
        for(int i = 0 ; i < 9 ; i ++)
            thumbPaths.add("makeup/lipstick_thumb/thumb_" + "0" + i + ".png");
        // Numbers from 10 up already have two digits, so i is appended without a leading zero.
        for(int i = 10 ; i < 55 ; i ++)
            thumbPaths.add("makeup/lipstick_thumb/thumb_" + i + ".png");
    }

    @Override
    public int getCount() {
        return thumbPaths.size();
    }

    @Override
    public Bitmap getBitmap(int index) {
        // An index outside 0..53 makes List.get throw before any asset is read.
        return BitmapUtil.fromAsset(context.getResources(), thumbPaths.get(index));
    }
}
