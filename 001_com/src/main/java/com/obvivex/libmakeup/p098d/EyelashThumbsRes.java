/*
 * Lists the eyelash thumbnail folder in the assets at construction and loads bitmaps by position.
 * It also returns the eyelash material list from WBMaterialResStorage.
 */
package com.obvivex.libmakeup.p098d;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.online.model.LayerItem;
import com.obvivex.libbeautycommon.util.BitmapUtil;
import com.obvivex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EyelashThumbsRes implements ImagesRes, MaterialRes {

    private Context context;
    /**
     * Created only after listing succeeds. If listing throws, it stays null, and getCount and
     * getBitmap throw NullPointerException.
     */
    private List<String> paths;

    public EyelashThumbsRes(Context context) {
        this.context = context;

        try {
            // Reaches the assets through getResources(). Listing is the same as in the other
            // thumbnail classes.
            String[] fileNames = this.context.getResources().getAssets().list("makeup/eyelash/thumb");

            paths = new ArrayList<>();
            for (String fileName : fileNames) {
                paths.add("makeup/eyelash/thumb/" + fileName);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Bitmap getBitmap(int index) {
        // No bounds check: an index outside 0..getCount()-1 throws from paths.get.
        return BitmapUtil.loadFromAssets(context.getResources(), paths.get(index));
    }

    @Override
    public List<LayerItem> getMaterialResList() {
        return WBMaterialResStorage.getSingletonInstance().getEyelashMaterialResList();
    }
}
