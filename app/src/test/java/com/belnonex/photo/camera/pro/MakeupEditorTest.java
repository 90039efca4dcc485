/*
 * Drives the makeup editor under Robolectric the way a person would, using a drawn 600x800
 * portrait in place of a camera photo. The helpers open the editor through the launcher and
 * picker, pump the main looper, find shown dialogs and map photo pixels to screen points. The
 * tests then click, tap and drag views, and check the editor's static shared state (BmpData,
 * FaceDataHolder, MakeupFilterGroup, MakeupStatus) and the activities it starts. Face detection
 * comes from Facepp.setDetectedFaces: tests that set nothing get the no-face path, and the
 * after-hook clears whatever a test set.
 */
package com.belnonex.photo.camera.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.megvii.facepp.sdk.Facepp;
import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.face.FaceDataHolder;
import com.obvivex.libbeautycommon.view.BeautyStickerView;
import com.obvivex.libmakeup.b.FoundationFilter;
import com.obvivex.libmakeup.b.MakeupFilterGroup;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.view.ChangeThemeView;
import com.obvivex.libmakeup.view.MessageHintView;
import com.obvivex.libmakeup.view.MultiplyFaceChoseView;
import com.obvivex.libmakeup.view.SmearLipstickView;
import com.obvivex.libmakeup.view.TrimPointView;
import com.obvivex.libmakeup.view.TrimSmearView;

