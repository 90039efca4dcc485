/*
 * Drives the makeup camera end to end on Robolectric: cameras are registered with ShadowCamera,
 * the camera screen is opened from the launcher, a hand-made SurfaceHolder is fed to its surface
 * callbacks, and preview buffers are pushed through the shadow Camera so the render thread draws
 * frames. Activities are never launched for real: each test reads the intent the previous screen
 * started and builds the next activity from it. Helpers must run in the order openCamera,
 * startPreview, frame, since shots and recordings advance only as frames arrive. CameraConfig, the
 * filter chain and the CameraMakeupStatus fields are static, so tests read them directly.
 */
package com.belnonex.photo.camera.pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.ImageReader;
import android.media.MediaCodec;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.support.v7.widget.RecyclerView;
import android.hardware.Camera;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.io.FileOutputStream;

import com.obvivex.libbeautycommon.d.GPUDrawFilter;
import com.obvivex.libbeautycommon.d.GPUImageBeautySmoothFilterNew;
import com.obvivex.libbeautycommon.d.GPUImageParentColorFilterNew;
import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libmakeup.p098d.BrowColorsRes;
import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.p021d.CameraChangeBrowFilter;
import meltavik.best.libfacestickercamera.p021d.CameraChangeLipFilter;
import meltavik.best.libfacestickercamera.p021d.CameraGPUImageBlushFilter;
import meltavik.best.libfacestickercamera.p021d.CameraGPUImageEyeContactFilter;
import meltavik.best.libfacestickercamera.p021d.CameraGPUImageEyeLashFilter;
import meltavik.best.libfacestickercamera.p021d.CameraGPUImageEyeLineFilter;
import meltavik.best.libfacestickercamera.p021d.CameraGPUImageEyeShadowFilter;
import meltavik.best.libfacestickercamera.p021d.CameraMakeUpFilterGroup;
import meltavik.best.libfacestickercamera.preview.VideoPreviewActivity;
import meltavik.best.libfacestickercamera.render.CameraUtils;
import meltavik.best.libfacestickercamera.tools.CameraConfig;
import java.util.concurrent.TimeUnit;

