package org.obvivex.lib.bitmap.output.share;

import android.content.Context;

/** The name under which some parts read ShareText's default text. */
public class ShareTextUtil extends ShareText {
    private ShareTextUtil() {
    }

    public static String getShareText(Context context) {
        return getDefaultText(context);
    }
}
