package com.obvivex.libbeautycommon.net.download;

import com.obvivex.libbeautycommon.online.http.FileDownloadTask;

/** A material download's listener in the form the camera sticker store uses. */
public class DownloadTask {

    public interface DownloadListener {
        void onProgressUpdate(Integer... values);

        void onResult(Object result);

        void onFailure();
    }

    /** The same callback as the library's file download listener. */
    public static FileDownloadTask.DownloadListener wrap(final DownloadListener listener) {
        return new FileDownloadTask.DownloadListener() {
            @Override
            public void onProgress(Integer... values) {
                listener.onProgressUpdate(values);
            }

            @Override
            public void onDownloadFinished(Object result) {
                listener.onResult(result);
            }

            @Override
            public void onDownloadFailed() {
                listener.onFailure();
            }
        };
    }
}