import org.junit.After;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** The makeup editor on a picked photo: no face found, face marked by hand, compare, trim, back, save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class MakeupEditorTest {

    /**
     * Runs after every test, so faces set by the several-faces test cannot reach a later test that
     * expects no face to be found.
     */
    @After
    public void forgetFaces() {
        Facepp.setDetectedFaces(null);
    }

    /** Runs posted work, background tasks and detector threads until the editor settles. */
    static void settle() throws Exception {
        // Gives 25 rounds of 200 ms, which is 5000 ms of simulated main-looper time, plus about
        // 0.5 s of real time for background threads to post their results. Any check made after
        // this still sees unfinished state if the editor's work needs more than that.
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** A plain 600x800 portrait: skin tone, dark eyes at (220,360) and (380,360), lips at (300,560). */
    static Bitmap photo() {
        // The tests check that the editor loads the photo at 600 by 800, and they scale the
        // normalized face points back to pixels by these same two numbers.
        Bitmap bmp = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.rgb(205, 165, 140));
        Paint p = new Paint();
        p.setColor(Color.rgb(60, 40, 30));
        c.drawCircle(220, 360, 20, p);
        c.drawCircle(380, 360, 20, p);
        p.setColor(Color.rgb(170, 60, 70));
        // The oval spans 250..350 by 540..580, so its centre is the lip point (300,560).
        c.drawOval(250, 540, 350, 580, p);
        return bmp;
    }

    /**
     * Opens the editor on the photo as a person does: launcher, Makeup, the photo's folder, the
     * photo (PhotoPickerTest.pickPhoto), then the editor from the Intent the picker started. A null
     * photo opens the editor with no photo handed on (the picker's shared bitmap is gone, as after
     * the process was restarted). Shared state of an earlier editor is cleared first, as in a new
     * process.
     */
    static MakeUpActivity open(Bitmap photo) throws Exception {
        BmpData.recycleAllCacheBmp();
        FaceDataHolder.reset();
        MakeupFilterGroup.Holder.reset();
        MakeupStatus.resetMakeUpStatus();
        Intent intent;
        if (photo != null) {
            intent = PhotoPickerTest.pickPhoto(photo);
        } else {
            // With no photo, the intent is built straight from the launcher activity and carries
            // no extras, which is the editor's no-bitmap case.
            Activity home = StartTest.launch();
            intent = new Intent(home, MakeUpActivity.class);
        }
        // setup() takes the activity through create, start and resume until it is visible; settle
        // then lets loading and detection finish, so callers find the resulting dialogs already
        // shown.
        MakeUpActivity editor = Robolectric.buildActivity(MakeUpActivity.class, intent).setup().get();
        settle();
        return editor;
    }

    /**
     * For the function tests: opens the editor on the photo, answers the no-face dialog with
     * "add face" and confirms the three markers where they stand. The default makeup is then
     * applied and the functions of the bottom bar are enabled.
     */
    static MakeUpActivity openWithHandMarks(Bitmap photo) throws Exception {
        MakeUpActivity editor = open(photo);
        // Works only when no faces were set. Confirming without dragging accepts the three markers
        // at their default places.
        dialogWith(R.id.btn_no_face_addface).findViewById(R.id.btn_no_face_addface).performClick();
        settle();
        editor.findViewById(R.id.btn_touch_confirm).performClick();
        settle();
        return editor;
    }

    /** The shown dialog holding the view of this id. */
    private static Dialog dialogWith(int id) {
        // getShownDialogs also lists dialogs that were shown earlier and later dismissed, so
        // isShowing is checked as well; the first match in that list wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        // The resource entry name makes the failure readable, e.g. "no dialog with
        // btn_no_face_addface".
        throw new AssertionError("no dialog with " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
    }

    private static BeautyStickerView photoView(Activity editor) {
        return editor.findViewById(R.id.beauty_view_group);
    }

    private static View panel(Activity editor) {
        ViewGroup container = editor.findViewById(R.id.bottom_makeup_view_container);
        // Returns null when the container is empty, which the tests read as "no function panel
        // open".
        return container.getChildCount() > 0 ? container.getChildAt(0) : null;
    }

    private static View trimPanel(Activity editor) {
        ViewGroup container = editor.findViewById(R.id.bottom_trim_view_container);
        return container.getChildCount() > 0 ? container.getChildAt(0) : null;
    }

    /** Where the photo's pixel (x, y) is on the screen's photo view. */
    private static PointF onScreen(Activity editor, float x, float y) {
        float[] p = {x, y};
        // Maps bitmap pixels into the photo view's own coordinates, not window coordinates; stroke
        // adds the view's place in the window itself.
        photoView(editor).getImageMatrix().mapPoints(p);
        return new PointF(p[0], p[1]);
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same and meta state is 0. Each event is recycled once
        // it has been dispatched.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger tap on the middle of the part of the view that is on the screen, through the window. */
    static void tap(Activity activity, View v) {
        Rect seen = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is on screen, so the test
        // fails here instead of tapping a meaningless point. Sending the tap to the decor view
        // passes it through the whole hierarchy, so whatever covers that point receives it, unlike
        // performClick.
        assertTrue(v.getGlobalVisibleRect(seen));
        View window = activity.getWindow().getDecorView();
        touch(window, MotionEvent.ACTION_DOWN, seen.exactCenterX(), seen.exactCenterY());
        touch(window, MotionEvent.ACTION_UP, seen.exactCenterX(), seen.exactCenterY());
    }

    /** Drags a marker by its centre to a point of its parent. */
    private static void drag(View marker, PointF to) {
        // dx and dy are the distance, in the parent's coordinates, from the marker's centre to the
        // target. For example, a 40-wide marker at x=100 has its centre at 120, so a target at 220
        // gives dx=100.
        float dx = to.x - (marker.getX() + marker.getWidth() / 2f);
        float dy = to.y - (marker.getY() + marker.getHeight() / 2f);
        // The events use the marker's own coordinates: DOWN at its origin, then MOVE and UP offset
        // by (dx, dy). A marker that follows the finger's movement therefore ends up with its
        // centre on the target.
        touch(marker, MotionEvent.ACTION_DOWN, 0, 0);
        touch(marker, MotionEvent.ACTION_MOVE, dx, dy);
        touch(marker, MotionEvent.ACTION_UP, dx, dy);
    }

    private static void assertPoint(float x, float y, float[] p) {
        // A tolerance of 0.01 in normalized units is 6 px across the 600 px width.
        assertEquals(x, p[0], 0.01f);
        assertEquals(y, p[1], 0.01f);
    }

    @Test
    public void pickedPhotoWithoutFaceIsMarkedByHandAndTheFunctionsOpen() throws Exception {
        MakeUpActivity editor = open(photo());
        BeautyStickerView photoView = photoView(editor);
        // The view holds the bitmap at the photo's full size.
        assertEquals(600, photoView.getBitmap().getWidth());
        assertEquals(800, photoView.getBitmap().getHeight());

        // The loading view stays up under the no-face dialog until the face is marked.
        Dialog loading = dialogWith(R.id.dialog_preparing_text);
        Dialog noFace = dialogWith(R.id.btn_no_face_addface);
        // No face yet: the functions do nothing.
        editor.findViewById(R.id.btn_smear_lipstick).performClick();
        settle();
        assertEquals(null, panel(editor));

        noFace.findViewById(R.id.btn_no_face_addface).performClick();
        settle();
        assertFalse(noFace.isShowing());
        assertFalse(loading.isShowing());
        View leftEye = editor.findViewById(R.id.leftEyePoint);
        assertTrue(leftEye.isShown());
        assertTrue(editor.findViewById(R.id.btn_touch_confirm).isShown());
        // The top buttons stay hidden while the markers are shown and are checked again after
        // confirming.
        assertEquals(View.GONE, editor.findViewById(R.id.top_btn_container).getVisibility());
        // NATIVE graphics mode renders real pixels, so the screenshots written under
        // target/screens show what the screen looks like.
        StartTest.writeScreen(editor, new File("target/screens/editor_marks.png"));

        // The targets are the eyes and lips that photo() drew, converted to screen points.
        drag(leftEye, onScreen(editor, 220, 360));
        drag(editor.findViewById(R.id.rightEyePoint), onScreen(editor, 380, 360));
        drag(editor.findViewById(R.id.moutnPoint), onScreen(editor, 300, 560));
        editor.findViewById(R.id.btn_touch_confirm).performClick();
        settle();

        // The template's 106 points now sit on the marks: eye centres 74/77 around the eyes'
        // midpoint, lip centre 102 on the mouth.
        float[] points = FaceDataHolder.getInstance().getCurrentFace().facePoints.getPoints();
        // 106 points times 2 values gives 212; point k has its x at index 2k and its y at 2k+1.
        assertEquals(212, points.length);
        // Point 74 sits at 148/149, 77 at 154/155 and 102 at 204/205. Values are normalized by
        // width and height: the eyes' midpoint (300,360) gives 300/600 = 0.5 and 360/800 = 0.45;
        // the lips (300,560) give 0.5 and 0.7.
        assertPoint(0.5f, 0.45f, new float[]{(points[148] + points[154]) / 2, (points[149] + points[155]) / 2});
        assertPoint(0.5f, 0.7f, new float[]{points[204], points[205]});
        // The drawn eyes sit at 220/600 ≈ 0.367 and 380/600 ≈ 0.633, so the eye centres must lie
        // on either side of these looser bounds.
        assertTrue(points[148] < 0.4f && points[154] > 0.6f);
        // Regions built, skin sampled, one-key beauty applied, the theme panel opened.
        assertNotNull(BmpData.sFaceRegionBmp);
        assertNotNull(BmpData.sHairRegionBmp);
        assertNotNull(BmpData.sAcneMarkBmp);
        assertNotEquals(-1, MakeupStatus.SkinColorLevel);
        // A different object from the source bitmap shows that the beauty step produced a new
        // bitmap.
        assertNotSame(BmpData.sSrcBmp, BmpData.sFairBmp);
        assertTrue(panel(editor) instanceof ChangeThemeView);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.top_btn_container).getVisibility());
        assertFalse(editor.findViewById(R.id.leftEyePoint).isShown());

        editor.findViewById(R.id.btn_smear_lipstick).performClick();
        settle();
        // The same click that did nothing before the face was marked now opens the lipstick panel.
        assertTrue(panel(editor) instanceof SmearLipstickView);
        StartTest.writeScreen(editor, new File("target/screens/editor_functions.png"));
    }

    @Test
    public void leavingWithoutAFaceOrAPhotoGoesBackToThePicker() throws Exception {
        MakeUpActivity editor = open(photo());
        // No settle is needed: the started activity, finish and cleared source bitmap are checked
        // directly after the click.
        dialogWith(R.id.btn_no_face_confirm).findViewById(R.id.btn_no_face_confirm).performClick();
        assertEquals(SgSinglePhotoSelectorActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
        assertEquals(null, BmpData.sSrcBmp);

        // The pick could not be decoded: the editor only says so.
        MakeUpActivity empty = open(null);
        Dialog noBitmap = dialogWith(R.id.btn_no_bitmap_confirm);
        StartTest.writeScreen(empty, new File("target/screens/editor_no_bitmap.png"));
        noBitmap.findViewById(R.id.btn_no_bitmap_confirm).performClick();
        assertEquals(SgSinglePhotoSelectorActivity.class.getName(),
                shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
        assertTrue(empty.isFinishing());
    }

    @Test
    public void severalFacesLetTheUserChooseOne() throws Exception {
        Facepp.Face[] faces = new Facepp.Face[2];
        for (int f = 0; f < 2; f++) {
            faces[f] = new Facepp.Face();
            faces[f].index = f;
            // Face 0 covers x 50..250 and face 1 covers 350..550, 300 px to the right.
            faces[f].rect = new Rect(50 + 300 * f, 250, 250 + 300 * f, 550);
            faces[f].points = new PointF[106];
            for (int i = 0; i < 106; i++) {
                // Points form a grid of 10 per row, 18 px apart, with rows 26 px apart, starting
                // at (60 + 300f, 260). Face 1's point 0 is therefore (360,260).
                faces[f].points[i] = new PointF(60 + 300 * f + (i % 10) * 18, 260 + (i / 10) * 26);
            }
        }
        Facepp.setDetectedFaces(faces);
        MakeUpActivity editor = open(photo());
        assertTrue(editor.findViewById(R.id.txt_multiply_face).isShown());
        ViewGroup overlay = editor.findViewById(R.id.loading_container);
        // The chooser is taken to be the last view added to the loading overlay.
        MultiplyFaceChoseView chooser = (MultiplyFaceChoseView) overlay.getChildAt(overlay.getChildCount() - 1);
        StartTest.writeScreen(editor, new File("target/screens/editor_faces.png"));

        RectF second = new RectF(350, 250, 550, 550);
        // This rectangle matches faces[1].rect; the base matrix moves it into view coordinates,
        // and a touch at its centre, photo point (450,400), picks the second face.
        photoView(editor).getImageInfo().getBaseMatrix().mapRect(second);
        // Only a DOWN event is sent, so the chooser must act on the press itself.
        touch(chooser, MotionEvent.ACTION_DOWN, second.centerX(), second.centerY());
        settle();

        assertSame(FaceDataHolder.getInstance().getFaces()[1], FaceDataHolder.getInstance().getCurrentFace());
        // Face 1's point 0 has x = 360, and 360/600 = 0.6.
        assertEquals(360f / 600, FaceDataHolder.getInstance().getCurrentFace().facePoints.getPoints()[0], 1e-4f);
        // An index of -1 means the chooser has been removed from the overlay.
        assertEquals(-1, overlay.indexOfChild(chooser));
        assertFalse(editor.findViewById(R.id.txt_multiply_face).isShown());
        assertNotNull(BmpData.sFaceRegionBmp);
        assertTrue(panel(editor) instanceof ChangeThemeView);
    }

    @Test
    public void compareShowsTheUntouchedPhotoWhilePressed() throws Exception {
        MakeUpActivity editor = openWithHandMarks(photo());
        BeautyStickerView photoView = photoView(editor);
        Bitmap edited = photoView.getBitmap();
        // After the hand marks, the view shows an edited bitmap that is a different object from
        // the source.
        assertNotSame(BmpData.sSrcBmp, edited);

        View compare = editor.findViewById(R.id.btn_contrast);
        // The checks compare identity, not pixels: DOWN swaps the source bitmap in, and UP
        // restores the very same edited instance.
        touch(compare, MotionEvent.ACTION_DOWN, 5, 5);
        assertSame(BmpData.sSrcBmp, photoView.getBitmap());
        touch(compare, MotionEvent.ACTION_UP, 5, 5);
        assertSame(edited, photoView.getBitmap());
    }

    /** Opens a function, picks its second style and taps trim (shown once a style is on). */
    private static View openTrim(MakeUpActivity editor, int function, int list) throws Exception {
        editor.findViewById(function).performClick();
        settle();
        RecyclerView styles = editor.findViewById(list);
        // Adapter position 1 is the second style. The holder is null if the list has not laid it
        // out, and the tap then fails with an exception.
        tap(editor, styles.findViewHolderForAdapterPosition(1).itemView);
        settle();
        View trim = editor.findViewById(R.id.btn_trim);
        assertEquals(View.VISIBLE, trim.getVisibility());
        trim.performClick();
        settle();
        // Point trim first shows its hint over the photo; a tap closes it.
        ViewGroup overlay = editor.findViewById(R.id.loading_container);
        // Any hint is taken to be the overlay's last child.
        View hint = overlay.getChildCount() > 0 ? overlay.getChildAt(overlay.getChildCount() - 1) : null;
        if (hint instanceof MessageHintView) {
            TextView text = hint.findViewById(R.id.hint_point_txt);
            assertTrue(text.isShown());
            assertEquals(editor.getString(R.string.makeup_trim_point_hint), text.getText().toString());
            StartTest.writeScreen(editor, new File("target/screens/editor_trim_hint.png"));
            tap(editor, hint);
            // The hint goes away on the tap itself, with no settle in between.
            assertEquals(-1, overlay.indexOfChild(hint));
        }
        // Smear trim first shows its gesture help; its close button closes it.
        View help = trimPanel(editor).findViewById(R.id.iv_close);
        // help is null or hidden when the panel has no gesture help, as for point trim.
        if (help != null && help.isShown()) {
            tap(editor, help);
            settle();
        }
        // The bottom bar stays invisible while trimming; after confirming it is checked to be
        // visible again.
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.makeup_bottombar_container).getVisibility());
        return trimPanel(editor);
    }

    /** One finger stroke on the photo, from the photo's pixel (x, y) by (dx, dy) screen pixels. */
    private static void stroke(MakeUpActivity editor, float x, float y, float dx, float dy) {
        PointF at = onScreen(editor, x, y);
        int[] origin = new int[2];
        photoView(editor).getLocationInWindow(origin);
        // onScreen gives coordinates inside the photo view, and adding the view's place in the
        // window turns them into decor-view coordinates. dx and dy are screen pixels, not photo
        // pixels, and the move is sent in two halves.
        at.offset(origin[0], origin[1]);
        View window = editor.getWindow().getDecorView();
        touch(window, MotionEvent.ACTION_DOWN, at.x, at.y);
        touch(window, MotionEvent.ACTION_MOVE, at.x + dx / 2, at.y + dy / 2);
        touch(window, MotionEvent.ACTION_MOVE, at.x + dx, at.y + dy);
        touch(window, MotionEvent.ACTION_UP, at.x + dx, at.y + dy);
    }

    @Test
    public void trimMovesThePointsAndSmearsTheMaskOfTheFunctionInUse() throws Exception {
        MakeUpActivity editor = openWithHandMarks(photo());
        // Lipstick is trimmed by its points: drag mouth corner 84 to the left.
        View points = openTrim(editor, R.id.btn_smear_lipstick, R.id.list_lipstick_color);
        assertTrue(points instanceof TrimPointView);
        StartTest.writeScreen(editor, new File("target/screens/editor_trim_points.png"));
        // Cloned so the later comparison does not depend on whether getPoint shares its array with
        // the face.
        float[] before = FaceDataHolder.getInstance().getCurrentFace().facePoints.getPoint(84).clone();
        // Normalized x times 600 and y times 800 give the photo pixel; the stroke moves 12 screen
        // px to the left.
        stroke(editor, before[0] * 600, before[1] * 800, -12, 0);
        settle();
        float[] after = FaceDataHolder.getInstance().getCurrentFace().facePoints.getPoint(84);
        // x must fall by more than 0.005, which is 3 photo px, while y stays within 0.002, which
        // is 1.6 px.
        assertTrue(after[0] < before[0] - 0.005f);
        assertEquals(before[1], after[1], 0.002f);
        points.findViewById(R.id.btn_confirm).performClick();
        settle();
        assertEquals(null, trimPanel(editor));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.makeup_bottombar_container).getVisibility());

        // Foundation is trimmed by smearing its mask.
        View smear = openTrim(editor, R.id.btn_smear_foundation, R.id.list_theme);
        assertTrue(smear instanceof TrimSmearView);
        // findFilter returns the general filter type, so it is cast to reach the foundation mask.
        GPUImageFilter foundation = MakeupFilterGroup.Holder.get().findFilter(FoundationFilter.class);
        Bitmap mask = ((FoundationFilter) foundation).getBitmap();
        // Undo is disabled until a stroke is made and enabled afterwards.
        assertFalse(smear.findViewById(R.id.view_undo).isEnabled());
        stroke(editor, 300, 450, 30, 20);
        settle();
        StartTest.writeScreen(editor, new File("target/screens/editor_trim_smear.png"));
        // Smearing replaces the mask with a new bitmap object.
        assertNotSame(mask, ((FoundationFilter) foundation).getBitmap());
        assertTrue(smear.findViewById(R.id.view_undo).isEnabled());
        smear.findViewById(R.id.btn_confirm).performClick();
        settle();
        assertEquals(null, trimPanel(editor));
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        MakeUpActivity editor = openWithHandMarks(photo());
        editor.findViewById(R.id.btn_back).performClick();
        Dialog ask = dialogWith(R.id.confirm);
        StartTest.writeScreen(editor, new File("target/screens/editor_back.png"));
        // Cancel closes the dialog and the editor stays open.
        ask.findViewById(R.id.cancel).performClick();
        assertFalse(ask.isShowing());
        assertFalse(editor.isFinishing());

        // onKeyDown returns true, so the back key is consumed and shows the same confirm dialog as
        // the back button.
        assertTrue(editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ask = dialogWith(R.id.confirm);
        ask.findViewById(R.id.confirm).performClick();
        assertEquals(SgSinglePhotoSelectorActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void saveWritesThePhotoAndOpensTheShareScreen() throws Exception {
        MakeUpActivity editor = openWithHandMarks(photo());
        editor.findViewById(R.id.btn_save).performClick();
        // Checked right after the click, before the save work has been allowed to run.
        assertFalse(editor.findViewById(R.id.btn_save).isEnabled());
        settle();

        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The extra holds the saved file's path; its folder must lie under DCIM.
        File saved = new File(share.getStringExtra("keyShareBmpPath"));
        assertTrue(saved.getPath(), saved.getParentFile().getPath().contains("DCIM"));
        // The bytes are read from the real file system and decoded at the full 600x800 size, not a
        // scaled copy.
        byte[] png = java.nio.file.Files.readAllBytes(saved.toPath());
        Bitmap written = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(600, written.getWidth());
        assertEquals(800, written.getHeight());
        assertEquals(600, share.getIntExtra("shareBmpWidth", 0));
        assertNotNull(share.getStringExtra("keyShareBmp"));

        // The share screen is built from the editor's own intent and must stay open with the
        // extras it was given.
        Activity shareScreen = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        assertFalse(shareScreen.isFinishing());
    }
}
