/*
 * Lists the brow thumbnail assets under makeup/brow/thumb once and decodes one per index. Index 0
 * is the first file, a failed listing leaves the list empty so getCount returns 0, and an
 * out-of-range index throws from List.get.
 */
package com.obvivex.libmakeup.adapter2;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.util.BitmapUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 眉毛样式缩略图
 */
public class BrowThumbProvider implements MaterialSource {

    private Context context;
    private List<String> thumbPaths;

    public BrowThumbProvider(Context context) {
        this.context = context;
        thumbPaths = new ArrayList<>();
        try {
            String[] paths = context.getAssets().list("makeup/brow/thumb");
            for (String path: paths) {
                thumbPaths.add("makeup/brow/thumb/" + path);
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
        return BitmapUtil.decodeAsset(context.getResources(), thumbPaths.get(index));
    }
}
