/*
 * Lists the eyeshadow thumbnail images under the assets folder, loads one as a bitmap by position,
 * and exposes the eyeshadow material list from the singleton storage. The path list is built once
 * in the constructor and is never changed afterwards.
 */
package meltavik.best.libfacestickercamera.resource.p042g;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.online.model.LayerItem;
import com.obvivex.libbeautycommon.util.BitmapUtil;
import com.obvivex.libmakeup.data.WBMaterialResStorage;
import com.obvivex.libmakeup.p098d.ImagesRes;
import com.obvivex.libmakeup.p098d.MaterialRes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 眼影的缩略图资源接口的实现
 */
public class CameraEyeshadowThumbsRes implements ImagesRes, MaterialRes {

    private Context context;
    private List<String> paths;

    public CameraEyeshadowThumbsRes(Context context) {
        this.context = context;
        try {
            String[] list = context.getAssets().list("cameramakeup/eyeshadow/thumb");
            paths = new ArrayList<String>();
            int length = list.length;
            for (int i = 0; i < length; i++) {
                // Asset names come back without the folder, so the prefix is added here to give
                // each entry a full asset path.
                paths.add("cameramakeup/eyeshadow/thumb/" + list[i]);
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
    public Bitmap getBitmap(int i) {
        // The index goes straight into the List, so it must lie within 0..getCount()-1.
        return BitmapUtil.loadBitmap(context.getResources(), paths.get(i));
    }

    @Override
    public List<LayerItem> getMaterialResList() {
        // This is the same accessor that CameraEyeShadowsRes uses to feed its ImagesResPolicy.
        return WBMaterialResStorage.getSingletonInstance().getEyeshadowMaterialResList();
    }
}
