/*
 * Lists the eye-contact thumbnail assets at construction and serves them as bitmaps by index, with
 * asset file k at index k and no leading placeholder. It also exposes the eye-contact material
 * list from the WBMaterialResStorage singleton, the same storage call CameraEyeContactRes passes
 * to its policy.
 */
package meltavik.best.libfacestickercamera.resource.eyecontact2;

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

public class CameraEyecontactThumbsRes implements ImagesRes, MaterialRes {

    /**
     * This is assigned only after the asset listing succeeds, so it stays null if list throws.
     */
    private List<String> thumbPaths;
    private Context context;

    public CameraEyecontactThumbsRes(Context context) {
        this.context = context;
        try {

            String[] files = context.getAssets().list("cameramakeup/eyecontact/thumb");
            thumbPaths = new ArrayList<>();
            for (String f : files) {
                thumbPaths.add("cameramakeup/eyecontact/thumb/" + f);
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
        // There is no bounds check here. The index must lie within 0..getCount()-1, or List.get
        // throws IndexOutOfBoundsException.
        return BitmapUtil.getBitmapFromAssets(context.getResources(),
                thumbPaths.get(index));
    }

    @Override
    public List<LayerItem> getMaterialResList() {
        return WBMaterialResStorage.getSingletonInstance().getEyecontactMaterialResList();
    }
}
