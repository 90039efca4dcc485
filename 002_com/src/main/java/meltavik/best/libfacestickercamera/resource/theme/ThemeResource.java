/*
 * Lists the theme thumbnail images found in an asset folder when constructed and serves them as
 * decoded bitmaps by position, while the material list comes separately from the shared
 * WBMaterialResStorage singleton. getCount counts only the asset thumbnails, not the entries
 * returned by getMaterials.
 */
package meltavik.best.libfacestickercamera.resource.theme;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.online.model.LayerItem;
import com.obvivex.libbeautycommon.util.BitmapUtil;
import com.obvivex.libmakeup.adapter2.MaterialListProvider;
import com.obvivex.libmakeup.adapter2.MaterialSource;
import com.obvivex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ThemeResource implements MaterialSource, MaterialListProvider {
    private Context context;
    private List<String> paths;

    public ThemeResource(Context context) {
        this.context = context;
        paths = new ArrayList<>();
        try {
            String[] list = context.getAssets().list("cameramakeup/zhuti/thumb");
            paths = new ArrayList<>();
            for(String l : list) {
                paths.add("cameramakeup/zhuti/thumb/" + l);
            }
        } catch (IOException e) {
            // If listing fails the list stays empty, so getCount returns 0 and any getBitmap index
            // throws.
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Bitmap getBitmap(int i) {
        return BitmapUtil.decodeAsset(context.getResources(), paths.get(i));
    }

    @Override
    public List<LayerItem> getMaterials() {
        return WBMaterialResStorage.getSingletonInstance().getZhutiMaterialResList();
    }
}
