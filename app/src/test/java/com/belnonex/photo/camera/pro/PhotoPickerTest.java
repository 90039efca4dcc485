package com.belnonex.photo.camera.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivex.libbeautycommon.data.BmpData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/** Home, Makeup, the picker: a folder, a photo, the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickerTest {

    /**
     * Writes the photo as a PNG into a folder "Picked" of the device's photos (a media store row
     * with it), starts the app from its launcher, taps Makeup, opens the folder list, taps
     * "Picked", taps the photo, and returns the Intent the picker started MakeUpActivity with.
     * The decoded photo travels in BmpData.sCameraBmp, as the app hands it on.
     */
    static Intent pickPhoto(Bitmap photo) throws Exception {
        addPhoto("Pictures/Picked", "picked.png", photo, 1000);
        Activity picker = openPicker();
        openFolder(picker, "Picked");
        tapPhoto(picker, 0);
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertNotNull("the picker opened nothing", next);
        return next;
    }

    @Test
    public void aPhotoOfAChosenFolderOpensTheEditorWithIt() throws Exception {
        addPhoto("DCIM/Camera", "c1.png", solid(40, 30, Color.RED), 3000);
        addPhoto("DCIM/Camera", "c2.png", solid(40, 30, Color.GREEN), 2000);
        addPhoto("Pictures/Holiday", "h1.png", solid(30, 40, Color.BLUE), 500);
        addPhoto("Pictures/Holiday", "h2.png", solid(30, 40, Color.YELLOW), 400);
        addPhoto("Pictures/Holiday", "broken.jpg", null, 300);

        Activity picker = openPicker();
        // The camera folder comes first.
        TextView title = picker.findViewById(R.id.tx_title);
        assertEquals("Camera", title.getText().toString());
        assertEquals(3, grid(picker).getAdapter().getItemCount());

        RecyclerView dirs = openDirList(picker);
        assertEquals(2, dirs.getAdapter().getItemCount());
        StartTest.writeScreen(picker, new File("target/screens/photo_folders.png"));
        openFolder(picker, "Holiday");
        assertEquals("Holiday", title.getText().toString());
        assertEquals(4, grid(picker).getAdapter().getItemCount());
        // The thumbnails come in through Glide (none under this host's JVM flags: a content
        // stream's close needs java.io opened to Robolectric, and Glide drops the load).
        final RecyclerView grid = grid(picker);
        for (int i = 0; i < 50 && ((ImageView) grid.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.iv_photo_list_item)).getDrawable() == null; i++) {
            idle();
            Thread.sleep(10);
        }
        StartTest.writeScreen(picker, new File("target/screens/photo_picker.png"));

        tapPhoto(picker, 1); // h2, the second newest of Holiday
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(MakeUpActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(picker.isFinishing());
        assertEquals(30, BmpData.sCameraBmp.getWidth());
        assertEquals(Color.YELLOW, BmpData.sCameraBmp.getPixel(15, 20));

        Activity editor = Robolectric.buildActivity(MakeUpActivity.class, next).setup().get();
        assertFalse(editor.isFinishing());
        assertEquals(Color.YELLOW, BmpData.sSrcBmp.getPixel(15, 20));
    }

    @Test
    public void anUnreadablePhotoOrTheUnfilledTriggerAdLeaveThePickerOpen() throws Exception {
        addPhoto("Pictures/Holiday", "h1.png", solid(30, 40, Color.BLUE), 500);
        addPhoto("Pictures/Holiday", "broken.jpg", null, 300);
        Activity picker = openPicker();
        // With no DCIM photos the picker falls back to Pictures.
        assertEquals("Pictures", ((TextView) picker.findViewById(R.id.tx_title)).getText().toString());

        tapPhoto(picker, 1);
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertFalse(picker.isFinishing());
        assertNull(BmpData.sCameraBmp);

        View trigger = picker.findViewById(R.id.btn_home_trigger);
        if (trigger.getVisibility() == View.VISIBLE) {
            trigger.performClick();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertFalse(picker.isFinishing());
        // Back still leaves the picker (no ad loading view is left up).
        picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aLargePhotoIsDecodedSubsampledAndScaledForTheEditor() throws Exception {
        Bitmap big = solid(2400, 1200, Color.MAGENTA);
        Intent next = pickPhoto(big);
        assertEquals(MakeUpActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1200, BmpData.sCameraBmp.getWidth());
        assertEquals(600, BmpData.sCameraBmp.getHeight());

        Robolectric.buildActivity(MakeUpActivity.class, next).setup();
        assertEquals(1080, BmpData.sSrcBmp.getWidth());
        assertEquals(540, BmpData.sSrcBmp.getHeight());
    }

    @Test
    public void theSystemGalleryAndCameraButtonsHandTheirPhotoOnTheSameWay() throws Exception {
        Uri photo = addPhoto("Pictures/Holiday", "h1.png", solid(30, 40, Color.BLUE), 500);
        Activity picker = openPicker();
        picker.findViewById(R.id.single_selector_gallery).performClick();
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(MakeUpActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Color.BLUE, BmpData.sCameraBmp.getPixel(15, 20));

        picker = openPicker();
        picker.findViewById(R.id.single_selector_camera).performClick();
        Intent capture = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera app writes its photo where the picker asked.
        File shot = new File(Environment.getExternalStorageDirectory(), ".tmpb/capture.jpg");
        try (OutputStream out = new FileOutputStream(shot)) {
            solid(40, 30, Color.CYAN).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(MakeUpActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Color.CYAN, BmpData.sCameraBmp.getPixel(20, 15));
    }

    @Test
    public void openedFromTheCameraThePickerHandsBackToTheCamera() throws Exception {
        addPhoto("DCIM/Camera", "c1.png", solid(40, 30, Color.RED), 3000);
        Intent fromCamera = new Intent(RuntimeEnvironment.getApplication(), SgSinglePhotoSelectorActivity.class)
                .putExtra("from_camera", true);
        Activity picker = Robolectric.buildActivity(SgSinglePhotoSelectorActivity.class, fromCamera).setup().get();
        assertEquals(View.GONE, picker.findViewById(R.id.single_select_tools_bar).getVisibility());
        tapPhoto(picker, 0);
        Intent preview = shadowOf(picker).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(0.75f, preview.getFloatExtra("pic_ratio", 0), 0.001f);
        assertTrue(preview.getBooleanExtra("isFromAblum", false));

        // Back goes to the camera already open below, not to a new one.
        picker = Robolectric.buildActivity(SgSinglePhotoSelectorActivity.class, fromCamera).setup().get();
        picker.findViewById(R.id.album_back).performClick();
        Intent camera = shadowOf(picker).getNextStartedActivity();
        assertEquals(StickerCameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, camera.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(picker.isFinishing());
    }

    // --- driving the screens

    /** Launcher, Makeup, the picker with its first folder's photos loaded. */
    static Activity openPicker() throws Exception {
        BmpData.sCameraBmp = null;
        Activity home = StartTest.launch();
        home.findViewById(R.id.btn_makeup).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        while (shadowOf(home).getNextStartedActivityForResult() != null) {
            // (the record of that start kept for results)
        }
        Activity picker = Robolectric.buildActivity(SgSinglePhotoSelectorActivity.class, intent).setup().get();
        final View loading = picker.findViewById(R.id.loading_view);
        waitFor(new Condition() {
            public boolean met() {
                return loading.getVisibility() == View.GONE;
            }
        });
        return picker;
    }

    static RecyclerView grid(Activity picker) {
        return picker.findViewById(R.id.photo_list);
    }

    /** Taps the folder switch and waits for the folder list. */
    static RecyclerView openDirList(Activity picker) throws Exception {
        final RecyclerView dirs = picker.findViewById(R.id.dir_list);
        if (dirs.getAdapter() == null || dirs.getVisibility() != View.VISIBLE) {
            picker.findViewById(R.id.select_dir).performClick();
        }
        waitFor(new Condition() {
            public boolean met() {
                return dirs.getAdapter() != null && dirs.getChildCount() == dirs.getAdapter().getItemCount();
            }
        });
        return dirs;
    }

    /** Opens the folder list and taps the folder of that name. */
    static void openFolder(Activity picker, String name) throws Exception {
        RecyclerView dirs = openDirList(picker);
        for (int i = 0; i < dirs.getChildCount(); i++) {
            View row = dirs.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no folder " + name);
    }

    /** Taps the index-th photo of the grid (below the header row). */
    static void tapPhoto(Activity picker, int index) throws Exception {
        final RecyclerView grid = grid(picker);
        final int position = index + 1;
        waitFor(new Condition() {
            public boolean met() {
                return grid.findViewHolderForAdapterPosition(position) != null;
            }
        });
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_photo_list_item).performClick();
        idle();
    }

    interface Condition {
        boolean met();
    }

    static void waitFor(Condition c) throws Exception {
        for (int i = 0; i < 200 && !c.met(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", c.met());
    }

    static void idle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    // --- the device's photos

    static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /**
     * Enters a photo in the device's media store (Robolectric's media provider keeps the files under
     * the external storage) and writes it there as PNG; null writes a file that is no image.
     */
    static Uri addPhoto(String dir, String name, Bitmap photo, long dateTaken) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.RELATIVE_PATH, dir);
        v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        v.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        // As on a device, the external storage is mounted and the public folders (DCIM, Pictures)
        // lie in it, where the media provider keeps its files.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        // A device names the bucket after the photo's own folder.
        ContentValues bucket = new ContentValues();
        bucket.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, new File(dir).getName());
        bucket.put(MediaStore.Images.Media.BUCKET_ID, dir);
        resolver.update(uri, bucket, null, null);
        final File file;
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            file = new File(c.getString(0));
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            if (photo != null) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                out.write("not an image".getBytes("UTF-8"));
            }
        }
        // The host's content streams fail on close (java.io is not opened to Robolectric), so the
        // photo's content is served as a plain file stream.
        shadowOf(resolver).registerInputStreamSupplier(uri, new Supplier<InputStream>() {
            public InputStream get() {
                try {
                    return new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    throw new UncheckedIOException(e);
                }
            }
        });
        return uri;
    }
}
