/*
 * Robolectric tests open the photo and video share screens with an Intent shaped like the one the
 * editor builds after a save, then check the views and the intents each button starts. savedPhoto
 * writes a red 1000x1400 PNG under DCIM, saveIntent points the screen at it, and install registers
 * a target package in the shadow package manager so that target's button starts an ACTION_SEND
 * instead of showing the not-installed toast. assertSharedImage maps the FileProvider uri back to
 * a file under external storage's .tmpb folder and decodes it. Before each test the FileProvider's
 * static root cache is emptied, so roots are built again for that test's storage folder.
 */
package com.belnonex.photo.camera.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/** A saved photo (or recorded video) reaches its share screen; each target fires its intent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareJobTest {

    /**
     * Package names the share buttons aim at; a test must call install with one before its button
     * starts an intent, otherwise the screen only shows the not-installed toast.
     */
    private static final String INSTAGRAM = "com.instagram.android";
    private static final String FACEBOOK = "com.facebook.katana";

    /** FileProvider keeps its roots in a static cache; each test has its own storage folder. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Reads the private static field by name; if the support library has no field "sCache",
        // getDeclaredField throws NoSuchFieldException and every test of the class fails in setup.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** A photo as the editor's save (BitmapSaveTask) leaves it: a PNG under DCIM/<app name>/, portrait and wider than 960 px. */
    private static File savedPhoto() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The folder is named by the app label as the package manager loads it, so the file lands
        // in DCIM/<label>/IMG_1.png.
        File dir = new File(org.obvivex.lib.bitmap.output.save.SaveDIR.DCIM.getDirectory(),
                app.getApplicationInfo().loadLabel(app.getPackageManager()).toString());
        dir.mkdirs();
        File f = new File(dir, "IMG_1.png");
        // The 1000x1400 size drives later checks: width 1000 matches the shareBmpWidth extra, and
        // 1400/1000 = 1.4 is the aspect the enlarged preview must keep.
        Bitmap bmp = Bitmap.createBitmap(1000, 1400, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** The Intent MakeUpActivity.openShare builds after a save. */
    private static Intent saveIntent(Activity from, File f) {
        Intent intent = new Intent(from, ShareActivity.class);
        // The screen gets the photo three ways: the file uri string, its width (1000, matching the
        // bitmap), and the plain path that txt_save_path must show.
        intent.putExtra("keyShareBmp", Uri.fromFile(f).toString());
        intent.putExtra("shareBmpWidth", 1000);
        intent.putExtra("keyShareBmpPath", f.getPath());
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Only the shadow package manager learns of the package; no activity is registered for it,
        // so started intents are recorded rather than resolved.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The shared uri is the app's FileProvider's and reads back as the saved image, at its saved size. */
    private static void assertSharedImage(Intent sent, String pkg) throws Exception {
        assertNotNull("no share intent", sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(pkg, sent.getPackage());
        assertEquals("image/*", sent.getType());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The authority is the running app's package name plus ".fileprovider", so the uri must
        // come from the app's own provider.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".fileprovider", uri.getAuthority());
        // res/xml/file_paths.xml: the "tmpb" root is external storage's .tmpb folder.
        assertEquals("tmpb", uri.getPathSegments().get(0));
        // The last uri segment is taken as the file name inside .tmpb, so this lookup only works
        // while the provider path is one level under the root.
        File file = new File(new File(Environment.getExternalStorageDirectory(), ".tmpb"), uri.getLastPathSegment());
        try (InputStream in = new FileInputStream(file)) {
            Bitmap shared = BitmapFactory.decodeStream(in);
            assertEquals(1000, shared.getWidth());
            assertEquals(1400, shared.getHeight());
            // The pixel at (500, 1300) lies in the lower part of the image; the bounds red > 240
            // and green < 16 accept small colour shifts from re-encoding rather than demanding
            // exact 0xFFFF0000.
            int px = shared.getPixel(500, 1300);
            assertTrue("not the red photo: " + Integer.toHexString(px), Color.red(px) > 240 && Color.green(px) < 16);
        }
    }

    /** A finger tap through the window, and what it posts. */
    private static void tap(Activity activity, View v) {
        MakeupEditorTest.tap(activity, v);
        // Runs what the tap posted to the main looper, so the started intent or view change is in
        // place before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void savedPhotoIsShownAndEachTargetSharesIt() throws Exception {
        Activity home = StartTest.launch();
        File f = savedPhoto();
        install(INSTAGRAM);
        install(FACEBOOK);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, saveIntent(home, f)).setup().get();
        // Moves the main looper's clock on by 3000 ms so delayed posts run before the preview and
        // ad strip are checked.
        ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Writes a screenshot to target/screens for a person to look at; no assertion reads it.
        StartTest.writeScreen(share, new File("target/screens/share.png"));

        assertEquals(f.getPath(), ((TextView) share.findViewById(R.id.txt_save_path)).getText().toString());
        ImageView small = share.findViewById(R.id.iv_share_bmp_preview);
        Bitmap shown = ((BitmapDrawable) small.getDrawable()).getBitmap();
        assertEquals(1000, shown.getWidth());
        assertEquals(1400, shown.getHeight());
        // An exact colour match is possible here because the shown bitmap is the decoded photo at
        // full 1000x1400 size.
        assertEquals(Color.RED, shown.getPixel(10, 1390));
        // The share native ad is requested (remote default) and never fills: the strip stays collapsed.
        assertEquals(1, ((android.view.ViewGroup) share.findViewById(R.id.ly_sharescroller_ad_container)).getChildCount());
        // 200 dp turned into pixels with the display density; at density 1.0 the strip is 200 px,
        // at 2.625 it is Math.round(525.0) = 525 px.
        assertEquals(Math.round(200 * share.getResources().getDisplayMetrics().density),
                share.findViewById(R.id.ly_ad_root).getHeight());

        tap(share, share.findViewById(R.id.btn_share_instagram));
        assertSharedImage(shadowOf(share).getNextStartedActivity(), INSTAGRAM);
        tap(share, share.findViewById(R.id.btn_share_facebook));
        assertSharedImage(shadowOf(share).getNextStartedActivity(), FACEBOOK);
        tap(share, share.findViewById(R.id.btn_share_more));
        // The third button sends with no package set, so assertSharedImage expects getPackage() to
        // be null.
        assertSharedImage(shadowOf(share).getNextStartedActivity(), null);

        // The enlarged preview holds the whole photo, as tall for its width as the photo is.
        tap(share, small);
        ImageView big = share.findViewById(R.id.iv_share_big_bmp_preview);
        assertEquals(View.VISIBLE, big.getVisibility());
        Bitmap enlarged = ((BitmapDrawable) big.getDrawable()).getBitmap();
        assertEquals(1000, enlarged.getWidth());
        assertEquals(1400, enlarged.getHeight());
        // The layout height must be the view width times 1400/1000, within 1 px; a width of 1000
        // px gives 1400 px.
        assertEquals(big.getWidth() * 1.4f, big.getLayoutParams().height, 1f);
        tap(share, share.findViewById(R.id.touch_event_mask_view));
        // Tapping the mask hides the big preview as INVISIBLE, not GONE, so its layout space
        // stays.
        assertEquals(View.INVISIBLE, big.getVisibility());
    }

    @Test
    public void missingTargetAppOnlyWarns() throws Exception {
        Activity home = StartTest.launch();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, saveIntent(home, savedPhoto())).setup().get();
        // No looper idle follows the click, so the null intent and the toast must both come from
        // the click handler itself.
        share.findViewById(R.id.btn_share_instagram).performClick();
        assertNull(shadowOf(share).getNextStartedActivity());
        assertEquals(share.getString(R.string.warning_no_installed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeBackAndAnotherPhotoLeaveTheShareScreen() throws Exception {
        Activity home = StartTest.launch();
        Intent intent = saveIntent(home, savedPhoto());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        share.findViewById(R.id.btn_back).performClick();
        assertTrue(share.isFinishing());
        // Back and home both finish the screen with result code 1.
        assertEquals(1, shadowOf(share).getResultCode());

        // The same Intent is reused; each buildActivity call makes a fresh activity, since the
        // earlier one is finishing.
        share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        share.findViewById(R.id.btn_back_home).performClick();
        assertTrue(share.isFinishing());
        assertEquals(1, shadowOf(share).getResultCode());

        share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        share.findViewById(R.id.btn_make_another_pic).performClick();
        assertEquals(SgSinglePhotoSelectorActivity.class.getName(),
                shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        assertTrue(share.isFinishing());
    }

    @Test
    public void withNoImageTheScreenClosesWithTheErrorTip() throws Exception {
        Activity home = StartTest.launch();
        // Only a path extra is given, with no keyShareBmp uri, so the screen finishes during setup
        // with result 1 and the error tip toast.
        Intent intent = new Intent(home, ShareActivity.class).putExtra("keyShareBmpPath", "nothing");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        assertTrue(share.isFinishing());
        assertEquals(1, shadowOf(share).getResultCode());
        assertEquals(share.getString(R.string.tips_share_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordedVideoIsSharedThroughTheFileProvider() throws Exception {
        Activity home = StartTest.launch();
        // The video lies in DCIM directly under external storage, not in the app-label folder the
        // photo uses.
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File video = new File(dir, "VID_1.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The file only has to exist for the share; the test never reads its bytes back.
            out.write(new byte[]{0, 0, 0, 24});
        }
        install(INSTAGRAM);
        // The video screen takes the file path under the "uri" extra.
        Intent intent = new Intent(home, VideoShareActivity.class).putExtra("uri", video.getPath());
        VideoShareActivity share = Robolectric.buildActivity(VideoShareActivity.class, intent).setup().get();
        // Only the end of the text is checked, so any text placed before the path is allowed.
        assertTrue(((TextView) share.findViewById(R.id.txt_save_path)).getText().toString().endsWith(video.getPath()));

        share.findViewById(R.id.btn_share_instagram).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(INSTAGRAM, sent.getPackage());
        assertEquals("video/mp4", sent.getType());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(share.getPackageName() + ".fileprovider", uri.getAuthority());
        // The provider path is the root name "external" followed by the file's path relative to
        // external storage, here DCIM/VID_1.mp4.
        assertEquals("/external/DCIM/VID_1.mp4", uri.getPath());

        share.findViewById(R.id.btn_share_facebook).performClick();
        assertNull(shadowOf(share).getNextStartedActivity());
        assertEquals(share.getString(R.string.warning_no_installed), ShadowToast.getTextOfLatestToast());

        share.findViewById(R.id.btn_back).performClick();
        // The back button of the video screen ends with result code 1006, unlike the 1 its home
        // button gives below.
        assertEquals(1006, shadowOf(share).getResultCode());
        assertTrue(share.isFinishing());

        share = Robolectric.buildActivity(VideoShareActivity.class, intent).setup().get();
        View homeButton = share.findViewById(R.id.btn_back_home);
        // Right after setup the home button is disabled; idling 600 ms moves past its half-second
        // wait so the click below takes effect.
        assertFalse("home waits half a second", homeButton.isEnabled());
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        homeButton.performClick();
        assertEquals(1, shadowOf(share).getResultCode());
        assertTrue(share.isFinishing());
    }
}
