/*
 * Gives a resource a second image, located by imageType and imageFileName, and fetches that image
 * over HTTP when it is ONLINE. For an ONLINE image, imageFileName holds a URL, and localFile maps
 * it to a file under the app's files directory. isImageResInLocal and getLocalImageBitmap look
 * only at that file, so they see the image only after downloadImageOnlineRes has succeeded. The
 * download runs on a new thread and reports back through a Handler on the main looper.
 */
package org.obvivex.lib.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A resource with an image of its own beside its icon (e.g. a frame or a sticker). An ONLINE image
 * is named by its URL and is usable once downloaded into the app's files (downloadImageOnlineRes).
 */
public class WBImageRes extends WBRes {
    /** Told on the main thread how a download ended. */
    public interface DownloadCallback {
        void onSuccess(String filePath);

        void onFailure();
    }

    private String imageFileName;
    /**
     * Defaults to ASSERT, so the image is read from the assets unless the type is set otherwise.
     */
    private LocationType imageType = LocationType.ASSERT;
    private boolean showLikeIcon;

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public LocationType getImageType() {
        return imageType;
    }

    public void setImageType(LocationType imageType) {
        this.imageType = imageType;
    }

    public boolean getIsShowLikeIcon() {
        return showLikeIcon;
    }

    public void setIsShowLikeIcon(boolean showLikeIcon) {
        this.showLikeIcon = showLikeIcon;
    }

    /** False only for an online image not yet downloaded. */
    public boolean isImageResInLocal(Context context) {
        if (imageType == LocationType.ONLINE) {
            File file = localFile(context);
            return file != null && file.exists();
        }
        return true;
    }

    public Bitmap getLocalImageBitmap() {
        if (imageType == LocationType.ONLINE) {
            // Uses the context field inherited from WBRes rather than a parameter, so a resource
            // whose context was never set gets null. For RES and ASSERT the image goes through
            // loadBitmap with resource id 0, which makes a RES image come back null.
            File file = localFile(context);
            return file != null && file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
        }
        return loadBitmap(imageType, imageFileName, 0);
    }

    /** Where the online image is kept: files/online_res/<hash of its URL>. */
    private File localFile(Context context) {
        if (context == null || imageFileName == null) {
            return null;
        }
        // The file name is the hex string of the URL's hashCode, so the same URL maps to the same
        // file on every call.
        return new File(new File(context.getFilesDir(), "online_res"), Integer.toHexString(imageFileName.hashCode()));
    }

    /** Downloads the image from its URL (imageFileName) on a worker thread. */
    public void downloadImageOnlineRes(final Context context, final DownloadCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = localFile(context);
                // ok is false, with no network call, when there is no context or no URL.
                final boolean ok = file != null && download(imageFileName, file);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (ok) {
                            callback.onSuccess(file.getPath());
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        }).start();
    }

    private static boolean download(String url, File target) {
        // Bytes go to a ".part" file first and are renamed to the target only after the whole body
        // has been read, so the target never holds half a download. On an exception the partial
        // file is deleted.
        File part = new File(target.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            target.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return part.renameTo(target);
        } catch (IOException | RuntimeException e) {
            part.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
