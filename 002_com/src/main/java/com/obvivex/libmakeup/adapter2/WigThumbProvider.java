/*
 * Serves wig thumbnails from the makeup/wig/thumb assets by index and returns the downloaded wig
 * material list from WBMaterialResStorage. Index 0 is the first thumbnail; unlike WigProvider
 * there is no null slot.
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

public class WigThumbProvider implements MaterialSource, MaterialListProvider {

    private Context context;
    private List<String> thumbPaths;

    public WigThumbProvider(Context context) {
        this.context = context;
        thumbPaths = new ArrayList<>();

        try {
            String[] paths = this.context.getAssets().list("makeup/wig/thumb");
            thumbPaths = new ArrayList<>();
            for (String path: paths) {
                thumbPaths.add("makeup/wig/thumb/" + path);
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

    @Override
    public List<LayerItem> getMaterials() {
        return WBMaterialResStorage.getSingletonInstance().getWigMaterialResList();
    }

    /**
     * Returns the field itself rather than a copy, so any change a caller makes to it also changes
     * what getCount and getBitmap see.
     */
    public List<String> getThumbPaths() {
        return thumbPaths;
    }
}
