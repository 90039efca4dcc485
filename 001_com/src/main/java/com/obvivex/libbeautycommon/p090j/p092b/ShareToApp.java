/*
 * Shares an image with another app through an ACTION_SEND intent, optionally aimed at one package.
 * shareImageToApp saves the bitmap to a JPEG file, wraps it in a FileProvider URI and hands it to
 * shareUriToApp, which checks that the target is installed and starts the activity. Both show a
 * toast and return false when the image is missing or the target is not installed.
 */
package com.obvivex.libbeautycommon.p090j.p092b;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.belnonex.photo.camera.beauty.pro.R;

import java.io.File;

import org.obvivex.lib.app.OtherApp;
import org.obvivex.lib.packages.AppPackages;
import org.obvivex.lib.io.BitmapFileSaver;

public class ShareToApp {
    public static boolean shareImageToApp(Activity activity,String packageName, String shareTitle, String shareDefText, Bitmap shareBitmap) {
        try {
            if (shareBitmap != null && !shareBitmap.isRecycled()) {



                // A null packageName skips this check, and the system is left to resolve the
                // receiving app.
                if (packageName != null && !OtherApp.isInstalled(activity, packageName)) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.warning_no_installed),Toast.LENGTH_LONG).show();
                    return false;
                }

                String path = BitmapFileSaver.save(AppPackages.getImageName(activity.getPackageName())+".jpg",shareBitmap);
                // A null path ends the share with false and shows no toast.
                if (null == path) {
                    return false;
                }

                File f = new File(path);//生成的图片位置

                // The authority is the app's package name plus .fileprovider, so a provider with
                // that authority must cover the saved file's location; otherwise getUriForFile
                // throws and the catch below returns false.
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName()+".fileprovider", f);
                if (uri != null) {
                            if(shareUriToApp(activity,packageName,shareTitle,shareDefText,uri)){
                                return true;
                            }
                }
                return false;
            }
        } catch (Exception e) {
            // Any exception, including one from FileProvider or startActivity, returns false
            // without a toast.
            return false;
        }
        // Reached only when the bitmap is null or recycled.
        Toast.makeText(activity, activity.getResources().getString(R.string.warning_no_image),Toast.LENGTH_LONG).show();
        return false;
    }
    public static boolean shareUriToApp(Activity activity,String packageName, String shareTitle, String shareDefText, Uri uri){
        if(uri ==null){
            try {
                Toast.makeText(activity, activity.getResources().getString(R.string.warning_no_image),Toast.LENGTH_LONG).show();
            }catch (Exception e){

            }
            return false;
        }

        if (packageName != null && !OtherApp.isInstalled(activity, packageName)) {
            Toast.makeText(activity, activity.getResources().getString(R.string.warning_no_installed),Toast.LENGTH_LONG).show();
            return false;
        }

        //-------跳转分享界面--------
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.putExtra(Intent.EXTRA_TITLE, shareTitle);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareDefText);
        if (packageName != null) {
            shareIntent.setPackage(packageName);
        }
        // Exceptions from startActivity, such as no matching activity, are not caught here and
        // reach the caller.
        activity.startActivity(shareIntent);
        return true;
    }

}
