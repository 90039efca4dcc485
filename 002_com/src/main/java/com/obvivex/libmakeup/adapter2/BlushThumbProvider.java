/*
 * Lists the blush thumbnail assets under makeup/blush/thumb once and decodes one by index on
 * request. Unlike BlushResProvider there is no null slot, so index 0 is the first file, and a
 * failed listing leaves an empty list.
 */
package com.obvivex.libmakeup.adapter2;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.util.BitmapUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 腮红样式缩略图
 */
public class BlushThumbProvider implements MaterialSource {
    private Context context;
    private List<String> thumbPaths;

    public BlushThumbProvider(Context context) {
        this.context = context;
        thumbPaths = new ArrayList<>();

        try {
            String[] paths = this.context.getAssets().list("makeup/blush/thumb");
            thumbPaths = new ArrayList<>();
            for (String path: paths) {
                thumbPaths.add("makeup/blush/thumb/" + path);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return thumbPaths.size();
    }

    @Override
    public Bitmap getBitmap(int index) {
        // There is no bounds check here, so an index outside 0..getCount()-1 makes List.get throw
        // IndexOutOfBoundsException.
        return BitmapUtil.decodeAsset(context.getResources(), thumbPaths.get(index));
    }
}
