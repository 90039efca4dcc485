/*
 * Drives the makeup editor's bottom-bar functions under Robolectric with native graphics, then
 * reads the outcome in two places: the static fields of MakeupStatus and the private parameters of
 * filters found in the shared MakeupFilterGroup. Each test opens the editor with openEditor and
 * opens a panel with tap or slide. It then picks list items with tapItem and moves seek bars,
 * calling settle after each action so queued main-looper work and background rendering finish
 * before it asserts. The status and the filter group are static and outlive a test, so resetStatus
 * clears them afterwards. swipe is also called from HairWigAccessoryFunctionsTest.
 */
package com.belnonex.photo.camera.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libfair.filter.BlackBeautyFilter;
import com.obvivex.libfair.filter.SingleStepFilter;
import com.obvivex.libfair.filter.SmoothMixFilter;
import com.obvivex.libfair.filter.WhiteBeautyFilter;
import com.obvivex.libmakeup.adapter2.ColorArrayPalette;
import com.obvivex.libmakeup.adapter2.ColorListPalette;
import com.obvivex.libmakeup.adapter2.OffsetArgbPalette;
import com.obvivex.libmakeup.b.BlushFilter;
import com.obvivex.libmakeup.b.ContourFilter;
import com.obvivex.libmakeup.b.DeglossFilter;
import com.obvivex.libmakeup.b.FaceMakeupGroup;
import com.obvivex.libmakeup.b.FaceRatioFilter;
import com.obvivex.libmakeup.b.FaceSkinFilter;
import com.obvivex.libmakeup.b.FoundationFilter;
import com.obvivex.libmakeup.b.LipstickFilter;
import com.obvivex.libmakeup.b.MakeupFilterGroup;
import com.obvivex.libmakeup.b.SoftBlendFilter;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.view.ChangeBlushView;
import com.obvivex.libmakeup.view.ChangeProgressView;
import com.obvivex.libmakeup.view.OneKeyFairView;
import com.obvivex.libmakeup.view.SmearFoundationView;
import com.obvivex.libmakeup.view.SmearLipstickView;
import com.obvivex.libmakeup.view.StereoFaceView;
import com.obvivex.libmakeup.view.TrimSmearView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * The editor's face and skin functions, each tapped in the bottom bar of the editor reached from
 * the launcher with a hand-marked face: the choice and strength land in MakeupStatus and in the
 * filter's parameters, and switching functions keeps what the others set.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceSkinFunctionsTest {

    /**
     * Runs after every test: the selections in MakeupStatus and the group in
     * MakeupFilterGroup.Holder are static, so without this one test's lipstick or beauty type
     * would still be set when the next test opens the editor.
     */
    @After
    public void resetStatus() {
        MakeupStatus.resetMakeUpStatus();
        // The beauty type is set back explicitly; the first test switches it to BEAUTY_BLACK.
        MakeupStatus.FairStatus.sCurBeautyType = MakeupStatus.FairStatus.DEFAULT_BEAUTY_TYPE;
        MakeupFilterGroup.Holder.reset();
    }

    @Test
    public void oneKeyBeautyTakesItsStrengthAndSkinTone() throws Exception {
        MakeUpActivity editor = openEditor();
        // Kept so the check after the slider release can show a new base bitmap was rendered,
        // compared by identity rather than by pixels.
        Bitmap fairBefore = BmpData.sFairBmp;
        OneKeyFairView panel = tap(editor, R.id.btn_one_key_fair, OneKeyFairView.class);
        // The panel does not expose its renderer, so it is reached through two private fields: the
        // panel's beautyListener and that listener's fairRenderer.
        FaceMakeupGroup beauty = (FaceMakeupGroup) field(field(panel, "beautyListener"), "fairRenderer");
        // smoothing, whitening and the acne pass over the acne marks of the marked face
        assertSame(BmpData.sAcneMarkBmp, field(beauty.findFilter(SingleStepFilter.class), "bitmap2"));

        // release rather than setProgress: the bar also gets onStopTrackingTouch, the callback a
        // lifting finger fires.
        release(panel.findViewById(R.id.seekbar_adjsut_fair_ratio), 80);
        assertEquals(80, MakeupStatus.FairStatus.sCurFairProgress);
        // Smoothing takes progress / 100, so 80 gives 0.8; whitening runs from 1 at 0 down to 0.7
        // at 100, so 80 gives 1 - 0.8 × 0.3 = 0.76.
        assertEquals(0.8f, (Float) field(beauty.findFilter(SmoothMixFilter.class), "smooth"), 1e-4);
        // white beauty: 80 maps onto 1 .. 0.7
        assertEquals(0.76f, (Float) field(beauty.findFilter(WhiteBeautyFilter.class), "strength"), 1e-4);
        assertNotSame("the beauty renders a new base photo", fairBefore, BmpData.sFairBmp);
        StartTest.writeScreen(editor, new File("target/screens/j10_beauty.png"));

        // The switch swaps the whitening filter for the darkening one in the same group object:
        // afterwards BlackBeautyFilter is found, WhiteBeautyFilter is not, and the stored type is
        // BEAUTY_BLACK.
        panel.findViewById(R.id.switch_beauty_white_black).performClick();
        settle();
        assertEquals(MakeupStatus.FairStatus.BEAUTY_BLACK, MakeupStatus.FairStatus.sCurBeautyType);
        assertNotNull(beauty.findFilter(BlackBeautyFilter.class));
        assertEquals(null, beauty.findFilter(WhiteBeautyFilter.class));
    }

    @Test
    public void foundationColourStrengthAndFingerSmear() throws Exception {
        MakeUpActivity editor = openEditor();
        SmearFoundationView panel = tap(editor, R.id.btn_smear_foundation, SmearFoundationView.class);
        // Position 3 of the panel's list (it reuses the list_theme id) becomes both the stored
        // index and the palette index, so the filter's colour must equal OffsetArgbPalette's entry
        // 3.
        tapItem(panel.findViewById(R.id.list_theme), 3);
        assertEquals(3, MakeupStatus.FoundationStatus.sCurSelectFoundationPos);
        // The colour pick is what adds the filter, so the lookup comes after tapItem.
        FoundationFilter foundation = (FoundationFilter) group().findFilter(FoundationFilter.class);
        assertNotNull("the colour puts the foundation into the makeup", foundation);
        assertArrayEquals(new OffsetArgbPalette().getRgba(3), (float[]) field(foundation, "foundationColor"));

        ((SeekBar) panel.findViewById(R.id.seekbar_adjust_foundation_ratio)).setProgress(70);
        // The stored progress stays in 0..100, while the filter gets it scaled to a ceiling of
        // 0.15: 70 gives 0.7 × 0.15 = 0.105.
        assertEquals(70, MakeupStatus.FoundationStatus.sCurFoundationProgress);
        assertEquals(0.7f * 0.15f, (Float) field(foundation, "ratio"), 1e-5);
        StartTest.writeScreen(editor, new File("target/screens/j10_foundation.png"));

        // trim: the finger paints the foundation mask on the photo
        Bitmap maskBefore = foundation.getBitmap();
        // Trim opens in its own container, separate from the function panel, and holds a
        // TrimSmearView.
        editor.findViewById(R.id.btn_trim).performClick();
        settle();
        ViewGroup trim = editor.findViewById(R.id.bottom_trim_view_container);
        assertTrue(trim.getChildAt(0) instanceof TrimSmearView);
        View photo = editor.findViewById(R.id.beauty_view_group);
        // A stroke from 30 % to 70 % of the width, sinking from 30 % to 35 % of the height, drawn
        // by swipe in 10 move steps.
        swipe(photo, photo.getWidth() * 0.3f, photo.getHeight() * 0.3f, photo.getWidth() * 0.7f, photo.getHeight() * 0.35f);
        // Painting hands the filter a new mask bitmap. The later pixel check matters too, since a
        // replaced but identical bitmap would pass this one.
        assertNotSame(maskBefore, foundation.getBitmap());
        StartTest.writeScreen(editor, new File("target/screens/j10_foundation_smear.png"));
        assertTrue(!maskBefore.sameAs(foundation.getBitmap()));
        // Confirm empties the trim container and leaves the same foundation filter in the group,
        // so the painted mask stays with it.
        trim.getChildAt(0).findViewById(R.id.btn_confirm).performClick();
        settle();
        assertEquals(0, trim.getChildCount());
        assertSame(foundation, group().findFilter(FoundationFilter.class));
    }

    @Test
    public void lipstickBlushAndContourKeepEachOtherWhenSwitching() throws Exception {
        MakeUpActivity editor = openEditor();
        SmearLipstickView lip = tap(editor, R.id.btn_smear_lipstick, SmearLipstickView.class);
        tapItem(lip.findViewById(R.id.list_lipstick_color), 5);
        ((SeekBar) lip.findViewById(R.id.seekbar_adjust_lipstick_ratio)).setProgress(40);
        LipstickFilter lipstick = (LipstickFilter) group().findFilter(LipstickFilter.class);
        assertEquals(5, MakeupStatus.LipStickStatus.sCurSelectLipColorPos);
        assertEquals(40, MakeupStatus.LipStickStatus.sCurLipstickColorProgress);
        // Lipstick colours come from ColorListPalette and blush colours from ColorArrayPalette;
        // each is indexed by the tapped position.
        assertArrayEquals(new ColorListPalette().getRgba(5), (float[]) field(lipstick, "lipstickColor"));
        // Lipstick strength is progress / 100 with no further scale: 40 gives 0.4, and for blush
        // 60 gives 0.6.
        assertEquals(0.4f, (Float) field(lipstick, "ratio"), 1e-5);

        ChangeBlushView blush = tap(editor, R.id.btn_blush, ChangeBlushView.class);
        // The blush panel has two lists, a style bar and a colour list; the extra settle lets the
        // style pick finish before the colour is tapped.
        tapItem(blush.findViewById(R.id.hlv_blush_style_bar), 2);
        settle();
        tapItem(blush.findViewById(R.id.list_blush_color), 3);
        ((SeekBar) blush.findViewById(R.id.seekbar_adjust_blush_ratio)).setProgress(60);
        BlushFilter blusher = (BlushFilter) group().findFilter(BlushFilter.class);
        assertEquals(2, MakeupStatus.BlushStatus.sCurSelectBlushPos);
        assertEquals(3, MakeupStatus.BlushStatus.sCurSelectBlushColorPos);
        assertEquals(60, MakeupStatus.BlushStatus.sCurBlushProgress);
        assertArrayEquals(new ColorArrayPalette().getRgba(3), (float[]) field(blusher, "blushColor"));
        assertEquals(0.6f, (Float) field(blusher, "blushStrength"), 1e-5);

        StereoFaceView contour = tap(editor, R.id.btn_stereo_face, StereoFaceView.class);
        tapItem(contour.findViewById(R.id.list_stereo_face), 1);
        ((SeekBar) contour.findViewById(R.id.seekbar_adjust_stereo_face_ratio)).setProgress(50);
        ContourFilter stereo = (ContourFilter) group().findFilter(ContourFilter.class);
        assertNotNull(stereo);
        assertEquals(1, MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos);
        assertEquals(50, MakeupStatus.StereoFaceStatus.sCurStereoFaceProgress);
        // At 50 the contour filter gets two strengths, 0.35 for the shadow and 0.5 for the
        // highlight, so one slider drives both with separate scaling.
        assertEquals(0.35f, (Float) field(stereo, "shadowRatio"), 1e-5);
        assertEquals(0.5f, (Float) field(stereo, "highlightRatio"), 1e-5);

        // back to the lipstick: the others stay in the makeup, the panel shows the stored choice
        lip = tap(editor, R.id.btn_smear_lipstick, SmearLipstickView.class);
        // Opening another function must neither rebuild nor drop earlier filters; the identity
        // checks catch a filter recreated with default parameters.
        assertSame(lipstick, group().findFilter(LipstickFilter.class));
        assertSame(blusher, group().findFilter(BlushFilter.class));
        assertSame(stereo, group().findFilter(ContourFilter.class));
        assertEquals(0.4f, (Float) field(lipstick, "ratio"), 1e-5);
        assertEquals(0.6f, (Float) field(blusher, "blushStrength"), 1e-5);
        // The panel shows the 40 set earlier, and its bar is visible.
        assertEquals(40, ((SeekBar) lip.findViewById(R.id.seekbar_adjust_lipstick_ratio)).getProgress());
        assertEquals(View.VISIBLE, lip.findViewById(R.id.seekbar_adjust_lipstick_ratio).getVisibility());

        // "none" takes the blush out again and leaves the others
        blush = tap(editor, R.id.btn_blush, ChangeBlushView.class);
        // Position 0 is "none": it stores -1, not 0, and removes only the blush filter.
        tapItem(blush.findViewById(R.id.hlv_blush_style_bar), 0);
        assertEquals(-1, MakeupStatus.BlushStatus.sCurSelectBlushPos);
        assertEquals(null, group().findFilter(BlushFilter.class));
        assertSame(lipstick, group().findFilter(LipstickFilter.class));
        StartTest.writeScreen(editor, new File("target/screens/j10_blush.png"));
    }

    @Test
    public void sliderFunctionsSetNoseShadowEyeBagsTeethAndDegloss() throws Exception {
        MakeUpActivity editor = openEditor();
        // slide opens a ChangeProgressView; all four functions here share that panel class and its
        // single seekbar_adjust_progress bar.
        slide(editor, R.id.btn_noseshadow, 50);
        assertEquals(50, MakeupStatus.NoseShadowStatus.sCurNoseShadowProgress);
        FaceRatioFilter nose = (FaceRatioFilter) group().findFilter(FaceRatioFilter.class);
        // Each function scales progress its own way, so the expected values are pinned per filter:
        // nose shadow 50 → 0.055, eye bags 60 → 0.6, teeth 100 → 0.35, degloss 50 → 0.17.
        assertEquals(0.055f, (Float) field(nose, "ratio"), 1e-5);

        slide(editor, R.id.btn_removepouch, 60);
        assertEquals(60, MakeupStatus.RemovePouchStatus.sCurRemovePouchProgress);
        // Eye bags, teeth and degloss each set a field named mixCoef, on FaceSkinFilter,
        // SoftBlendFilter and DeglossFilter.
        assertEquals(0.6f, (Float) field(group().findFilter(FaceSkinFilter.class), "mixCoef"), 1e-5);

        slide(editor, R.id.btn_whitetooth, 100);
        assertEquals(100, MakeupStatus.WhiteToothStatus.sCurWhiteToothProgress);
        assertEquals(0.35f, (Float) field(group().findFilter(SoftBlendFilter.class), "mixCoef"), 1e-5);

        slide(editor, R.id.btn_degloss, 50);
        assertEquals(50, MakeupStatus.DeGlossStatus.sCurDeGlossProgress);
        assertEquals(0.17f, (Float) field(group().findFilter(DeglossFilter.class), "mixCoef"), 1e-5);

        // back on the nose shadow: the bar shows the stored value; zero is stored as -1 and
        // turns the shadow off without dropping the others
        ChangeProgressView panel = tap(editor, R.id.btn_noseshadow, ChangeProgressView.class);
        SeekBar bar = panel.findViewById(R.id.seekbar_adjust_progress);
        assertEquals(50, bar.getProgress());
        StartTest.writeScreen(editor, new File("target/screens/j10_noseshadow.png"));
        // 0 from the bar becomes -1 in the status and 0 in the filter, but the same filter stays
        // in the group.
        bar.setProgress(0);
        assertEquals(-1, MakeupStatus.NoseShadowStatus.sCurNoseShadowProgress);
        assertEquals(0f, (Float) field(nose, "ratio"), 0);
        assertSame(nose, group().findFilter(FaceRatioFilter.class));
        assertNotNull(group().findFilter(SoftBlendFilter.class));
        assertNotNull(group().findFilter(DeglossFilter.class));
    }

    // --- the editor reached from the launcher, and what a person does in it

    static void settle() throws Exception {
        // 30 rounds of 200 ms give the main looper 6 s of delayed messages. The 10 ms real sleep
        // in each round, about 300 ms in all, lets threads outside the looper run and post their
        // results back.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** The editor on a photo picked from the launcher, the face marked by hand (no face is found). */
    static MakeUpActivity openEditor() throws Exception {
        // Uses the hand-marked face path of MakeupEditorTest.
        return MakeupEditorTest.openWithHandMarks(MakeupEditorTest.photo());
    }

    /**
     * Returns the panel that a bottom-bar button put into bottom_makeup_view_container, failing
     * unless the container ends up with exactly one child.
     */
    static <T extends View> T tap(MakeUpActivity editor, int button, Class<T> panel) throws Exception {
        ViewGroup container = editor.findViewById(R.id.bottom_makeup_view_container);
        View before = container.getChildAt(0);
        editor.findViewById(button).performClick();
        settle();
        // A busy render thread may show the new panel late.
        for (int i = 0; i < 20 && container.getChildAt(0) == before; i++) {
            // Each extra round is a full settle, so when the click leaves the same view in place
            // the loop runs all 20 rounds before the count check.
            settle();
        }
        assertEquals(1, container.getChildCount());
        // cast throws ClassCastException if a different panel came up, so a wrong button fails
        // here.
        return panel.cast(container.getChildAt(0));
    }

    static void slide(MakeUpActivity editor, int button, int progress) throws Exception {
        // The bar is set directly, so only the progress-change callback fires, not the
        // stop-tracking one that release adds.
        ChangeProgressView panel = tap(editor, button, ChangeProgressView.class);
        ((SeekBar) panel.findViewById(R.id.seekbar_adjust_progress)).setProgress(progress);
        settle();
    }

    /** Moves a seek bar and lets go of it. */
    static void release(View seekBar, int progress) throws Exception {
        SeekBar bar = (SeekBar) seekBar;
        bar.setProgress(progress);
        // Robolectric's shadow hands back the listener the panel registered, so the stop callback
        // runs the panel's own code.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        settle();
    }

    /** Taps the item at the position of a list. */
    static void tapItem(View list, int position) throws Exception {
        RecyclerView recycler = (RecyclerView) list;
        // Scrolls first because findViewHolderForAdapterPosition only returns holders that are
        // laid out, and the settle lets the scroll's layout pass run.
        recycler.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        assertNotNull("no item " + position, holder);
        // The item root may carry no listener itself; findClickable returns the first view that
        // has one.
        View clickable = findClickable(holder.itemView);
        assertNotNull(clickable);
        clickable.performClick();
        settle();
    }

    /**
     * Searches depth-first in preorder: the view itself wins over its children, and children are
     * tried in index order. Returns null when nothing in the subtree has a click listener.
     */
    private static View findClickable(View v) {
        if (v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findClickable(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void swipe(View v, float x0, float y0, float x1, float y1) throws Exception {
        // All events share downTime t; each MOVE is stamped t + i × 16 ms and the UP t + 200 ms.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            // Steps are linear: for x0 = 30 and x1 = 70, step 5 lands at 30 + 40 × 5 / 10 = 50 and
            // step 10 at 70, so the UP point matches the last MOVE.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10f, y0 + (y1 - y0) * i / 10f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y1, 0));
        settle();
    }

    static MakeupFilterGroup group() {
        // Fetched on each call, so checks read whatever group the holder holds at that moment,
        // including after Holder.reset() in resetStatus.
        return MakeupFilterGroup.Holder.get();
    }

    /**
     * Unqualified assertArrayEquals calls in this class resolve here and compare element-wise with
     * a tolerance of 1e-6.
     */
    static void assertArrayEquals(float[] expected, float[] actual) {
        org.junit.Assert.assertArrayEquals(expected, actual, 1e-6f);
    }

    /** Reads a private field (filters keep their parameters in fields and hand them to GL). */
    static Object field(Object owner, String name) throws Exception {
        // Walks from the runtime class up through its superclasses, so fields declared in a base
        // filter are found, and a name in a subclass hides one further up; after Object it throws
        // NoSuchFieldException.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                // Primitive fields come back boxed, which is why callers cast to Float.
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
