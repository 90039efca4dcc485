/*
 * Checks the ad placements that never fill, under Robolectric with the remote defaults: a
 * share-screen trigger ad whose loading cover holds back until the load fails, and the
 * interstitial pacing computed by FirebaseUtil.shouldShowAD. Each test starts from the launcher
 * through StartTest.launch.
 */
package com.belnonex.photo.camera.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import com.belnonex.photo.camera.pro.p148ad.FirebaseUtil;
import com.obvivex.libbeautycommon.p088h.LocalPurchaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** Ad placements over the stand-ins that never fill, paced and switched by the remote defaults. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsRemoteConfigTest {

    @Test
    public void shareTriggerAdNeverFillsAndTheScreenGoesOn() throws Exception {
        Activity home = StartTest.launch();
        // A real 40 x 40 PNG in external storage gives ShareActivity a file it can decode from the
        // keyShareBmp extra.
        File f = new File(Environment.getExternalStorageDirectory(), "IMG_1.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(home, ShareActivity.class).putExtra("keyShareBmp", Uri.fromFile(f).toString());
        // setup runs create, start and resume, so the trigger's visibility is already set from the
        // remote default when it is read.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        View trigger = share.findViewById(R.id.bt_trigger);
        assertEquals("the remote default turns the trigger on", View.VISIBLE, trigger.getVisibility());

        trigger.performClick();
        assertTrue(PrettyMakeupApplication.galleryAd.isLoadingShowing());
        assertTrue("back waits while the ad loads", share.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(share.isFinishing());
        // Advancing the main looper's clock by 2 s lets the failed load run its callbacks and take
        // the cover down.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertFalse("no ad: the cover goes away", PrettyMakeupApplication.galleryAd.isLoadingShowing());
        share.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With the cover gone, the same back key finishes the screen with result code 1.
        assertEquals(1, shadowOf(share).getResultCode());
    }

    @Test
    public void interstitialPacingFollowsTheRemoteDefaultsUntilAdsAreBought() throws Exception {
        Activity home = StartTest.launch();
        // The camera preview's interstitial; defaults: rate 100, interval 2, at most 4 a day.
        StringBuilder shown = new StringBuilder();
        // Fifteen calls with interval 2 and a cap of 4: calls 1 and 2 are skipped, 3 shows, then
        // every third call shows, so shows land on 3, 6, 9 and 12 and the cap stops call 15.
        for (int call = 1; call <= 15; call++) {
            if (FirebaseUtil.shouldShowAD(home, "new_prettymakeup_camera_preview_all_rate",
                    "new_prettymakeup_camera_preview_ad_intervaltime", "new_prettymakeup_camera_preview_ad_maxtime")) {
                shown.append(call).append(' ');
            }
        }
        assertEquals("3 6 9 12 ", shown.toString());
        assertTrue(FirebaseUtil.shouldShowAD("new_prettymakeup_pop_newuser_privilege"));
        // noAd is static, so it is set back to false to leave later tests in the same process with
        // ads.
        LocalPurchaseManager.noAd = true;
        assertFalse(FirebaseUtil.shouldShowAD("new_prettymakeup_pop_newuser_privilege"));
        LocalPurchaseManager.noAd = false;
    }
}
