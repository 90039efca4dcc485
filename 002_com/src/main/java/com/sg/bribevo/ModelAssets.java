/*
 * Copies each file under the "model" assets folder into a folder under the public Pictures
 * directory, named from the package name plus "Example", and asks the media scanner to index each
 * file. Files already present are skipped, so a run after the first copies only what is missing.
 * The folder path is cached in modelDir only by copyModels; getModelDir computes it again on each
 * call until then.
 */
package com.sg.bribevo;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.obvivex.lib.naming.PackageNameUtil;

public class ModelAssets {
    public static void copyModels(Context context) {
        // Caches the folder for later getModelDir calls; if it cannot be created the cache stays
        // null and later calls try again.
        modelDir = getModelDir(context);
        try {
            // Names come back relative to "model", hence the prefix added when each asset is
            // opened.
            String ff[] = context.getAssets().list("model");

            for (String name : ff) {
                copyAsset(context, "model/" + name, name);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void copyAsset(Context context, String path, String name) {
        FileOutputStream out = null;
        InputStream in = null;
        String aname = getModelDir(context) + "/" + name;

        File file = new File(aname);
        // An existing file counts as copied and is not refreshed; a failed copy deletes its file
        // so a later run retries it.
        if (file.exists()) {
            return;
        }
        try {
            file.createNewFile();
            in = context.getResources().getAssets().open(path);
            out = new FileOutputStream(aname);
            // Copies in 2048-byte chunks until read returns -1 at the end of the asset.
            byte[] buffer = new byte[2048];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            out.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        } finally {
            // Closes the streams when the copy failed partway; after a successful copy they are
            // already closed above.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Lets the MediaStore, and galleries that read it, list the file; the completion callback
        // does nothing.
        MediaScannerConnection.scanFile(
                context,
                new String[]{aname}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                }
        );
    }

    /**
     * Set only by copyModels.
     */
    private static String modelDir;

    /**
     * Returns null when the folder is absent and mkdirs fails.
     */
    public static String getModelDir(Context context) {
        if (modelDir != null) {
            return modelDir;
        }
        String name = PackageNameUtil.toDirName(context.getPackageName());
        String dirPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).toString() + "/" + name + "Example";
        File dir = new File(dirPath);

        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }

        return dirPath;
    }
}
