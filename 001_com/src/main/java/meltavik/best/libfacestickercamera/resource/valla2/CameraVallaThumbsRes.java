/*
 * Lists the valla thumbnail assets once at construction and returns them as bitmaps by index.
 * Asset file k sits at index k with no leading placeholder, unlike the null-led list in
 * CameraVallaRes.
 */
package meltavik.best.libfacestickercamera.resource.valla2;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.util.BitmapUtil;
import com.obvivex.libmakeup.p098d.ImagesRes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraVallaThumbsRes implements ImagesRes {

    private List<String> thumbPaths = new ArrayList<>();
    private Context context;
    public CameraVallaThumbsRes(Context context) {
        this.context = context;
        try {
            String[] files = context.getAssets().list("cameramakeup/valla/thumb");
            for (String f : files) {
                thumbPaths.add("cameramakeup/valla/thumb/" + f);
            }
        } catch (IOException e) {
            // On failure the list stays empty, so getCount returns 0 and any getBitmap call throws
            // IndexOutOfBoundsException.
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
