/*
 * Lists the blush thumbnail images in the app assets once, at construction, and serves them by
 * index as bitmaps through getCount and getBitmap. The asset file at listing position k sits at
 * index k, with no leading placeholder.
 */
package meltavik.best.libfacestickercamera.resource.blush;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.util.BitmapUtil;
import com.obvivex.libmakeup.adapter2.MaterialSource;
import com.obvivex.libmakeup.p098d.ImagesRes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraBlushThumbsRes implements ImagesRes, MaterialSource {
    private List<String> thumbPaths = new ArrayList<>();
    private Context context;
    public CameraBlushThumbsRes(Context context) {
        this.context = context;
        try {
            String[] files = this.context.getAssets().list("cameramakeup/blush/thumb");
            thumbPaths = new ArrayList<>();
            for (String f : files) {
                thumbPaths.add("cameramakeup/blush/thumb/" + f);
            }
        } catch (IOException e) {
            // If listing fails, the field keeps its initial empty list, so getCount returns 0.
            e.printStackTrace();
        }

    }

    @Override
    public int getCount() {
        return thumbPaths.size();
    }

    @Override
    public Bitmap getBitmap(int index) {
        return BitmapUtil.getBitmapFromAssets(context.getResources(),
         thumbPaths.get(index));
    }
}
