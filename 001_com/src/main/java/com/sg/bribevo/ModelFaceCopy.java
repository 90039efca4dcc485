/*
 * Copies every entry of the "model" asset folder into a directory under public Pictures storage,
 * named from AppPackages.getAppName plus "Example". Files already present there are skipped. A
 * media scan is requested for each path it attempts. copyModelFiles stores the directory in a
 * static field that getModelDir then returns directly, so it should run before anything relies on
 * that cache.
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

import org.obvivex.lib.app.AppPackages;

public class ModelFaceCopy {
    /**
     * Written only by copyModelFiles; once non-null, getModelDir returns it without touching the
     * file system.
     */
    private static String modelDirPath;

    public ModelFaceCopy() {
    }

    public static void copyModelFiles(Context context) {
        String path = getModelDir(context);
        modelDirPath = path;

        String[] files;
        try {
            // An IOException from listing is printed and no files are copied.
            files = context.getAssets().list("model");
            String[] names = files;
            int count = files.length;

            for(int i = 0; i < count; ++i) {
                String file = names[i];
                // Each name maps asset "model/x" to "<dir>/x".
                copyAssetFile(context, "model" + "/" + file, file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private static void copyAssetFile(Context context, String assetPath, String name) {
        String filePath = getModelDir(context) + "/" + name;
        File file = new File(filePath);

        try {
            // Existing files are never overwritten, so each file is copied once and a changed
            // asset is not picked up later.
            if (!file.exists()) {
                // The empty file is created before copying, so the failure paths below delete it,
                // leaving no partial file that the exists() check would treat as done on the next
                // run.
                file.createNewFile();
                InputStream inputStream = context.getResources().getAssets().open(assetPath);

                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(filePath);

                    try {
                        // Copies in 2 KB chunks, writing only the len bytes each read returns.
                        byte[] b = new byte[2048];

                        int len;
                        while((len = inputStream.read(b)) != -1) {
                            fileOutputStream.write(b, 0, len);
                        }

                        fileOutputStream.flush();
                        fileOutputStream.close();
                        inputStream.close();
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (IOException e) {
                        // Deleting the partial file lets a later call retry this copy.
                        e.printStackTrace();
                        file.delete();

                        try {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException closeError) {
                                    closeError.printStackTrace();
                                }
                            }

                            fileOutputStream.close();
                            // A null MIME type makes the scanner infer the type from the
                            // extension, and the listener ignores the result.
                            MediaScannerConnection.scanFile(context, new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                        } catch (Throwable t) {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException closeError) {
                                    closeError.printStackTrace();
                                }
                            }

                            try {
                                fileOutputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }

                            // The rethrown error reaches the outer catch of Throwable, which
                            // discards it, so this method never throws to its caller.
                            throw t;
                        }
                    }

                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    file.delete();
                    MediaScannerConnection.scanFile(context, new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
                }

                // Runs after the copy and after either inner catch, so each new-file attempt ends
                // with a scan request.
                MediaScannerConnection.scanFile(context, new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
            }

        } catch (IOException e) {
            // Covers failure of createNewFile or of opening the asset.
            e.printStackTrace();
            file.delete();
            MediaScannerConnection.scanFile(context, new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } catch (Throwable t) {
        }
    }

    public static String getModelDir(Context context) {
        // The cached path is returned without checking that the directory still exists.
        if (modelDirPath != null) {
            return modelDirPath;
        } else {
            String packageName = AppPackages.getAppName(context.getPackageName());
            // For a name "Foo" this gives "<Pictures>/FooExample".
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/" + packageName + "Example";
            File file = new File(path);
            // Returns the path if it exists or mkdirs creates it with its parents, and null
            // otherwise. This branch does not fill the cache, so repeated calls redo the check.
            return !file.exists() && !file.mkdirs() ? null : path;
        }
    }
}
