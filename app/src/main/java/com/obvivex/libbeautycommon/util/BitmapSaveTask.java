/*
 * Runs one save as an AsyncTask on the shared thread pool. The background step checks the bitmap,
 * makes the folder, compresses the bitmap to a timestamped file and registers it in the media
 * store, sending progress 10, 90 and 100. It keeps the file and any exception in fields. The
 * main-thread callbacks then hand the listener either the path and uri or that exception. save()
 * only wraps a SaveCallback into an OnSaveListener, mapping each method to its counterpart.
 */
package com.obvivex.libbeautycommon.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import org.obvivex.lib.bitmap.output.save.SaveDIR;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Writes a bitmap as a new JPEG or PNG file into a folder named after the app inside a public
 * folder (DCIM, Pictures), enters it in the media store, and reports the file path and its uri
 * on the main thread.
 */
public class BitmapSaveTask extends AsyncTask<Void, Integer, Uri> {
    private static final String TAG = "BitmapSaveTask";

    /** Save result, in the form the makeup screen uses. */
    public interface SaveCallback {
        void onSaved(String path, Uri uri);

        void onProgress(int progress);

        void onError(Exception e);
    }

    /** Save result, in the form the sticker preview uses. */
    public interface OnSaveListener {
        void onSavingProgress(int progress);

        void onSaveFail(Exception e);

        void onSaveDone(String path, Uri uri);
    }

    private final Context context;
    private final Bitmap bitmap;
    private final SaveDIR dir;
    private final Bitmap.CompressFormat format;
    private final OnSaveListener listener;
    /**
     * Set in doInBackground and read in onPostExecute; AsyncTask makes the background writes
     * visible on the main thread.
     */
    private File file;
    /**
     * Holds the exception caught in the background, passed to onSaveFail; it is null when the task
     * succeeded.
     */
    private Exception error;

    public BitmapSaveTask(Context context, Bitmap bitmap, SaveDIR dir, Bitmap.CompressFormat format, OnSaveListener listener) {
        // Keeps the application context when there is one, so a running save does not hold on to
        // an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.bitmap = bitmap;
        this.dir = dir;
        this.format = format;
        this.listener = listener;
    }

    /**
     * The callback is called without a null check, so it must not be null.
     */
    public static void save(Context context, Bitmap bitmap, SaveDIR dir, Bitmap.CompressFormat format, final SaveCallback callback) {
        saveBitmap(context, bitmap, dir, format, new OnSaveListener() {
            @Override
            public void onSavingProgress(int progress) {
                callback.onProgress(progress);
            }

            @Override
            public void onSaveFail(Exception e) {
                callback.onError(e);
            }

            @Override
            public void onSaveDone(String path, Uri uri) {
                callback.onSaved(path, uri);
            }
        });
    }

    public static void saveBitmap(Context context, Bitmap bitmap, SaveDIR dir, Bitmap.CompressFormat format, OnSaveListener listener) {
        // The thread-pool executor lets several saves run at once instead of queuing behind other
        // AsyncTasks.
        new BitmapSaveTask(context, bitmap, dir, format, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Uri doInBackground(Void... params) {
        try {
            // A null or recycled bitmap reaches the listener as onSaveFail with this exception.
            if (bitmap == null || bitmap.isRecycled()) {
                throw new IllegalStateException("no bitmap to save");
            }
            File folder = new File(dir.getDirectory(), context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
            if (!folder.exists() && !folder.mkdirs()) {
                throw new IllegalStateException("can't make " + folder);
            }
            boolean png = format == Bitmap.CompressFormat.PNG;
            // The name is IMG_ plus the current milliseconds; two saves in the same millisecond
            // get the same name and the later one overwrites the file. Every format other than PNG
            // is named .jpg.
            file = new File(folder, "IMG_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));
            publishProgress(10);
            OutputStream out = new FileOutputStream(file);
            try {
                // Quality 100; PNG, being lossless, ignores the quality value.
                bitmap.compress(format, 100, out);
            } finally {
                // Closed in finally so the file handle is released even when compress throws.
                out.close();
            }
            publishProgress(90);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.Media.MIME_TYPE, png ? "image/png" : "image/jpeg");
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            Uri uri = null;
            try {
                // A media store failure is only logged; the save still succeeds, with the file uri
                // returned below instead.
                uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e) {
                Log.w(TAG, "media store", e);
            }
            publishProgress(100);
            return uri != null ? uri : Uri.fromFile(file);
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (listener != null) {
            listener.onSavingProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Uri uri) {
        if (listener == null) {
            return;
        }
        // Null is returned only by the catch above, so error is set here.
        if (uri == null) {
            listener.onSaveFail(error);
        } else {
            listener.onSaveDone(file.getAbsolutePath(), uri);
        }
    }
}
