package com.obvivex.libbeautycommon.download.downloader;

import com.obvivex.libbeautycommon.online.http.FileDownloadTask;

/** A material download's listener in the form the camera store list uses. */
public class Downloader {

    public interface Callback {
        void onProgress(Integer... values);

        void onResult(Object result);

        void onFailed();
    }

    /** The same callback as the library's file download listener. */
    public static FileDownloadTask.DownloadListener wrap(final Callback callback) {
        return new FileDownloadTask.DownloadListener() {
            @Override
            public void onProgress(Integer... values) {
                callback.onProgress(values);
            }

            @Override
            public void onDownloadFinished(Object result) {
                callback.onResult(result);
            }

            @Override
            public void onDownloadFailed() {
                callback.onFailed();
            }
        };
    }
}
