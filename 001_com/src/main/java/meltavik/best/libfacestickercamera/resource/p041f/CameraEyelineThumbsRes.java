/*
 * Lists the eyeline thumbnail images bundled in the app assets and loads one as a bitmap by
 * position, and also exposes the eyeline material list from the singleton storage. Paths are
 * collected once in the constructor, so getCount and getBitmap reflect the asset folder as it was
 * at construction time.
 */
package meltavik.best.libfacestickercamera.resource.p041f;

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
 * 描边的缩略图资源接口的实现
 */
public class CameraEyelineThumbsRes implements ImagesRes, MaterialRes {

    private Context context;
    /**
     * Initialized at declaration, so it stays an empty list and getCount returns 0 if listing the
     * assets throws.
     */
    private List<String> paths = new ArrayList<String>();

    public CameraEyelineThumbsRes(Context context) {
        this.context = context;
        try {
            String[] list = context.getAssets().list("cameramakeup/eyeline/thumb");
            int length = list.length;
            for (int i = 0; i < length; i++) {
                // list() returns names relative to the folder, so the folder is prepended to form
                // a full asset path.
                paths.add("cameramakeup/eyeline/thumb/" + list[i]);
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
        // An index outside 0..getCount()-1 throws from the List lookup before anything is loaded.
        return BitmapUtil.loadBitmap(context.getResources(), paths.get(i));
    }

    @Override
    public List<LayerItem> getMaterialResList() {
        // CameraEyelinesRes uses the same singleton accessor when it sets its policy's materials.
        return WBMaterialResStorage.getSingletonInstance().getEyelineMaterialResList();
    }
}
