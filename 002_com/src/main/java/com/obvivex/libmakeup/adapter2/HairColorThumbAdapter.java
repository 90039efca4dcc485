/*
 * Lists hair-color thumbnail images from the assets and decodes one on request by index. It
 * implements only MaterialSource, so no material list comes with these thumbnails.
 */
package com.obvivex.libmakeup.adapter2;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.util.BitmapUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HairColorThumbAdapter implements MaterialSource {
    private List<String> thumbPaths;
    private Context context;

    public HairColorThumbAdapter(Context context) {
        this.context = context;

        // Starting with an empty list means a failed listing leaves a count of 0.
        thumbPaths = new ArrayList<>();
        try {
            String[] relativePaths = context.getAssets().list("makeup/hair_color_thumb");
            thumbPaths = new ArrayList<>();
            // Each bare name gets the folder prefix; six files give indices 0 to 5.
            for (String path : relativePaths)
                thumbPaths.add("makeup/hair_color_thumb/" + path);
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
         // Decodes afresh on every call; an index outside the list fails in List.get.
         return BitmapUtil.decodeAsset(context.getResources(), thumbPaths.get(index));
    }
}
