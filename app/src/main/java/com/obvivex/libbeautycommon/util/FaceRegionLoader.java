package com.obvivex.libbeautycommon.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.R;
import com.obvivex.libbeautycommon.callback.BitmapCallback;
import com.obvivex.libbeautycommon.d.GPUImageACNEHighPassImageFilter;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.face.FaceRegionMarker;
import com.obvivex.libbeautycommon.mask.FaceShadowEffect;
import com.obvivex.libbeautycommon.render.FilterTask;

import org.obvivex.lib.filter.OnPostFilteredListener;

/**
 * Builds the three region images the makeup filters need from a photo and its face points: the
 * face mask (outline without eyes and lips) right away, then the hair and skin regions marked
 * from it, and the high-pass image of skin marks, each handed to the callback on the main thread.
 * The current face of FaceDataHolder must be the face of these points.
 */
public class FaceRegionLoader {
    private final Context context;
    private final Bitmap src;
    private final FacePoints facePoints;
    private final BitmapCallback callback;

    private FaceRegionLoader(Context context, Bitmap src, FacePoints facePoints, BitmapCallback callback) {
        this.context = context;
        this.src = src;
        this.facePoints = facePoints;
        this.callback = callback;
    }

    /** The loader of these regions; start() builds them. */
    public static FaceRegionLoader load(Context context, Bitmap src, FacePoints facePoints, BitmapCallback callback) {
        return new FaceRegionLoader(context, src, facePoints, callback);
    }

    public void start() {
        Bitmap faceMask = new FaceShadowEffect(src.copy(Bitmap.Config.ARGB_8888, true)).getBitmap();
        callback.onBitmapReady(faceMask);

        Bitmap fullMask = Bitmap.createScaledBitmap(faceMask, src.getWidth(), src.getHeight(), true);
        new FaceRegionMarker(src, fullMask, facePoints).start(new FaceRegionMarker.ResultListener() {
            @Override
            public void onResult(Bitmap result) {
                callback.onBitmapChanged(result);
            }
        });

        GPUImageACNEHighPassImageFilter marks =
                new GPUImageACNEHighPassImageFilter(RawResourceReader.readText(context, R.raw.remove_acne));
        marks.setTexelSize(1f / src.getWidth(), 1f / src.getHeight());
        FilterTask.execute(src, marks, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bmp) {
                callback.onBitmapSaved(bmp);
            }
        });
    }
}
