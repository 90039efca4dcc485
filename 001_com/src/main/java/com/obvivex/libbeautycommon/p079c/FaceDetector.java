/*
 * Detects faces in a still Bitmap. detectAsync runs init and then detect on a worker thread while
 * locked on the detector, and posts the result to the main thread. Each run builds a new Facepp
 * from the raw model, detects faces, normalizes the landmarks by the bitmap size, and releases the
 * SDK instance before returning, so init must come before every detect. The callback receives null
 * when no face is found or when anything is thrown.
 */
package com.obvivex.libbeautycommon.p079c;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.belnonex.photo.camera.beauty.pro.R;
import com.megvii.facepp.sdk.Facepp;
import com.p048a.p049a.p050a.ConUtil;

import java.nio.ByteBuffer;

public class FaceDetector {

    private Facepp facepp;

    /**
     * The lock on the detector serializes concurrent calls on the same object. This matters
     * because init replaces the facepp field and detect releases it. Any Throwable, errors
     * included, leads to a null callback on the main thread.
     */
    public void detectAsync(final Context context, final Bitmap bitmap, final FaceCallback callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    final SgFaceInfo[] infos;
                    synchronized (FaceDetector.this) {
                        init(context);
                        infos = detect(bitmap);
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFacesDetected(infos);
                            }
                        }
                    });
                } catch (Throwable e) {
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFacesDetected(null);
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Copies the pixels in the bitmap's own config and row layout. For example, a 100×100
     * ARGB_8888 bitmap gives 40,000 bytes.
     */
    public byte[] bitmapToBytes(Bitmap bitmap) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(byteBuffer);
        return byteBuffer.array();
    }

    /**
     * A new Facepp is created on every call. This still-image setup uses detectionMode 0 and a 50
     * px minimum face size, where the camera detector uses 1 and 100.
     */
    public void init(Context context) {
        facepp = new Facepp();
        byte[] data = ConUtil.readRawResource(context, R.raw.megviifacepp_0_5_2_model);
        // The model's expiration time is only logged and is not checked.
        long time = Facepp.getApiExpirationMillis(context, data);
        Log.i("lucaface", "expireTime: " + time);
        facepp.init(context, data);
        Facepp.FaceppConfig config = facepp.getFaceppConfig();
        config.interval = 25;
        config.minFaceSize = 50;
        config.detectionMode = 0;
        facepp.setFaceppConfig(config);
    }

    /**
     * Landmarks are only divided by the bitmap size, with no flipping. Example: a point at (150,
     * 100) in a 600×400 bitmap becomes (0.25, 0.25).
     */
    public SgFaceInfo[] detect(Bitmap bitmap) {
        Facepp.Face[] faces = facepp.detect(bitmapToBytes(bitmap), bitmap.getWidth(), bitmap.getHeight(), 3);
        if (faces.length < 1) {
            facepp.release();
            return null;
        }
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        SgFaceInfo[] sgFaceInfos = new SgFaceInfo[faces.length];
        for (int i = 0; i < faces.length; i++) {
            SgFaceInfo sgFaceInfo = new SgFaceInfo();
            float[] points = new float[212];
            facepp.getLandmark(faces[i], 106);
            for (int k = 0; k < faces[i].points.length; k++) {// 手机坐标系统转Opengl，坐标值得归一
                points[k + k] = faces[i].points[k].x / width;
                points[k + k + 1] = faces[i].points[k].y / height;
            }
            FacePoints fp = new FacePoints();
            fp.setPoints(points);
            sgFaceInfo.facePoints = fp;
            // The SDK's index and face rectangle are copied through unchanged.
            sgFaceInfo.index = faces[i].index;
            sgFaceInfo.bounds = faces[i].rect;
            sgFaceInfos[i] = sgFaceInfo;
        }
        // Released after every run, and also when no face is found.
        facepp.release();
        return sgFaceInfos;
    }

    public interface FaceCallback {
        void onFacesDetected(SgFaceInfo[] sgFaceInfos);
    }

}
