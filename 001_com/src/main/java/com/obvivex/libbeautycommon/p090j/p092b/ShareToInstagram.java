/*
 * Shares a bitmap to the Instagram package. When noShareTagCut is false, or the image is already
 * square, the bitmap goes through ShareToApp unchanged. Otherwise it is centred on a white square
 * canvas, saved, and shared by FileProvider URI through ShareUri. A null or recycled bitmap only
 * produces a toast.
 */
package com.obvivex.libbeautycommon.p090j.p092b;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.belnonex.photo.camera.beauty.pro.R;

import java.io.File;

import org.obvivex.lib.bitmap.output.share.ShareText;
import org.obvivex.lib.bitmap.output.share.ShareUri;
import org.obvivex.lib.packages.AppPackages;
import org.obvivex.lib.packages.OtherAppPackages;
import org.obvivex.lib.io.BitmapFileSaver;

/**
 * 分享到instagram
 */

public class ShareToInstagram {
    private static void shareDirect(Activity activity,Bitmap shareBitmap){
        ShareToApp.shareImageToApp(activity,OtherAppPackages.INSTAGRAM_PACKAGE,"shareig",ShareText.getDefaultText(activity),shareBitmap);
    }
    public static void shareToInstagram(Activity activity,Bitmap shareBitmap, boolean noShareTagCut) {
        if (shareBitmap != null && !shareBitmap.isRecycled()) {


            // A false noShareTagCut skips the padding entirely.
            if(!noShareTagCut){
                shareDirect(activity,shareBitmap);
            }else {
                new AppPackages();
                // 先判断该图片的宽高 是否相等
                int width_image = shareBitmap.getWidth();
                int height_image = shareBitmap.getHeight();


                // Square images are shared as they are.
                if (width_image == height_image) {

                    ShareToApp.shareImageToApp(activity,OtherAppPackages.INSTAGRAM_PACKAGE,"shareig",ShareText.getDefaultText(activity),shareBitmap);
                } else {
                    // 制作 宽高相等的背景Bitmap(白色背景)
                    int background_length = width_image > height_image ? width_image
                            : height_image;

                    // Any exception while building, saving or sharing the padded image is caught
                    // and ignored, so the user sees no toast and gets no result.
                    try{
                        // The canvas side is the larger dimension, so 400x300 gives a 400x400
                        // bitmap.
                        Bitmap background_bitmap = Bitmap.createBitmap(
                                background_length, background_length,
                                Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(background_bitmap);
                        canvas.drawColor(Color.WHITE);
                        // 将图片画到背景上
                        if (width_image > height_image) {
                            // Wider images are drawn at the left edge and moved down by half the
                            // height difference: 400x300 is drawn at top 50, leaving 50-pixel
                            // white bands above and below.
                            canvas.drawBitmap(shareBitmap, 0, (width_image - height_image) / 2,
                                    new Paint());
                        } else {
                            // Taller images are moved right by half the width difference instead.
                            canvas.drawBitmap(shareBitmap, (height_image - width_image) / 2, 0,
                                    new Paint());
                        }

                        String path = BitmapFileSaver.save(AppPackages.getImageName(activity.getPackageName()),background_bitmap);
                        background_bitmap.isRecycled();
                        // A null or empty path ends the share silently.
                        if (null != path && !path.equals("")) {
                            File f = new File(path);//生成的图片位置

                            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName()+".fileprovider", f);
                            if (uri != null) {
                                ShareUri.shareToApp(activity,OtherAppPackages.INSTAGRAM_PACKAGE,"shareig",ShareText.getDefaultText(activity),uri);
                            }
                        }
                    }catch (Exception e){

                    }

                }
            }
        } else {
            // Shown only when the bitmap is null or recycled.
            Toast.makeText(activity, activity.getResources().getString(R.string.warning_no_image), Toast.LENGTH_LONG).show();
        }
    }
}
