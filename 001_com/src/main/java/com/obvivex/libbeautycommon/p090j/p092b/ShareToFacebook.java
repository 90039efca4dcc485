/*
 * Shares a bitmap to the Facebook package through ShareToApp with the title sharefb and the
 * default share text, and drops the boolean result.
 */
package com.obvivex.libbeautycommon.p090j.p092b;

import android.app.Activity;
import android.graphics.Bitmap;

import org.obvivex.lib.bitmap.output.share.ShareText;
import org.obvivex.lib.packages.OtherAppPackages;

public class ShareToFacebook {
    public static void share(Activity activity,Bitmap shareBitmap) {
        ShareToApp.shareImageToApp(activity,OtherAppPackages.FACEBOOK_PACKAGE, "sharefb", ShareText.getDefaultText(activity),shareBitmap);
    }

}
