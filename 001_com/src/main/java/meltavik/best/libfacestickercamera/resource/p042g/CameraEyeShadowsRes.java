/*
 * Builds the eyeshadow effect image list and passes it, along with the eyeshadow materials from
 * the singleton storage, to an ImagesResPolicy. After construction, every count, bitmap and
 * availability query is forwarded to that policy unchanged.
 */
package meltavik.best.libfacestickercamera.resource.p042g;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libmakeup.data.WBMaterialResStorage;
import com.obvivex.libmakeup.p098d.ImagesRes;
import com.obvivex.libmakeup.p098d.ImagesResPolicy;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 眼影的资源接口的实现
 */
public class CameraEyeShadowsRes implements ImagesRes {

    private ImagesResPolicy imagesResPolicy;

    public CameraEyeShadowsRes(Context context) {
        imagesResPolicy = new ImagesResPolicy(context);
        ArrayList<String> paths = new ArrayList<String>();
        // A leading null entry takes index 0, so the asset files returned by list() occupy indexes
        // 1 onward in their returned order.
        paths.add(null);
        try {
            String[] list = context.getAssets().list("cameramakeup/eyeshadow/res");
            int length = list.length;
            for (int i = 0; i < length; i++) {
                paths.add("cameramakeup/eyeshadow/res/" + list[i]);
            }
        } catch (IOException e) {
            // The exception is only printed, and construction continues with the null-only list.
            e.printStackTrace();
        }
        imagesResPolicy.setPaths(paths);
        // CameraEyeshadowThumbsRes returns its material list through this same accessor.
        imagesResPolicy.setMaterials(
                WBMaterialResStorage.getSingletonInstance().getEyeshadowMaterialResList());
    }

    @Override
    public int getCount() {
        return imagesResPolicy.getCount();
    }

    @Override
    public Bitmap getBitmap(int i) {
        return imagesResPolicy.getBitmap(i);
    }

    public boolean isAvailable(int i) {
        return imagesResPolicy.isAvailable(i);
    }
}
