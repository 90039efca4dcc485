package org.obvivex.lib.bitmap.output.share;

import android.content.Context;

/** The text sent along with a shared image: the app's name and its store page. */
public class ShareText {
    protected ShareText() {
    }

    public static String getDefaultText(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label + " https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }
}
