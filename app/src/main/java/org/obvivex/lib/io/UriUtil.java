package org.obvivex.lib.io;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/** Uris of picked or captured images. */
public class UriUtil {
    private UriUtil() {
    }

    /**
     * The image Uri of a picker or camera result: its data Uri, else the output Uri in its extras.
     * Null when there is none.
     */
    public static Uri fromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        if (data.getData() != null) {
            return data.getData();
        }
        Bundle extras = data.getExtras();
        if (extras == null) {
            return null;
        }
        Object output = extras.get(MediaStore.EXTRA_OUTPUT);
        if (output instanceof Uri) {
            return (Uri) output;
        }
        return null;
    }

    /** The file path behind a file or MediaStore Uri, or null. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
