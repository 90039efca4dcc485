/*
 * Lists the eyelash thumbnail assets at construction and serves them as bitmaps by index, with
 * asset file k at index k and no placeholder. It also exposes the eyelash material list from the
 * WBMaterialResStorage singleton, the same storage call CameraEyelashsRes passes to its policy.
 */
package meltavik.best.libfacestickercamera.resource.eyelash2;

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

public class CameraEyelashThumbsRes implements ImagesRes, MaterialRes {

    private List<String> thumbPaths;
    private Context context;
    public CameraEyelashThumbsRes(Context context) {
        this.context = context;
        try {
            // Reaches the AssetManager through getResources. thumbPaths is assigned only once this
            // listing succeeds, so on IOException it stays null.
            String[] files = this.context.getResources().getAssets().list("cameramakeup/eyelash/thumb");
            thumbPaths = new ArrayList<>();
            for (String f : files) {
                thumbPaths.add("cameramakeup/eyelash/thumb/" + f);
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
        // The index must be within 0..getCount()-1, because there is no bounds check.
        return BitmapUtil.getBitmapFromAssets(context.getResources(),
                thumbPaths.get(index));
    }

    @Override
    public List<LayerItem> getMaterialResList() {
        return WBMaterialResStorage.getSingletonInstance().getEyelashMaterialResList();
    }
}
