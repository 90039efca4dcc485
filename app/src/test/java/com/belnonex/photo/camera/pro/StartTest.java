/*
 * Launches the app the way a device launcher does and checks that the home screen's Makeup button
 * starts the photo picker; ShareJobTest and WigStoreTest also call launch and writeScreen from
 * here. launch grants the storage, camera and audio permissions first, resolves the package's
 * ACTION_MAIN/CATEGORY_LAUNCHER activity through the package manager, and builds it through full
 * setup. writeScreen draws the window's decor view into a bitmap and saves it as a PNG.
 */
package com.belnonex.photo.camera.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** The app starts from its launcher to the home screen; Makeup asks for the photo picker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /** Starts the launcher activity the way the home screen of a device does. */
    static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so permission checks made while it starts already
        // see them granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Resolution reads the app's manifest; if no activity declares the launcher filter, info
        // is null and the assertion below fails with its message.
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        assertNotNull("no launcher activity", info);
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // The launcher Intent is handed over so the activity's getIntent() sees ACTION_MAIN as on
        // a device.
        return Robolectric.buildActivity(cls, launcher).setup().get();
    }

    @Test
    public void startsToHomeAndMakeupOpensThePicker() throws Exception {
        Activity home = launch();
        assertEquals(HomeActivity.class, home.getClass());
        // Moves the looper clock on by 5 seconds so delayed startup posts have run before the
        // screenshot.
        ShadowLooper.idleMainLooper(5000, java.util.concurrent.TimeUnit.MILLISECONDS);
        writeScreen(home, new File("target/screens/home.png"));

        home.findViewById(R.id.btn_makeup).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SgSinglePhotoSelectorActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Draws the activity's window into a PNG, the way a person would see it. */
    static void writeScreen(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so a window not laid out yet (0x0) gets a
        // 1x1 bitmap instead of an exception.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The target/screens folder is relative to the test's working directory and is created on
        // first use.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
