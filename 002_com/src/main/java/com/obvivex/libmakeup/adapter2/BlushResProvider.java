/*
 * Lists the blush image assets under makeup/blush/res once, at construction, and serves them as
 * decoded bitmaps by index, with a null placeholder in slot 0 ahead of the files. getCount,
 * getBitmap and isValidIndex all check against the same list, so an index that is valid for one is
 * valid for all three.
 */
package com.obvivex.libmakeup.adapter2;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.util.BitmapUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 腮红样式
 */
public class BlushResProvider implements MaterialSource {
    private Context context;
    private List<String> thumbPaths;

    public BlushResProvider(Context context) {
        this.context = context;
        thumbPaths = new ArrayList<>();

        try {
            String[] paths = this.context.getAssets().list("makeup/blush/res");
            thumbPaths = new ArrayList<>();
            // The null placeholder shifts every asset by one: with three files the list holds four
            // entries, and the first file sits at index 1.
            thumbPaths.add(null);
            for (String path : paths) {
                thumbPaths.add("makeup/blush/res/" + path);
            }
        } catch (IOException e) {
            // If list() throws, thumbPaths is still the empty list from the start of the
            // constructor, without even the placeholder, so getCount returns 0.
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return thumbPaths.size();
    }

    @Override
    public Bitmap getBitmap(int index) {
        if (index >= 0 && index < thumbPaths.size()) {
            return BitmapUtil.decodeAsset(context.getResources(), thumbPaths.get(index));
        }
        return null;
    }

    public boolean isValidIndex(int index) {
        return (index >= 0 && index < thumbPaths.size());
    }
}
