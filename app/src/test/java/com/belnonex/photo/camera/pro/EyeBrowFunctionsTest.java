/*
 * Exercises the makeup editor's eye and brow panels. Each test opens the editor on a hand-marked
 * photo, taps a bottom-bar button and list items, and drags strength bars. It then checks both the
 * static MakeupStatus fields and the private fields of the matching filter in the shared
 * MakeupFilterGroup. Filters are applied off the main thread, so every UI step is followed by
 * settle, and open keeps settling until the panel container's child changes. Two tests add a
 * LayerItem to the shared brow list in WBMaterialResStorage, which leave clears afterwards; one of
 * them serves that item's zip from a local HttpServer.
 */
package com.belnonex.photo.camera.pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.face.FaceDataHolder;
import com.obvivex.libbeautycommon.view.BeautyStickerView;
import com.obvivex.libmakeup.b.BrowMakeupFilter;
import com.obvivex.libmakeup.b.EyeContactFilter;
import com.obvivex.libmakeup.b.EyeLineFilter;
import com.obvivex.libmakeup.b.EyeMakeupFilter;
import com.obvivex.libmakeup.b.EyeShadowFilter;
import com.obvivex.libmakeup.b.EyeshadowFilter;
import com.obvivex.libmakeup.b.MakeupFilterGroup;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.p098d.BrowColorsRes;
import com.obvivex.libmakeup.p098d.EyeLashColorsRes;
import com.obvivex.libmakeup.p098d.EyeLineColorsRes;
import com.obvivex.libmakeup.view.ChangeBrowView;
import com.obvivex.libmakeup.view.TrimPointView;

