/*
 * Shares a bitmap through ShareToApp with no target package, the title "share" and empty default
 * text.
 */
package com.obvivex.libbeautycommon.p090j.p092b;

import android.app.Activity;
import android.graphics.Bitmap;

public class ShareToNoTagApp {
    public static void share(Activity activity,Bitmap shareBitmap) {
        ShareToApp.shareImageToApp(activity,null, "share", "", shareBitmap);
    }

}
