/*
 * Reads a raw Android resource fully into a byte array, returning null if reading fails, and
 * exposes a public static wake lock field.
 */
package com.p048a.p049a.p050a;

import android.content.Context;
import android.os.PowerManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ConUtil {
    public static PowerManager.WakeLock wakeLock;

    public ConUtil() {
    }

    public static byte[] readRawResource(Context context, int resId) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];

        try {
            InputStream in = context.getResources().openRawResource(resId);

            int read;
            // read returns -1 only at end of stream, and each pass writes just the count read, so
            // a final partial chunk of, say, 300 bytes adds no stale buffer bytes.
            while((read = in.read(buffer)) != -1) {
                byteStream.write(buffer, 0, read);
            }

            byteStream.close();
            return byteStream.toByteArray();
        } catch (IOException e) {
            // Callers must check for null, since I/O failure is not rethrown.
            return null;
        }
    }
}
