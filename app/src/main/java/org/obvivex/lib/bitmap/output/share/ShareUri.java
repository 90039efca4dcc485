package org.obvivex.lib.bitmap.output.share;

import android.app.Activity;
import android.net.Uri;

import com.obvivex.libbeautycommon.p090j.p092b.ShareToApp;

/** Sends an image Uri to an app (the job of ShareToApp.shareUriToApp). */
public class ShareUri {
    private ShareUri() {
    }

    public static boolean shareToApp(Activity activity, String packageName, String title, String text, Uri uri) {
        return ShareToApp.shareUriToApp(activity, packageName, title, text, uri);
    }
}
