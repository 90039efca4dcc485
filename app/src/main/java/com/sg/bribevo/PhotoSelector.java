package com.sg.bribevo;

import android.content.Context;

/**
 * Start-up of the photo selector: copies the model face photos out of the assets into their
 * folder (ModelAssets), on a worker thread, so the selector lists them beside the user's photos.
 */
public class PhotoSelector {
    private PhotoSelector() {
    }

    public static void init(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ModelAssets.copyModels(context.getApplicationContext());
            }
        }).start();
    }
}
