/*
 * Hands the bitmap, target folder and format to BitmapSaveTask.saveBitmap and adapts its
 * OnSaveListener to the sticker preview's SaveCallback, passing progress, failure, and the saved
 * path and content uri straight through.
 */
package com.obvivex.libbeautycommon.p090j;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.obvivex.libbeautycommon.util.BitmapSaveTask;

import org.obvivex.lib.bitmap.output.save.SaveDIR;

/** Saves a bitmap to a public folder: the library's BitmapSaveTask under the name its callers use. */
public class SaveToSDNew {

    /**
     * The callback must be non-null, since every save event calls it directly.
     */
    public static void saveImage(Context context, Bitmap bitmap, SaveDIR dir, Bitmap.CompressFormat format,
                                 final AsyncSaveToSdImplNew.SaveCallback callback) {
        BitmapSaveTask.saveBitmap(context, bitmap, dir, format, new BitmapSaveTask.OnSaveListener() {
            @Override
            public void onSavingProgress(int progress) {
                callback.onSaveProgress(progress);
            }

            @Override
            public void onSaveFail(Exception e) {
                // The exception reaches the caller as it came, unwrapped.
                callback.onSaveFailed(e);
            }

            @Override
            public void onSaveDone(String path, Uri uri) {
                callback.onSaveDone(path, uri);
            }
        });
    }
}
