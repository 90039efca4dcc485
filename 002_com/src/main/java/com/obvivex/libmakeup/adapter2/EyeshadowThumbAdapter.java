/*
 * Provides eyeshadow thumbnails from the assets by index and the eyeshadow material list from the
 * shared storage. The count equals the listed file count, with no leading null.
 */
package com.obvivex.libmakeup.adapter2;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.online.model.LayerItem;
import com.obvivex.libbeautycommon.util.BitmapUtil;
import com.obvivex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EyeshadowThumbAdapter implements MaterialSource, MaterialListProvider {
    private List<String> thumbPaths;
    private Context context;

    public EyeshadowThumbAdapter(Context context) {
        this.context = context;

        try {
            // The bare names get the thumb folder prefix; eight files give indices 0 to 7.
            String[] relativePaths = context.getAssets().list("makeup/eyeshadow/thumb");
            thumbPaths = new ArrayList<>();
            for (String path : relativePaths)
                thumbPaths.add("makeup/eyeshadow/thumb/" + path);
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
        // A new bitmap is decoded from assets on each call.
        return BitmapUtil.decodeAsset(context.getResources(), thumbPaths.get(index));
    }

    @Override
    public List<LayerItem> getMaterials() {
        return WBMaterialResStorage.getSingletonInstance().getEyeshadowMaterialResList();
    }
}
