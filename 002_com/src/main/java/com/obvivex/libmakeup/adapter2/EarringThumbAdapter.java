/*
 * Provides earring thumbnails from the assets by position and exposes the earring material list
 * from the shared storage. It adds no null slot, so its count equals the number of thumbnail files
 * listed.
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

public class EarringThumbAdapter implements MaterialSource, MaterialListProvider {
    private List<String> thumbPaths;
    private Context context;

    public EarringThumbAdapter(Context context) {
        this.context = context;
        try {
            // Each bare name from the listing is prefixed with the thumb folder; five thumbnail
            // files give a count of five.
            String[] relativePaths = this.context.getAssets().list("makeup/earring/thumb");
            thumbPaths = new ArrayList<>();
            for (String path : relativePaths)
                thumbPaths.add("makeup/earring/thumb/" + path);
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
        // The image is decoded from assets on every call and this class caches nothing, so
        // repeated requests for one index decode it again each time.
        return BitmapUtil.decodeAsset(context.getResources(), thumbPaths.get(index));
    }

    @Override
    public List<LayerItem> getMaterials() {
        return WBMaterialResStorage.getSingletonInstance().getEarringMaterialRes();
    }
}
