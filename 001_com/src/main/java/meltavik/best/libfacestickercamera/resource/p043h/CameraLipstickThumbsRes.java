/*
 * Lists the lipstick thumbnail asset paths by hand rather than by scanning a folder, and loads one
 * as a bitmap on request. The constructor fixes 54 entries in a set order, so getCount always
 * returns 54 and an index selects a path purely by position. Unlike the eyeline and eyeshadow
 * thumbnail classes, it exposes no material list.
 */
package meltavik.best.libfacestickercamera.resource.p043h;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.util.BitmapUtil;
import com.obvivex.libmakeup.p098d.ImagesRes;

import java.util.ArrayList;
import java.util.List;

/**
 * 口红缩略图资源接口的实现
 */
public class CameraLipstickThumbsRes implements ImagesRes {

    private Context context;
    /**
     * Filled only by the constructor, and its order is the index order that getBitmap uses.
     */
    private List<String> paths = new ArrayList<String>();

    /**
     * Nothing here checks that the files exist; a path is only used when getBitmap passes it to
     * BitmapUtil.loadBitmap.
     */
    public CameraLipstickThumbsRes(Context context) {
        this.context = context;
        // Each path joins a shared prefix with a two-digit file name, so index 0 maps to
        // thumb_00.png.
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "00.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "01.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "02.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "03.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "04.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "05.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "06.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "07.png");
        // Up to this entry the index equals the file number, so index 8 maps to thumb_08.png.
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "08.png");
        // The list moves from thumb_08.png straight to thumb_10.png, so from index 9 on, each file
        // number is one more than its index; for example, index 9 loads thumb_10.png.
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "10.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "11.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "12.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "13.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "14.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "15.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "16.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "17.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "18.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "19.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "20.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "21.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "22.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "23.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "24.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "25.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "26.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "27.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "28.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "29.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "30.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "31.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "32.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "33.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "34.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "35.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "36.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "37.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "38.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "39.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "40.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "41.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "42.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "43.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "44.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "45.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "46.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "47.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "48.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "49.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "50.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "51.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "52.png");
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "53.png");
        // This last entry sits at index 53, giving 54 paths in total, the same count as the colors
        // in CameraLipstickColorsRes.
        paths.add("cameramakeup/lipstick_thumb/thumb_" + "54.png");
    }

    @Override
    public int getCount() {
        // The count is fixed at 54 because the list is never changed after construction.
        return paths.size();
    }

    @Override
    public Bitmap getBitmap(int i) {
        // An index outside 0..53 throws from the List lookup before BitmapUtil is called.
        return BitmapUtil.loadBitmap(context.getResources(), paths.get(i));
    }
}
