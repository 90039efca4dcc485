/*
 * Lists the blush overlay images in the app assets at construction and serves them by index as
 * bitmaps. A leading null entry means index 0 holds no path and asset file k sits at index k+1.
 * getBitmap and isIndexValid use the same 0..count-1 bound, and getCount includes the null slot.
 */
package meltavik.best.libfacestickercamera.resource.blush;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.util.BitmapUtil;
import com.obvivex.libmakeup.p098d.ImagesRes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraBlushsRes implements ImagesRes {

    private List<String> resPaths = new ArrayList<>();
    private Context context;
    public CameraBlushsRes(Context context) {
        this.context = context;
        try {
            String[] files = this.context.getAssets().list("cameramakeup/blush/res");
            resPaths = new ArrayList<>();
            // The null slot is added before the files, so an empty folder still gives a count of
            // 1. If list throws, the field keeps its empty initial list and the count is 0.
            resPaths.add(null);
            for (String f : files) {
                resPaths.add("cameramakeup/blush/res/" + f);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return resPaths.size();
    }

    @Override
    public Bitmap getBitmap(int index) {
        if(index<0||index>=resPaths.size())
            return null;
        return BitmapUtil.getBitmapFromAssets(context.getResources(),
         resPaths.get(index));
    }

    public boolean isIndexValid(int index) {
        if(index<0||index>=resPaths.size())
            return false;
        return true;
    }
}
