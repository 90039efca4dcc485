/*
 * Serves face contour thumbnails from the makeup/face_contour_pattern_thumb assets by index, and
 * hands out the contour material list by asking WBMaterialResStorage on each call instead of
 * caching it here. Thumbnails and materials are separate lists, and nothing in this class ties an
 * index in one to an index in the other.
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

/**
 * 美型素材
 */
public class FaceContourProvider implements MaterialSource, MaterialListProvider {

    private Context context;
    private List<String> thumbPaths;

    public FaceContourProvider(Context context) {
        this.context = context;
        try {
            // Assets are listed through getResources().getAssets() here, and thumbPaths is first
            // assigned inside this try.
            String[] paths = this.context.getResources().getAssets().list("makeup/face_contour_pattern_thumb");
            thumbPaths = new ArrayList<>();
            for (String path: paths) {
                thumbPaths.add("makeup/face_contour_pattern_thumb/" + path);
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
        return WBMaterialResStorage.getSingletonInstance().getContourMaterialResList();
    }
}
