package com.obvivex.libbeautycommon.p090j;

/** The save result in the form the camera sticker preview uses. */
public class AsyncSaveToSdImplNew {

    public interface SaveCallback {
        void onSaveFailed(Exception e);

        void onSaveProgress(int progress);

        void onSaveDone(String path, android.net.Uri uri);
    }
}