import com.obvivex.libbeautycommon.online.model.LayerItem;
import com.obvivex.libmakeup.data.WBMaterialResStorage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** The editor's eye and brow functions: brows, eye shadow, lashes, liner, lids, contacts, eye trim. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EyeBrowFunctionsTest {

    /**
     * Tolerance for comparing filter coefficients and landmark coordinates.
     */
    private static final float EPS = 1e-4f;

    /**
     * Held in a field so leave can release it even when a test fails midway.
     */
    private MakeUpActivity editor;
    /**
     * Set only by the download test; null in all other tests.
     */
    private HttpServer store;

    /** Leaves the editor the way its back and save paths do, so no state reaches the next test. */
    @After
    public void leave() {
        if (editor != null) {
            editor.releaseResources();
        }
        WBMaterialResStorage.getSingletonInstance().getBrowMaterialResList().clear();
        if (store != null) {
            store.stop(0);
        }
    }

    /** Runs posted work and lets the filter tasks and render threads finish. */
    static void settle() throws Exception {
        // Each round advances the main looper clock by 200 ms, running due tasks, then sleeps 10
        // ms of real time so background threads can post their results; 30 rounds give 6 s of
        // looper time.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** From the launcher: a picked photo, no face found, the face marked by hand. */
    static MakeUpActivity openEditor() throws Exception {
        return MakeupEditorTest.openWithHandMarks(MakeupEditorTest.photo());
    }

    /** Taps a function of the bottom bar and returns the panel it shows. */
    static View open(MakeUpActivity editor, int buttonId) throws Exception {
        ViewGroup panels = editor.findViewById(R.id.bottom_makeup_view_container);
        // Remembers the current panel so the loop below can tell when the tap has replaced it;
        // after 20 extra rounds without a change, the child-count assertion decides.
        View before = panels.getChildAt(0);
        editor.findViewById(buttonId).performClick();
        // The panel is shown once the filter pass on the render thread is done.
        settle();
        for (int i = 0; i < 20 && panels.getChildAt(0) == before; i++) {
            settle();
        }
        // Exactly one panel may sit in the container at a time.
        assertEquals(1, panels.getChildCount());
        return panels.getChildAt(0);
    }

    /** Taps item {@code pos} of a thumb or colour list of the panel. */
    static void tap(View panel, int listId, int pos) throws Exception {
        RecyclerView list = panel.findViewById(listId);
        layOut(list);
        RecyclerView.ViewHolder item = list.findViewHolderForAdapterPosition(pos);
        assertNotNull("item " + pos, item);
        // Style lists and colour lists use different item views; the click goes to the thumb if
        // the item has one, else to the colour swatch.
        View thumb = item.itemView.findViewById(R.id.iv_thumb_list_item);
        (thumb != null ? thumb : item.itemView.findViewById(R.id.view_color_list_item)).performClick();
        settle();
    }

    /** Lays the whole list out at once, so every item is bound as it now stands. */
    static void layOut(RecyclerView list) {
        // AT_MOST bounds let the list take its content width up to 2000 px, so short lists get
        // every item bound and any position can be looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
    }

    /** Drags a strength bar of the panel to {@code progress}. */
    static void seek(View panel, int barId, int progress) throws Exception {
        SeekBar bar = panel.findViewById(barId);
        // Checking visibility first keeps the test to bars the panel actually shows.
        assertEquals("bar shown", View.VISIBLE, bar.getVisibility());
        bar.setProgress(progress);
        settle();
    }

    static Object field(Object o, String name) throws Exception {
        // Walks from the runtime class up through its superclasses, because a filter's field can
        // be declared on a parent class; NoSuchFieldException is thrown only after Object has been
        // searched. Primitive fields come back boxed, so the float casts at call sites unbox a
        // Float.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    static <T extends org.obvivex.lib.filter.gpu.father.GPUImageFilter> T inGroup(Class<T> cls) {
        // Searches the group held by MakeupFilterGroup.Holder for a filter of this class; a null
        // result means the function is not applied, which the "none" and first-open assertions
        // rely on.
        return cls.cast(MakeupFilterGroup.Holder.get().findFilter(cls));
    }

    @Test
    public void browStyleColourStrengthAndHeightReachStatusAndFilter() throws Exception {
        editor = openEditor();
        View panel = open(editor, R.id.btn_brow);
        assertTrue(panel instanceof ChangeBrowView);
        assertNull(inGroup(BrowMakeupFilter.class));

        FacePoints face = FaceDataHolder.getInstance().getCurrentFace().facePoints;
        // Copied because the chosen style rewrites point 33 in the same FacePoints object, and the
        // assertion below compares against the old value.
        float[] browHead = face.getPoint(33).clone();
        tap(panel, R.id.hlv_brow_style_bar, 2);
        StartTest.writeScreen(editor, new File("target/screens/j11_brow.png"));
        assertEquals(2, MakeupStatus.BrowStatus.sCurSelectBrowPos);
        BrowMakeupFilter brow = inGroup(BrowMakeupFilter.class);
        assertNotNull("brow filter applied", brow);
        assertNotNull("brow mask anchored", brow.getAnchor1());
        float[] anchor = brow.getAnchor1().clone();
        // the style's params put the brow landmarks where the filter draws it
        assertFalse(java.util.Arrays.equals(browHead, face.getPoint(33)));
        // The first two floats of the filter's pointsC must equal the updated point 33.
        assertArrayEquals(face.getPoint(33), java.util.Arrays.copyOf((float[]) field(brow, "pointsC"), 2), EPS);

        tap(panel, R.id.list_brow_color, 3);
        assertEquals(3, MakeupStatus.BrowStatus.sCurSelectBrowColorPos);
        // The filter colour must match the normalized colour at the same list index.
        assertArrayEquals(new BrowColorsRes().getNormalizedColor(3), (float[]) field(brow, "color"), EPS);

        seek(panel, R.id.seekbar_adjust_brow_color_ratio, 40);
        seek(panel, R.id.seekbar_adjust_brow_blur_ratio, 50);
        assertEquals(40, MakeupStatus.BrowStatus.sCurBrowColorProgress);
        assertEquals(50, MakeupStatus.BrowStatus.sCurBrowBlurProgress);
        // Progress 40 maps to mixAlpha 0.4, but blur progress 50 gives 0.15, so the blur bar uses
        // a different scale from the colour bar.
        assertEquals(0.4f, (float) field(brow, "mixAlpha"), EPS);
        assertEquals(0.15f, (float) field(brow, "blurAlpha"), EPS);

        // tapping the chosen brow again raises it
        tap(panel, R.id.hlv_brow_style_bar, 2);
        assertEquals(2, MakeupStatus.BrowStatus.sCurSelectBrowHeight);
        // Compared with the anchor copied before the colour and strength changes, so only the
        // height tap can explain the move.
        assertFalse("brow moved", java.util.Arrays.equals(anchor, brow.getAnchor1()));

        // "none" takes the brow off
        tap(panel, R.id.hlv_brow_style_bar, 0);
        // -1 marks that no brow is chosen.
        assertEquals(-1, MakeupStatus.BrowStatus.sCurSelectBrowPos);
        assertNull(inGroup(BrowMakeupFilter.class));
    }

    @Test
    public void eyeFunctionsApplyStyleColourAndStrength() throws Exception {
        editor = openEditor();

        View panel = open(editor, R.id.btn_eyeshadow);
        tap(panel, R.id.hlv_eyeshadow_style_bar, 1);
        seek(panel, R.id.seekbar_adjust_eyeshadow_ratio, 30);
        assertEquals(1, MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos);
        assertEquals(30, MakeupStatus.EyeShadowStatus.sCurEyeshadowProgress);
        // Progress 30 on this bar gives a mixCoef of 0.3.
        assertEquals(0.3f, (float) field(inGroup(EyeShadowFilter.class), "mixCoef"), EPS);

        panel = open(editor, R.id.btn_eyelash);
        tap(panel, R.id.hlv_eyelash_style_bar, 2);
        tap(panel, R.id.list_eyelash_color, 4);
        seek(panel, R.id.seekbar_adjust_eyelash_ratio, 60);
        assertEquals(2, MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos);
        assertEquals(4, MakeupStatus.EyeLashStatus.sCurSelectEyelashColorPos);
        assertEquals(60, MakeupStatus.EyeLashStatus.sCurEyelashProgress);
        // The lash function is checked on EyeMakeupFilter: colour index 4 and progress 60
        // (strength 0.6).
        EyeMakeupFilter lash = inGroup(EyeMakeupFilter.class);
        assertArrayEquals(new EyeLashColorsRes().getNormalizedColor(4), (float[]) field(lash, "lineColor"), EPS);
        assertEquals(0.6f, (float) field(lash, "mixStrength"), EPS);

        panel = open(editor, R.id.btn_eyeline);
        tap(panel, R.id.hlv_eyeline_style_bar, 3);
        tap(panel, R.id.list_eyeline_color, 5);
        seek(panel, R.id.seekbar_adjust_eyeline_ratio, 80);
        assertEquals(3, MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos);
        assertEquals(5, MakeupStatus.EyeLineStatus.sCurSelectEyelineColorPos);
        assertEquals(80, MakeupStatus.EyeLineStatus.sCurEyelineProgress);
        EyeLineFilter liner = inGroup(EyeLineFilter.class);
        assertArrayEquals(new EyeLineColorsRes().getNormalizedColor(5), (float[]) field(liner, "lineColor"), EPS);
        assertEquals(0.8f, (float) field(liner, "mixStrength"), EPS);

        panel = open(editor, R.id.btn_eyelid);
        tap(panel, R.id.hlv_eyelid_style_bar, 1);
        seek(panel, R.id.seekbar_adjust_eyelid_ratio, 20);
        assertEquals(1, MakeupStatus.EyeLidStatus.sCurSelectEyelidPos);
        assertEquals(20, MakeupStatus.EyeLidStatus.sCurEyelidProgress);
        // EyeshadowFilter, with a lower-case s, is the lid function's filter, a different class
        // from the EyeShadowFilter checked above.
        assertEquals(0.2f, (float) field(inGroup(EyeshadowFilter.class), "mixCoef"), EPS);

        panel = open(editor, R.id.btn_eyecontact);
        tap(panel, R.id.hlv_eyecontact_style_bar, 2);
        seek(panel, R.id.seekbar_adjust_contact_color_ratio, 100);
        seek(panel, R.id.seekbar_adjust_contact_size_ratio, 0);
        assertEquals(2, MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos);
        assertEquals(100, MakeupStatus.EyeContactStatus.sCurEyeContactColorProgress);
        assertEquals(0, MakeupStatus.EyeContactStatus.sCurEyeContactSizeProgress);
        EyeContactFilter contact = inGroup(EyeContactFilter.class);
        // Colour progress 100 gives mixCoef 1.3 and size progress 0 gives faceScale 0.15, so these
        // bars map onto ranges that neither start at 0 nor end at 1.
        assertEquals(1.3f, (float) field(contact, "mixCoef"), EPS);
        assertEquals(0.15f, (float) field(contact, "faceScale"), EPS);
        StartTest.writeScreen(editor, new File("target/screens/j11_eyecontact.png"));

        // every function applied stays in the chain together
        assertNotNull(inGroup(EyeShadowFilter.class));
        assertNotNull(inGroup(EyeMakeupFilter.class));
        assertNotNull(inGroup(EyeLineFilter.class));
        assertNotNull(inGroup(EyeshadowFilter.class));
    }

    @Test
    public void eyeTrimMovesThePointsTheEyeFiltersRead() throws Exception {
        editor = openEditor();
        View panel = open(editor, R.id.btn_eyeshadow);
        tap(panel, R.id.hlv_eyeshadow_style_bar, 1);
        EyeShadowFilter shadow = inGroup(EyeShadowFilter.class);

        editor.findViewById(R.id.btn_trim).performClick();
        settle();
        // The trim panel opens in its own container, not in the makeup panel container.
        ViewGroup trims = editor.findViewById(R.id.bottom_trim_view_container);
        assertTrue(trims.getChildAt(0) instanceof TrimPointView);
        StartTest.writeScreen(editor, new File("target/screens/j11_trim.png"));

        // drag the outer corner of the left eye down by 12 px on screen
        BeautyStickerView photo = editor.findViewById(R.id.beauty_view_group);
        FacePoints face = FaceDataHolder.getInstance().getCurrentFace().facePoints;
        float[] before = face.getPoint(52).clone();
        // Copied so the eye shadow filter's left-eye source points can be compared after the drag.
        float[] lidBefore = ((float[]) field(shadow, "sourcePointsLeft")).clone();
        float[] at = new float[2];
        // Maps the landmark from image space into view coordinates through the view's point map
        // and image location, so the touch lands on the point.
        photo.getPointMap().mapToView(before, at, photo.getImageLocation());
        long t = SystemClock.uptimeMillis();
        // One down, two moves of 6 px each, then up, all at the same x, so the x assertion below
        // checks that the drag did not shift the point sideways.
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, at[0], at[1] + 6, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, at[0], at[1] + 12, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, at[0], at[1] + 12, 0));
        settle();

        assertTrue("point moved down", face.getPoint(52)[1] > before[1]);
        assertEquals(before[0], face.getPoint(52)[0], EPS);
        assertFalse("eye shadow follows the point",
                java.util.Arrays.equals(lidBefore, (float[]) field(shadow, "sourcePointsLeft")));

        // confirm keeps the moved point and closes the trim panel
        trims.getChildAt(0).findViewById(R.id.btn_confirm).performClick();
        settle();
        // The moved point must still hold after confirm closes the panel.
        assertTrue(face.getPoint(52)[1] > before[1]);
    }

    @Test
    public void aBrowStillDownloadingShowsItsProgressUntilInstalled() throws Exception {
        // the material store lists one more brow: its picture and params come as a zip
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Builds the zip in memory with two entries: a bundled brow picture as brow_picsjoin.png
        // and a JSON brow_param.txt.
        try (ZipOutputStream out = new ZipOutputStream(zip);
             InputStream pic = RuntimeEnvironment.getApplication().getAssets().open("makeup/brow/res/brow_01.png")) {
            out.putNextEntry(new ZipEntry("brow_picsjoin.png"));
            byte[] buf = new byte[4096];
            // read returns -1 at end of stream, and the > 0 test also stops the loop on that.
            for (int n; (n = pic.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            out.putNextEntry(new ZipEntry("brow_param.txt"));
            out.write("{\"pos33\":[30,95],\"pos301\":[120,50],\"pos302\":[185,80]}".getBytes("UTF-8"));
        }
        final byte[] body = zip.toByteArray();
        // Binding port 0 lets the system pick a free port; brow4's URL reads the actual port after
        // start.
        store = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Serves only /brow4.zip and sends the full body length in the headers.
        store.createContext("/brow4.zip", ex -> {
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        store.start();
        LayerItem brow4 = new LayerItem();
        brow4.setName("Brow 4");
        brow4.setIconUrl("file:///android_asset/makeup/brow/thumb/thumb_01.png");
        brow4.setUrl("http://127.0.0.1:" + store.getAddress().getPort() + "/brow4.zip");
        // The folder the item should be installed into, under the app's files directory.
        brow4.setFolderPath(new File(RuntimeEnvironment.getApplication().getFilesDir(), "material/brow4").getPath());
        WBMaterialResStorage.getSingletonInstance().getBrowMaterialResList().add(brow4);

        editor = openEditor();
        View panel = open(editor, R.id.btn_brow);
        RecyclerView styles = panel.findViewById(R.id.hlv_brow_style_bar);
        // three presets and "none", then the listed brow, marked to be fetched
        assertEquals(5, styles.getAdapter().getItemCount());
        View item = styles.findViewHolderForAdapterPosition(4).itemView;
        assertEquals(View.VISIBLE, item.findViewById(R.id.view_download_flag).getVisibility());

        // while it downloads, the thumb shows its progress and nothing is applied yet
        item.findViewById(R.id.iv_thumb_list_item).performClick();
        // Laid out again so the holder is rebound with the download state the click started.
        layOut(styles);
        item = styles.findViewHolderForAdapterPosition(4).itemView;
        assertEquals(View.VISIBLE, item.findViewById(R.id.loadingview).getVisibility());
        // Nothing is selected while the download runs.
        assertEquals(-1, MakeupStatus.BrowStatus.sCurSelectBrowPos);

        // Up to 50 settle rounds for the download and install to finish.
        for (int i = 0; i < 50 && !brow4.isDownloaded(); i++) {
            settle();
        }
        assertTrue("installed", brow4.isDownloaded());
        layOut(styles);
        item = styles.findViewHolderForAdapterPosition(4).itemView;
        // Once installed, both the loading view and the download flag are hidden.
        assertEquals(View.GONE, item.findViewById(R.id.loadingview).getVisibility());
        assertEquals(View.GONE, item.findViewById(R.id.view_download_flag).getVisibility());
    }

    @Test
    public void aBrowForANewerAppAsksForAnUpdateInsteadOfDownloading() throws Exception {
        // The store lists one more brow that needs app version 1.0.1; this app is 1.0.
        LayerItem brow4 = new LayerItem();
        brow4.setName("Brow 4");
        brow4.setIconUrl("file:///android_asset/makeup/brow/thumb/thumb_01.png");
        brow4.setUrl("http://127.0.0.1:9/brow4.zip");
        brow4.setFolderPath(new File(RuntimeEnvironment.getApplication().getFilesDir(), "material/brow4").getPath());
        brow4.setMinVersion("1.0.1");
        WBMaterialResStorage.getSingletonInstance().getBrowMaterialResList().add(brow4);

        editor = openEditor();
        View panel = open(editor, R.id.btn_brow);
        RecyclerView styles = panel.findViewById(R.id.hlv_brow_style_bar);
        layOut(styles);
        styles.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.iv_thumb_list_item).performClick();
        settle();

        // The latest dialog must be showing and must contain btn_update_now.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("no update dialog", dialog != null && dialog.isShowing()
                && dialog.findViewById(R.id.btn_update_now) != null);
        layOut(styles);
        // No download starts: the loading view stays hidden and the item is not downloaded.
        assertEquals(View.GONE, styles.findViewHolderForAdapterPosition(4).itemView
                .findViewById(R.id.loadingview).getVisibility());
        assertFalse(brow4.isDownloaded());
    }
}
