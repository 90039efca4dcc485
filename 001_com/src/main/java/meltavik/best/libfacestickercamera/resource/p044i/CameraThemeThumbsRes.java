/*
 * Lists the theme thumbnail images bundled under the cameramakeup/zhuti/thumb asset folder once,
 * at construction, then serves them by position as bitmaps. The material list comes from the
 * shared WBMaterialResStorage singleton rather than from those assets.
 */
package meltavik.best.libfacestickercamera.resource.p044i;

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

public class CameraThemeThumbsRes implements ImagesRes, MaterialRes {

    private List<String> imagePaths = new ArrayList<>();
    private Context context;

    public CameraThemeThumbsRes(Context context) {
        this.context = context;
        try {
            // If listing fails, the IOException is only printed and imagePaths stays the empty
            // list from its initializer, so getCount returns 0.
            String[] files = this.context.getAssets().list("cameramakeup/zhuti/thumb");
            imagePaths = new ArrayList<>();
            for (int i = 0, len = files.length; i < len; i++) {
                imagePaths.add("cameramakeup/zhuti/thumb/" + files[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public Bitmap getBitmap(int idx) {
        // idx indexes the listing order captured in the constructor; an index outside
        // 0..getCount()-1 makes List.get throw.
        return BitmapUtil.getImageFromAssets(
                context.getResources(), imagePaths.get(idx));
    }

    @Override
    public List<LayerItem> getMaterialResList() {
        return WBMaterialResStorage.getSingletonInstance().getZhutiMaterialResList();
    }
}
