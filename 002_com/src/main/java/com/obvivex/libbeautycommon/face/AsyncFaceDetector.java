/*
 * Runs face landmark detection on a still bitmap off the main thread and reports the result to a
 * listener on the main thread. Each call starts a new thread that holds this object's lock while
 * it creates and configures a fresh Facepp instance from a raw model resource, copies the bitmap's
 * pixels to a byte array, detects faces and releases the instance. Landmarks are scaled to the 0–1
 * range by the bitmap's width and height. The listener receives null when initialization throws or
 * when no face is found.
 */
package com.obvivex.libbeautycommon.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.obvivex.libbeautycommon.util.RawResourceReader;
import com.obvivex.libbeautycommon.R;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.megvii.facepp.sdk.Facepp;

import java.nio.ByteBuffer;

public class AsyncFaceDetector {
    private Facepp facepp;

    public void detectAsync(final Context context,final Bitmap bitmap,final OnFaceDetectedListener listener){
        Thread thread = new Thread(){
            @Override
            public void run() {
                super.run();
                final FaceInfo[] faceInfos;
                // The facepp field is replaced on every call, so the lock stops a second
                // concurrent call from swapping the instance while another thread is still
                // detecting with it.
                synchronized (AsyncFaceDetector.this) {
                try {
                    initFacepp(context);
                }catch (Throwable t){
                    t.printStackTrace();
                    // The failure is still delivered on the main thread so the caller gets a
                    // callback, and the early return skips detection with an instance that may not
                    // be usable.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onDetected(null);
                            }
                        }
                    });
                    return;
                }

                faceInfos = detectInBitmap(bitmap);
                }
                // The result is posted to the main looper so the listener can touch views
                // directly.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDetected(faceInfos);
                        }
                    }
                });
            }
        };
        thread.start();
    }

    /**
     * The buffer is sized to the bitmap's byte count and filled with raw pixels in the bitmap's
     * own config; for example, a 100×100 ARGB_8888 bitmap gives 40,000 bytes.
     */
    public byte[] toBytes(Bitmap bitmap) {
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        return buffer.array();
    }

    private void initFacepp(Context context) {
        facepp = new Facepp();
        byte[] mModelByte = RawResourceReader.readBytes(context, R.raw.megviifacepp_0_5_2_model);
        long expTime = Facepp.getApiExpirationMillis(context, mModelByte);
        Log.i("FaceDetect", "expireTime: " + expTime);
        facepp.init(context, mModelByte);
        Facepp.FaceppConfig faceppConfig = facepp.getFaceppConfig();
        faceppConfig.interval = 25;
        faceppConfig.minFaceSize = 50;
        faceppConfig.detectionMode = 0;
        facepp.setFaceppConfig(faceppConfig);
    }

    private FaceInfo[] detectInBitmap(Bitmap bitmap) {
        Facepp.Face[] faces = null;
        byte[] imageArrays = toBytes(bitmap);
        faces = facepp.detect(imageArrays, bitmap.getWidth(), bitmap.getHeight(), 3);

        // The native instance is released before returning null, as it is on the success path
        // below.
        if (faces.length < 1) {
            facepp.release();
            return null;
        }
        float imageWidth = bitmap.getWidth();
        float imageHeight = bitmap.getHeight();
        FaceInfo[] ret = new FaceInfo[faces.length];
        for (int i = 0; i < faces.length; i++) {
            FaceInfo faceinfo = new FaceInfo();
            // Room for 106 interleaved (x, y) pairs; the loop writes as many pairs as the face's
            // point array holds.
            float[] points = new float[106 * 2];
            facepp.getLandmark(faces[i], 106);
            for (int j = 0; j < faces[i].points.length; j++) {
                // Each coordinate is divided by the bitmap size; for example, x = 250 in a
                // 500-pixel-wide bitmap is stored as 0.5.
                points[j * 2] = faces[i].points[j].x / imageWidth;
                points[j * 2 + 1] = faces[i].points[j].y / imageHeight;
            }
            FacePoints ft = new FacePoints();
            ft.setPoints(points);
            faceinfo.facePoints = ft;
            faceinfo.index = faces[i].index;
            faceinfo.bounds = faces[i].rect;
            ret[i] = faceinfo;
        }
        facepp.release();
        return ret;
    }

    public interface OnFaceDetectedListener{
        void onDetected(FaceInfo[] faceInfos);
    }
}
