/*
 * Drives the sticker camera against a local material store server, which is started before each
 * test and stopped after it. It checks the sticker groups the camera fetches, the sticker bar
 * built from them, and a download that unpacks into the app's files directory and switches on the
 * sticker filter. It also checks that the cached list is read once the server is gone. The camera
 * comes from CameraJobTest.openCamera, and filter state is read through CameraJobTest.chain(). The
 * helpers poll the main looper for async results and force a layout so a cell's view holder
 * exists.
 */
package com.belnonex.photo.camera.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvivex.libbeautycommon.online.MaterialStoreHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import meltavik.best.libfacestickercamera.p021d.p030b.GPUImageStickerFilterNew;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialGroupRes;
import standin.materialstore.MaterialStoreServer;

/** The camera's sticker bar lists the material store's stickers, downloads one and keeps the list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraStickerStoreTest {

    /**
     * Created in startStore for every test; aSecondStartReadsTheCachedList stops it early and sets
     * it to null, which is why stopStore checks for null.
     */
    private MaterialStoreServer server;

    @Before
    public void startStore() throws Exception {
        server = MaterialStoreServer.start(new File("../stubs/material-store"), 0);
        // Points the app's store at this server's base URL before any camera opens, so the request
        // assertions below see the camera's traffic.
        MaterialStoreHost.set(server.getBaseUrl());
    }

    @After
    public void stopStore() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Returns the group names in list order, or an empty list while stickerGroups is still null,
     * so callers can poll before the fetch has landed.
     */
    static List<String> groupNames(StickerCameraActivity camera) {
        List<String> names = new ArrayList<>();
        if (camera.stickerGroups != null) {
            for (WBStickerMaterialGroupRes group : camera.stickerGroups) {
                names.add(group.getGroupName());
            }
        }
        return names;
    }

    static void waitFor(StickerCameraActivity camera, String groupName) throws Exception {
        // Polls at most 100 times, 30 ms apart (about 3 s), running main-looper work after each
        // sleep; it returns quietly on timeout, so the next assertion is what fails.
        for (int i = 0; i < 100 && !groupNames(camera).contains(groupName); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static View item(RecyclerView list, int position) {
        // A fixed 1080 by 600 layout makes the RecyclerView bind holders; a position that gets no
        // holder makes findViewHolderForAdapterPosition return null and the itemView access throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void stickerBarListsDownloadsAndShowsAStoreSticker() throws Exception {
        StickerCameraActivity camera = CameraJobTest.openCamera();
        waitFor(camera, "online");
        assertEquals("[group1, online]", groupNames(camera).toString());
        // The group fetch must have carried this app and function query pair.
        assertTrue(server.getRequests().toString().contains("app_name=prettymakeupsticker&&fun_name=stickercamera"));

        camera.findViewById(R.id.camera_sticker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = camera.stickerBottomView.findViewById(R.id.id_recyclerview_horizontal);
        assertEquals(4 + 2 + 3, list.getAdapter().getItemCount());
        View online = item(list, 4);
        // The download layer is what tells a not-yet-fetched cell (position 4) from a bundled one
        // (position 1).
        assertEquals(View.VISIBLE, online.findViewById(R.id.ly_download).getVisibility());
        assertEquals(View.INVISIBLE, item(list, 1).findViewById(R.id.ly_download).getVisibility());

        // a bundled sticker goes on the face at once; the first cell takes it off
        item(list, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(CameraJobTest.chain().peekFilter(GPUImageStickerFilterNew.class));
        item(list, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(CameraJobTest.chain().peekFilter(GPUImageStickerFilterNew.class));

        // Fetched again after the clicks and re-layouts above, because the holder for a position
        // can be rebound.
        online = item(list, 4);
        online.performClick();
        // The first material of the second group must unpack under the s_online_1 folder in the
        // files directory.
        File unpacked = new File(camera.stickerGroups.get(1).getMaterials().get(0).getContentFilePath());
        assertTrue(unpacked.getPath(), unpacked.getPath().startsWith(
                new File(camera.getFilesDir(), ".prettymakeup/.material/stickercamera/s_online_1").getPath()));
        // Waits for the last expected file, then sleeps and idles once more so the work posted
        // after unpacking (badge and filter) runs before the checks.
        for (int i = 0; i < 100 && !new File(unpacked, "stickers/002.png").exists(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(unpacked, "params/params.txt").exists());
        assertTrue(new File(unpacked, "stickers/002.png").exists());
        assertTrue(server.getRequests().toString(), server.getRequests().toString().contains("/material/stickercamera/s_online_1.zip"));
        assertEquals(View.INVISIBLE, item(list, 4).findViewById(R.id.ly_download).getVisibility());
        assertNotNull(CameraJobTest.chain().peekFilter(GPUImageStickerFilterNew.class));
        StartTest.writeScreen(camera, new File("target/screens/camera_stickers.png"));
    }

    @Test
    public void aSecondStartReadsTheCachedList() throws Exception {
        StickerCameraActivity first = CameraJobTest.openCamera();
        waitFor(first, "online");
        // The fetched list is written to this file; stopping the server below means the second
        // camera can only get its groups from it.
        File cache = new File(first.getFilesDir(), ".prettymakeup/.stickercamerajsoncache.txt");
        assertTrue(cache.exists());
        first.finish();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        server = null;

        StickerCameraActivity second = CameraJobTest.openCamera();
        assertEquals("[group1, online]", groupNames(second).toString());
    }

    @Test
    public void aSecondTapOnTheChosenStickerTakesItOff() throws Exception {
        StickerCameraActivity camera = CameraJobTest.openCamera();
        waitFor(camera, "online");
        camera.findViewById(R.id.camera_sticker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = camera.stickerBottomView.findViewById(R.id.id_recyclerview_horizontal);
        item(list, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(CameraJobTest.chain().peekFilter(GPUImageStickerFilterNew.class));
        // A second tap on the same cell removes the sticker filter instead of reapplying it.
        item(list, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(CameraJobTest.chain().peekFilter(GPUImageStickerFilterNew.class));
    }
}