/**
 * The live makeup camera from the launcher: its GL preview on Robolectric's camera, the controls, the
 * beauty, filter and makeup bars changing the filter chain, a shot reaching the preview (and from
 * there the editor and the share screen), a recording reaching the video share screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraJobTest {

    /** The camera keeps its settings for the process; each test starts without the timer. */
    @Before
    public void timerOff() {
        // The controls test leaves a 3 s delay behind; without this reset a later shot would wait
        // for the countdown and framesUntilStarted could run out of frames.
        CameraConfig.setDelay(0);
    }

    /** A phone with a back camera (id 0) and a front camera (id 1). */
    static void installCameras() {
        // Id 0 faces back and id 1 front; the switch test relies on the ids being exactly 0 and 1,
        // since it expects 1 - first after a switch. Orientations are the sensor rotation in
        // degrees, as CameraInfo defines.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
    }

    /**
     * Cameras must be registered before the camera screen opens. The home screen's click only
     * records the next intent, so the activity is built from it here; the 1 s and 2 s idles
     * advance the main looper's clock so each screen's delayed work runs first.
     */
    static StickerCameraActivity openCamera() throws Exception {
        installCameras();
        Activity home = StartTest.launch();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        home.findViewById(R.id.btn_camera).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(StickerCameraActivity.class.getName(), next.getComponent().getClassName());
        StickerCameraActivity camera = Robolectric.buildActivity(StickerCameraActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        return camera;
    }

    /** The window's surface, as a device hands it to the SurfaceView's callbacks. */
    static class DeviceSurface implements SurfaceHolder {
        /**
         * An ImageReader surface gives a real, drawable Surface of 720 x 1280, matching
         * getSurfaceFrame; these are the sizes the shot test later expects of the captured bitmap.
         * The other holder methods are no-ops and lockCanvas returns null.
         */
        final Surface surface = ImageReader.newInstance(720, 1280, PixelFormat.RGBA_8888, 2).getSurface();
        public void addCallback(Callback callback) { }
        public void removeCallback(Callback callback) { }
        public boolean isCreating() { return false; }
        public void setType(int type) { }
        public void setFixedSize(int width, int height) { }
        public void setSizeFromLayout() { }
        public void setFormat(int format) { }
        public void setKeepScreenOn(boolean screenOn) { }
        public Canvas lockCanvas() { return null; }
        public Canvas lockCanvas(Rect dirty) { return null; }
        public void unlockCanvasAndPost(Canvas canvas) { }
        public Rect getSurfaceFrame() { return new Rect(0, 0, 720, 1280); }
        public Surface getSurface() { return surface; }
    }

    /** The system creates the preview surface; the camera then streams preview frames. */
    static void startPreview(StickerCameraActivity camera) throws Exception {
        // The callbacks come in the order a device delivers them, created and then changed with
        // the size. Preview start is not immediate, so previewing is polled every 20 ms for up to
        // 100 tries, about 2 s.
        DeviceSurface holder = new DeviceSurface();
        camera.surfaceCreated(holder);
        camera.surfaceChanged(holder, PixelFormat.RGBA_8888, 720, 1280);
        for (int i = 0; i < 100 && !camera.previewing; i++) {
            Thread.sleep(20);
        }
        assertTrue("preview never started", camera.previewing);
    }

    /** One camera frame reaches the render thread, which draws it through the filter chain. */
    static void frame() throws Exception {
        // The buffer is sized for a YUV 4:2:0 frame such as NV21, a full-size luma plane plus half
        // as many chroma bytes: a 1280 x 720 preview takes 1,382,400 bytes. The 100 ms sleep gives
        // the render thread time to draw before the main looper runs what was posted to it.
        Camera device = CameraUtils.getCamera();
        Camera.Size size = device.getParameters().getPreviewSize();
        shadowOf(device).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Coordinates (10, 10) are in the view's own space, and the event goes straight to the view
     * rather than through the window; down and event times are both 0.
     */
    static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    @Test
    public void shotReachesThePreviewScreen() throws Exception {
        StickerCameraActivity camera = openCamera();
        startPreview(camera);
        frame();
        StartTest.writeScreen(camera, new File("target/screens/camera.png"));

        View shutter = camera.findViewById(R.id.mCapture);
        // A 50 ms press counts as a tap and takes a photo; holdShutterUntilRecording holds for a
        // second to record instead.
        touch(shutter, MotionEvent.ACTION_DOWN);
        Thread.sleep(50);
        touch(shutter, MotionEvent.ACTION_UP);
        // The shot is taken on a later frame, so frames keep streaming until the camera starts the
        // next screen.
        Intent preview = framesUntilStarted(camera);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // the picture is the rendered frame, as large as the preview surface
        assertEquals(720, BmpData.sCameraBmp.getWidth());
        // Both numbers come from DeviceSurface, so a different surface size there would change
        // them.
        assertEquals(1280, BmpData.sCameraBmp.getHeight());

        PreviewActivity shown = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        StartTest.writeScreen(shown, new File("target/screens/camera_preview.png"));
        // Share writes the picture to a file before ShareActivity starts, so waitForStart polls
        // instead of reading the next intent at once; the path must name a non-empty file.
        shown.findViewById(R.id.ly_share).performClick();
        Intent share = waitForStart(shown);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertNotNull(share.getStringExtra("keyShareBmpPath"));
        assertTrue(new File(share.getStringExtra("keyShareBmpPath")).length() > 0);

        // The editor opens synchronously, so the next intent can be read at once.
        shown.findViewById(R.id.img_editor).performClick();
        Intent edit = shadowOf(shown).getNextStartedActivity();
        assertEquals(MakeUpActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("isFromCameraPreview", false));
    }

    /**
     * Remote config's defaults pace the preview's interstitial at every third preview of the day: its
     * loading cover shows until the ad (which never fills) fails to load, then back and Share work.
     */
    @Test
    public void thirdPreviewAdCoverComesDownAfterTheFailedLoad() throws Exception {
        // Each round builds a fresh camera activity, so the preview surface is handed over again
        // on every pass; the loop has no bound of its own and ends only by the return on the third
        // shot or a failed assertion.
        StickerCameraActivity camera = openCamera();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        for (int shot = 1; ; shot++) {
            startPreview(camera);
            frame();
            View shutter = camera.findViewById(R.id.mCapture);
            touch(shutter, MotionEvent.ACTION_DOWN);
            Thread.sleep(50);
            touch(shutter, MotionEvent.ACTION_UP);
            PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, framesUntilStarted(camera)).setup().get();
            if (shot == 3) {
                // the ad's loading cover, laid over the whole window
                ViewGroup window = (ViewGroup) preview.getWindow().getDecorView();
                // The cover is the decor view's last child, laid over the content; 1 s of
                // main-looper time lets the failed load hide it.
                View cover = window.getChildAt(window.getChildCount() - 1);
                assertEquals(View.VISIBLE, cover.getVisibility());
                ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
                assertEquals(View.GONE, cover.getVisibility());
                // Back returns false once the cover is gone; the leave dialog it brings up is
                // cancelled so the preview stays open.
                assertFalse(preview.onKeyDown(back.getKeyCode(), back));
                ShadowDialog.getLatestDialog().findViewById(R.id.back_cancel).performClick();
                // a tap on Share, as the screen receives it, opens the share screen
                View share = preview.findViewById(R.id.ly_share);
                // The tap goes through the decor view at Share's centre in window coordinates, so
                // anything still laid over Share would take it instead; a GONE cover does not.
                int[] at = new int[2];
                share.getLocationInWindow(at);
                for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                    preview.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                            at[0] + share.getWidth() / 2, at[1] + share.getHeight() / 2, 0));
                }
                assertEquals(ShareActivity.class.getName(), waitForStart(preview).getComponent().getClassName());
                return;
            }
            // back, confirmed: the camera again
            preview.onKeyDown(back.getKeyCode(), back);
            // Confirming the dialog starts a new camera screen, which the next round uses after
            // the same 2 s idle as openCamera.
            ShadowDialog.getLatestDialog().findViewById(R.id.back_confirm).performClick();
            Intent again = shadowOf(preview).getNextStartedActivity();
            assertEquals(StickerCameraActivity.class.getName(), again.getComponent().getClassName());
            camera = Robolectric.buildActivity(StickerCameraActivity.class, again).setup().get();
            ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * The device's video encoder: Robolectric's codec has no input surface to draw frames into. It
     * encodes nothing either, so the test writes the bytes the encoder would have muxed.
     */
    @Implements(MediaCodec.class)
    public static class DeviceCodec extends ShadowMediaCodec {
        /**
         * Hands the encoder a real 720 x 1280 ImageReader surface, the preview's size, so the
         * recorder has a surface to draw into; it applies only to tests carrying the Config
         * annotation.
         */
        @Implementation
        protected Surface createInputSurface() {
            return ImageReader.newInstance(720, 1280, PixelFormat.RGBA_8888, 2).getSurface();
        }
    }

    @Test
    @Config(shadows = DeviceCodec.class)
    public void recordingReachesTheVideoShareScreen() throws Exception {
        StickerCameraActivity camera = openCamera();
        View shutter = holdShutterUntilRecording(camera);
        // Append mode keeps whatever the muxer already wrote, and 20 KiB is added because the
        // codec produces no output; aTapAfterAShortRecordingTakesAPhoto writes nothing and no
        // video screen opens there.
        try (FileOutputStream out = new FileOutputStream(camera.videoFile, true)) {
            out.write(new byte[20 * 1024]);
        }
        touch(shutter, MotionEvent.ACTION_UP);
        // The video screen starts after the release is handled, so waitForStart polls rather than
        // reading the intent once.
        Intent video = waitForStart(camera);
        assertEquals(VideoPreviewActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(camera.videoPath, video.getStringExtra("videopath"));

        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class, video).setup().get();
        preview.findViewById(R.id.ly_share).performClick();
        Intent share = shadowOf(preview).getNextStartedActivity();
        assertEquals(VideoShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen gets the same path under the uri extra, and the built share screen must
        // stay open.
        assertEquals(camera.videoPath, share.getStringExtra("uri"));
        VideoShareActivity shareScreen = Robolectric.buildActivity(VideoShareActivity.class, share).setup().get();
        assertFalse(shareScreen.isFinishing());
    }

    /**
     * The chain is a shared singleton, so each peekFilter reads the live filters the bars changed;
     * nothing here resets it between tests.
     */
    static CameraMakeUpFilterGroup chain() {
        return CameraMakeUpFilterGroup.SharedInstance.getInstance();
    }

    /**
     * A RecyclerView has no rows until measured and laid out, so findViewHolderForAdapterPosition
     * would return null. The first layout lets scrollToPosition act, and the second lays out the
     * rows around the target so its holder exists. Rows with a ly_mian child are clicked there,
     * others on the row itself, and idling runs work the click posted.
     */
    static void tapItem(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        View clickable = item.findViewById(R.id.ly_mian) != null ? item.findViewById(R.id.ly_mian) : item;
        clickable.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void beautyBarChangesTheChain() throws Exception {
        StickerCameraActivity camera = openCamera();
        startPreview(camera);
        camera.findViewById(R.id.camera_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = camera.beautyFilterView;
        assertNotNull(panel);

        // colour filters: a tap swaps the chain's colour filter, the bar sets its strength
        panel.findViewById(R.id.colorfilter_bt).performClick();
        // The filter before the tap is kept so the test can show the tap put a new instance in the
        // chain rather than changing the old one.
        GPUDrawFilter before = chain().peekFilter(GPUImageParentColorFilterNew.class);
        tapItem((RecyclerView) panel.findViewById(R.id.colorfilter_recyclerview), 3);
        GPUDrawFilter colour = chain().peekFilter(GPUImageParentColorFilterNew.class);
        assertNotNull(colour);
        assertTrue(colour != before);
        assertEquals(3, CameraMakeupStatus.GrainStatus.type);
        ((SeekBar) panel.findViewById(R.id.beauty_seekbar)).setProgress(30);
        // Position 3 is stored as GrainStatus.type, and setProgress calls the bar's change
        // listener even though no user moved it, which stores 30 as the level.
        assertEquals(30, CameraMakeupStatus.GrainStatus.level);
        frame();
        StartTest.writeScreen(camera, new File("target/screens/camera_filters.png"));

        // beauty: smoothing strength follows the bar
        panel.findViewById(R.id.beautyfilter_bt).performClick();
        // Position 1 picks a smoothing entry; the same seek bar now drives LevelStatus instead of
        // GrainStatus.
        tapItem((RecyclerView) panel.findViewById(R.id.beautyfilter_recyclerview), 1);
        ((SeekBar) panel.findViewById(R.id.beauty_seekbar)).setProgress(70);
        assertEquals(70, CameraMakeupStatus.LevelStatus.level);
        assertNotNull(chain().peekFilter(GPUImageBeautySmoothFilterNew.class));
        // back from the colour tab, the bar still sets the smoothing
        panel.findViewById(R.id.colorfilter_bt).performClick();
        // Switching tabs away and back checks that the bar drives smoothing again rather than
        // staying on the colour filter's strength.
        panel.findViewById(R.id.beautyfilter_bt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((SeekBar) panel.findViewById(R.id.beauty_seekbar)).setProgress(40);
        assertEquals(40, CameraMakeupStatus.LevelStatus.level);
        StartTest.writeScreen(camera, new File("target/screens/camera_beauty.png"));
    }

    @Test
    public void makeupBarChangesTheChain() throws Exception {
        StickerCameraActivity camera = openCamera();
        startPreview(camera);
        camera.findViewById(R.id.camera_makeup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = camera.makeupFilterView;
        assertNotNull(panel);

        // lipstick: a colour adds the lip filter in that colour, the bar sets its strength
        panel.findViewById(R.id.btn_smear_lipstick).performClick();
        // Idling runs what the tab click posted before the style bar is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        // tapThumb clicks the thumbnail inside the row; position 3 ends up as
        // ContrastStatus.selected with a lip filter in the chain.
        tapThumb((RecyclerView) panel.findViewById(R.id.hlv_lip_style_bar), 3);
        CameraChangeLipFilter lip = (CameraChangeLipFilter) chain().peekFilter(CameraChangeLipFilter.class);
        assertNotNull(lip);
        assertEquals(3, CameraMakeupStatus.ContrastStatus.selected);
        ((SeekBar) panel.findViewById(R.id.seekbar_adjust_lip_ratio)).setProgress(60);
        assertEquals(60, CameraMakeupStatus.ContrastStatus.level);
        // the first thumbnail takes the lipstick off again
        tapThumb((RecyclerView) panel.findViewById(R.id.hlv_lip_style_bar), 0);
        // Position 0 removes the lip filter rather than picking a colour, so the peek returns
        // null.
        assertNull(chain().peekFilter(CameraChangeLipFilter.class));

        // eye shadow: a style adds the eye shadow filter
        panel.findViewById(R.id.btn_eyeshadow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView shadows = (RecyclerView) panel.findViewById(R.id.hlv_eyeshadow_style_bar);
        tapThumb(shadows, 1);
        assertNotNull(chain().peekFilter(CameraGPUImageEyeShadowFilter.class));
        frame();
        StartTest.writeScreen(camera, new File("target/screens/camera_makeup.png"));

        // liner, lashes, brows, blush and contacts: the first style adds each one's filter
        int[][] parts = {
                {R.id.btn_eyeline, R.id.hlv_eyeline_style_bar},
                {R.id.btn_eyelash, R.id.hlv_eyelash_style_bar},
                {R.id.btn_brow, R.id.hlv_brow_style_bar},
                {R.id.btn_blush, R.id.hlv_blush_style_bar},
                {R.id.btn_eyecontact, R.id.hlv_eyecontact_style_bar}};
        // filters lines up by index with parts: each pair is a tab button and its style bar, and
        // filters[i] is the class that tab must add.
        Class<?>[] filters = {CameraGPUImageEyeLineFilter.class, CameraGPUImageEyeLashFilter.class,
                CameraChangeBrowFilter.class, CameraGPUImageBlushFilter.class, CameraGPUImageEyeContactFilter.class};
        for (int i = 0; i < parts.length; i++) {
            panel.findViewById(parts[i][0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView styles = (RecyclerView) panel.findViewById(parts[i][1]);
            styles.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
            styles.layout(0, 0, 1080, 200);
            // More than two rows are required so position 1 exists and is a style rather than row
            // 0, which on the lipstick bar takes the makeup off; the message carries the class and
            // count for a failure.
            assertTrue(filters[i].getSimpleName() + " " + styles.getAdapter().getItemCount(), styles.getAdapter().getItemCount() > 2);
            // Position 1 is laid out without scrolling, so its thumbnail can be clicked directly.
            styles.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_thumb_list_item).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The raw Class cast lets the wildcard class be passed to peekFilter.
            assertNotNull(filters[i].getSimpleName(), chain().peekFilter((Class) filters[i]));
        }

        // brows: a finger tapping a style twice brings up the colour list; a colour tints the brow
        panel.findViewById(R.id.btn_brow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView browStyles = (RecyclerView) panel.findViewById(R.id.hlv_brow_style_bar);
        // Both taps go through the window's touch dispatch rather than performClick.
        fingerTap(camera, browStyles.findViewHolderForAdapterPosition(2).itemView);
        fingerTap(camera, browStyles.findViewHolderForAdapterPosition(2).itemView);
        RecyclerView browColours = (RecyclerView) panel.findViewById(R.id.list_brow_color);
        assertEquals(View.VISIBLE, browColours.getVisibility());
        // The colour list shows one row per BrowColorsRes colour.
        assertEquals(new BrowColorsRes().getCount(), browColours.getAdapter().getItemCount());
        fingerTap(camera, browColours.findViewHolderForAdapterPosition(3).itemView);
        assertEquals(3, CameraMakeupStatus.BrowStatus.colorIndex);
        // Position 3 becomes BrowStatus.colorIndex, and the brow filter's makeupColor must equal
        // that colour's normalized values exactly, with a delta of 0.
        assertArrayEquals(new BrowColorsRes().getNormalizedColor(3),
                ((CameraChangeBrowFilter) chain().peekFilter(CameraChangeBrowFilter.class)).makeupColor, 0f);

        // a theme replaces that makeup, once the hint is confirmed, with its own lipstick and shadow
        panel.findViewById(R.id.btn_change_theme).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView themes = (RecyclerView) panel.findViewById(R.id.list_theme);
        themes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        themes.layout(0, 0, 1080, 200);
        // The theme thumbnail asks for confirmation first; only the dialog's confirm applies it.
        themes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_thumb_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // The theme is applied asynchronously, so the lip filter is polled every 20 ms for up to
        // 50 tries, about 1 s.
        for (int i = 0; i < 50 && chain().peekFilter(CameraChangeLipFilter.class) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, CameraMakeupStatus.SmoothStatus.selected);
        assertNotNull(chain().peekFilter(CameraChangeLipFilter.class));
        // The eye contact filter added in the loop above is gone, which shows the theme replaced
        // the earlier makeup rather than adding to it.
        assertNull(chain().peekFilter(CameraGPUImageEyeContactFilter.class));
    }

    /** A finger's tap on the middle of the view, as the window receives it. */
    static void fingerTap(Activity activity, View view) {
        // Window coordinates of the view's top-left plus half its size give its centre: at (40,
        // 1500) with a 200 x 200 view the taps land on (140, 1600). Dispatching from the decor
        // view sends them through the whole hierarchy, as a finger's touch would arrive.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tapThumb(RecyclerView list, int position) {
        // As in tapItem, measure and layout create the row holders; there is no scroll here, so
        // the position must fit in the 1080 px width.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_thumb_list_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static PopupWindow popup(View button) {
        // The click shows a PopupWindow, which Robolectric records on the application; idling
        // first runs anything the click posted.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void controlsSwitchCameraLightRatioAndTimer() throws Exception {
        StickerCameraActivity camera = openCamera();
        startPreview(camera);

        // the trigger ad, where remote config shows it, never fills: a tap leaves the camera as it is
        View trigger = camera.findViewById(R.id.btn_home_trigger);
        // The trigger is visible exactly when the gallery ad's rate check says the ad should show,
        // so either remote setting passes.
        assertEquals(PrettyMakeupApplication.galleryAd.shouldShowAd("new_prettymakeup_trigger_gallery_rate"),
                trigger.getVisibility() == View.VISIBLE);
        trigger.performClick();
        // Two seconds of looper time let the load fail; afterwards the ad is not loaded, its cover
        // is down and no screen was started.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertFalse(PrettyMakeupApplication.galleryAd.isLoaded());
        assertFalse(PrettyMakeupApplication.galleryAd.isLoadingShowing());
        assertNull(shadowOf(camera).getNextStartedActivity());

        // switch: the other camera opens, front first and back after
        int first = CameraUtils.getCameraId();
        // Reopening the camera is not immediate, so the test sleeps 200 ms and then idles the main
        // looper; because the ids are 0 and 1, 1 - first is the other camera.
        camera.findViewById(R.id.ly_camera_topbar_switch).performClick();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1 - first, CameraUtils.getCameraId());
        assertEquals(CameraUtils.getCameraId() == 1, CameraConfig.isUseFrontCamera());
        // If the switch went to the back camera, a second switch brings up the front one, which
        // the flash check below needs.
        if (CameraUtils.getCameraId() != 1) {
            camera.findViewById(R.id.ly_camera_topbar_switch).performClick();
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // the front camera's flash lights the screen; the timer goes to 3 s
        View tools = popup(camera.findViewById(R.id.ly_camera_topbar_more)).getContentView();
        tools.findViewById(R.id.ly_camera_tools_flashlight).performClick();
        // On the front camera the flash sets the window's screenBrightness to 1.0, the full value.
        assertEquals(1.0f, camera.getWindow().getAttributes().screenBrightness, 0f);
        tools.findViewById(R.id.ly_camera_tools_countdown).performClick();
        assertEquals(3, CameraConfig.getDelay());

        // ratio 1:1: the preview area turns square
        ViewGroup ratios = (ViewGroup) popup(camera.findViewById(R.id.ly_camera_topbar_radio)).getContentView();
        // Child 2 of the ratio popup is the 1:1 entry; it sets scaleMode 2 and gives ly_main equal
        // width and height.
        ratios.getChildAt(2).performClick();
        assertEquals(2, camera.scaleMode);
        ViewGroup.LayoutParams area = camera.findViewById(R.id.ly_main).getLayoutParams();
        assertEquals(area.width, area.height);
        assertEquals(1.0f, CameraConfig.getAspectRatio(), 0f);

        // with the timer, the shot waits three seconds; back during the countdown stops it with no shot
        View shutter = camera.findViewById(R.id.mCapture);
        // Round 0 starts the countdown and cancels it with back; round 1 starts it again and lets
        // it run.
        for (int round = 0; round < 2; round++) {
            touch(shutter, MotionEvent.ACTION_DOWN);
            Thread.sleep(50);
            touch(shutter, MotionEvent.ACTION_UP);
            frame();
            // No screen starts at once: the countdown is running, and the shutter is disabled so
            // further taps can't start another.
            assertNull(shadowOf(camera).getNextStartedActivity());
            assertTrue(camera.countdownRunning);
            assertFalse(shutter.isEnabled());
            if (round == 0) {
                camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                assertFalse(camera.countdownRunning);
                assertTrue(shutter.isEnabled());
                assertEquals(View.GONE, camera.findViewById(R.id.disable_click_view).getVisibility());
                // 3.5 s covers the 3 s timer, so a cancelled countdown that still fired would
                // start a screen here.
                ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
                frame();
                assertNull(shadowOf(camera).getNextStartedActivity());
            }
        }
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        // After the second countdown runs out, frames carry the shot to the preview screen, which
        // gets the 1:1 ratio as pic_ratio.
        Intent preview = framesUntilStarted(camera);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1.0f, preview.getFloatExtra("pic_ratio", 0f), 0f);
        // with no countdown, back leaves the camera
        camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(camera.isFinishing());
    }

    /** Streams camera frames until the camera screen opens the next one. */
    static Intent framesUntilStarted(Activity camera) throws Exception {
        // Up to 50 frames of about 100 ms each, so a screen must start within roughly 5 s of
        // frames.
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            frame();
            next = shadowOf(camera).getNextStartedActivity();
        }
        assertNotNull("nothing started", next);
        return next;
    }

    static Intent waitForStart(Activity activity) throws Exception {
        // Polls without feeding frames, every 30 ms for up to 100 tries, about 3 s, idling the
        // main looper each time so a start posted from another thread gets recorded.
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("nothing started", next);
        return next;
    }

    /** A long press on the shutter of the running preview, until the encoder records. */
    private static View holdShutterUntilRecording(StickerCameraActivity camera) throws Exception {
        // Only the down event is sent; after a second held, idling runs the long-press work, which
        // must create videoFile. Up to 30 frames are then fed until the encoder reports recording.
        startPreview(camera);
        frame();
        View shutter = camera.findViewById(R.id.mCapture);
        touch(shutter, MotionEvent.ACTION_DOWN);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("no recording after a long press", camera.videoFile);
        for (int i = 0; i < 30 && !camera.recording; i++) {
            frame();
        }
        assertTrue("the encoder never started", camera.recording);
        return shutter;
    }

    /** A recording too short to keep leaves the camera as it was: the next tap takes a photo. */
    @Test
    @Config(shadows = DeviceCodec.class)
    public void aTapAfterAShortRecordingTakesAPhoto() throws Exception {
        // Releasing right after the encoder starts makes the recording too short; frames keep
        // coming until both recording and videoMode are off. No screen may start, and the next
        // short tap must still reach the photo preview.
        StickerCameraActivity camera = openCamera();
        View shutter = holdShutterUntilRecording(camera);
        touch(shutter, MotionEvent.ACTION_UP);
        for (int i = 0; i < 30 && (camera.recording || camera.videoMode); i++) {
            frame();
        }
        assertFalse(camera.recording);
        assertNull(shadowOf(camera).getNextStartedActivity());

        touch(shutter, MotionEvent.ACTION_DOWN);
        Thread.sleep(50);
        touch(shutter, MotionEvent.ACTION_UP);
        Intent preview = framesUntilStarted(camera);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
    }
}
