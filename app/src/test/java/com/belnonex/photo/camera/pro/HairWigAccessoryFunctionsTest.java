package com.belnonex.photo.camera.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.face.FaceDataHolder;
import com.obvivex.libbeautycommon.online.MaterialStoreHost;
import com.obvivex.libbeautycommon.sticker.StickerData;
import com.obvivex.libbeautycommon.sticker.StickerItem;
import com.obvivex.libbeautycommon.view.BeautyStickerView;
import com.obvivex.libmakeup.adapter2.ColorPalette;
import com.obvivex.libmakeup.adapter2.WigProvider;
import com.obvivex.libmakeup.b.FoundationFilter;
import com.obvivex.libmakeup.b.HairColorFilter;
import com.obvivex.libmakeup.b.LipstickFilter;
import com.obvivex.libmakeup.b.MakeupFilterGroup;
import com.obvivex.libmakeup.b.SoftBlendFilter;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.data.WBMaterialResStorage;
import com.obvivex.libmakeup.facealign.CheekStickerMatrix;
import com.obvivex.libmakeup.facealign.ContourStickerMatrix;
import com.obvivex.libmakeup.facealign.FaceAlignData;
import com.obvivex.libmakeup.facealign.FaceSpanStickerMatrix;
import com.obvivex.libmakeup.facealign.HatStickerMatrix;
import com.obvivex.libmakeup.facealign.JawStickerMatrix;
import com.obvivex.libmakeup.facealign.MakeupTouchController;
import com.obvivex.libmakeup.p098d.HairColorsRes;
import com.obvivex.libmakeup.view.ChangeHairColorView;
import com.obvivex.libmakeup.view.ChangeThemeView;
import com.obvivex.libmakeup.view.ChangeWigView;
import com.obvivex.libmakeup.view.SelectStickerView;
import com.obvivex.libmakeup.view.TrimSmearView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The editor's hair colour, wig, theme and accessory functions, each reached from the launcher
 * through the editor's bottom bar on a face marked by hand.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HairWigAccessoryFunctionsTest {

    static void idle() throws Exception {
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** From the launcher to the editor on a picked photo, the face marked by hand and confirmed. */
    static MakeUpActivity openEditor() throws Exception {
        // No stickers left from an earlier editor in this process (the rest is cleared by open).
        MakeupTouchController.releaseInstance();
        return MakeupEditorTest.openWithHandMarks(MakeupEditorTest.photo());
    }

    /** The button of the dialog on screen that has it. */
    static View dialogButton(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.isShowing() ? d.findViewById(id) : null;
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no dialog with " + id);
    }

    /** Taps a function of the bottom bar and returns the panel it put up. */
    static View open(MakeUpActivity editor, int buttonId) throws Exception {
        editor.findViewById(buttonId).performClick();
        idle();
        ViewGroup panels = editor.findViewById(R.id.bottom_makeup_view_container);
        return panels.getChildCount() > 0 ? panels.getChildAt(0) : null;
    }

    /** Taps the thumb of a list item, as a finger does. */
    static void tapItem(View panel, int listId, int position) throws Exception {
        RecyclerView list = laidOut(panel, listId);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no item " + position + " of " + list.getAdapter().getItemCount() + " children " + list.getChildCount() + " lm " + list.getLayoutManager(), holder);
        holder.itemView.findViewById(R.id.iv_thumb_list_item).performClick();
        idle();
    }

    /** The list, laid out wide enough to hold all its items. */
    static RecyclerView laidOut(View panel, int listId) {
        RecyclerView list = panel.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 200);
        return list;
    }

    static <T> T sticker(Class<T> type) {
        return type.cast(MakeupTouchController.getInstance(null).findByType(type.asSubclass(
                com.obvivex.libbeautycommon.sticker.Sticker2.class)));
    }

    /** Where a point of the sticker bitmap lands on the photo (base placement and the user's moves). */
    static float[] onPhoto(StickerItem item, float x, float y) {
        StickerData data = item.getStickerData();
        Matrix m = new Matrix(data.getBaseMatrix());
        m.postConcat(data.getMatrix());
        float[] p = {x, y};
        m.mapPoints(p);
        return p;
    }

    static float[] facePoint(int index) {
        float[] p = FaceDataHolder.getInstance().getCurrentFace().facePoints.getPoint(index);
        return new float[]{p[0] * BmpData.sBmpWidth, p[1] * BmpData.sBmpHeight};
    }

    static void assertAt(String what, float[] expected, float[] actual) {
        assertEquals(what + " x", expected[0], actual[0], 1f);
        assertEquals(what + " y", expected[1], actual[1], 1f);
    }

    @Test
    public void hairColourColoursTheHairRegionAndNeedsIt() throws Exception {
        MakeUpActivity editor = openEditor();
        assertNotNull("hand marks gave no hair region", BmpData.sHairRegionBmp);

        View panel = open(editor, R.id.btn_hair_color);
        assertTrue(panel instanceof ChangeHairColorView);
        tapItem(panel, R.id.list_hair_color_thumb, 3);
        HairColorFilter hair = MakeupFilterGroup.Holder.get().findFilter(HairColorFilter.class) instanceof HairColorFilter
                ? (HairColorFilter) MakeupFilterGroup.Holder.get().findFilter(HairColorFilter.class) : null;
        assertNotNull("no hair colour filter in the chain", hair);
        float[] colour = ReflectionHelpers.getField(hair, "hairColor");
        assertArrayEquals(new HairColorsRes().getNormalizedColor(2), colour);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.seekbar_adjust_hair_color_ratio).getVisibility());
        StartTest.writeScreen(editor, new File("target/screens/j12_hair_colour.png"));

        // Without a hair region the button opens nothing: the panel in place stays.
        open(editor, R.id.btn_change_theme);
        BmpData.sHairRegionBmp = null;
        View after = open(editor, R.id.btn_hair_color);
        assertTrue(after instanceof ChangeThemeView);
        // The bar still answers: the next function opens.
        assertTrue(open(editor, R.id.btn_change_wig) instanceof ChangeWigView);
    }

    private static void assertArrayEquals(float[] expected, float[] actual) {
        assertNotNull(actual);
        assertEquals(expected.length, actual.length);
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], actual[i], 1e-4f);
        }
    }

    @Test
    public void wigSitsOnTheFaceMovesWithTheFingerAndTrimsTheHair() throws Exception {
        MakeUpActivity editor = openEditor();
        View panel = open(editor, R.id.btn_change_wig);
        assertTrue(panel instanceof ChangeWigView);
        tapItem(panel, R.id.list_wig_thumb, 1);

        FaceAlignData wig = sticker(FaceAlignData.class);
        assertNotNull("no wig on the face", wig);
        assertNotNull(wig.getStickerData().getBitmap());
        // The wig's template point (352, 405) sits on face point 2.
        assertAt("wig anchor", facePoint(2), onPhoto(wig, 352, 405));

        // A wig colour tints it with that colour of the palette instead of its own.
        Object colour = ReflectionHelpers.getField(ReflectionHelpers.getField(panel, "wigController"), "colorFilter");
        assertTrue((boolean) ReflectionHelpers.getField(colour, "isDrawSrcImage"));
        tapItem(panel, R.id.list_wig_color, 2);
        assertFalse((boolean) ReflectionHelpers.getField(colour, "isDrawSrcImage"));
        assertArrayEquals(new ColorPalette().getRgba(2), ReflectionHelpers.getField(colour, "wigColor"));
        StartTest.writeScreen(editor, new File("target/screens/j12_wig.png"));
        // A drag on the wig moves it with the finger.
        BeautyStickerView view = editor.findViewById(R.id.beauty_view_group);
        float[] before = onPhoto(wig, 352, 405);
        drag(view, wig, 40, 30);
        float[] after = onPhoto(wig, 352, 405);
        assertTrue("wig did not follow the finger", after[0] - before[0] > 5 && after[1] - before[1] > 5);

        // The trim of the wig panel is the smear trim around the hair, without the eraser.
        editor.findViewById(R.id.btn_trim).performClick();
        idle();
        ViewGroup trims = editor.findViewById(R.id.bottom_trim_view_container);
        assertTrue(trims.getChildAt(0) instanceof TrimSmearView);
        assertFalse(trims.getChildAt(0).findViewById(R.id.btn_eraser).isShown());
    }

    /** Draws the view (so the stickers know where they are on screen), then drags from the sticker's middle. */
    static void drag(BeautyStickerView view, StickerItem item, float dx, float dy) throws Exception {
        view.draw(new android.graphics.Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        Bitmap bmp = item.getStickerData().getBitmap();
        float[] p = {bmp.getWidth() / 2f, bmp.getHeight() / 2f};
        // Where the sticker was drawn on screen at the last draw.
        Matrix drawn = ReflectionHelpers.callInstanceMethod(item.getStickerData(), "getTempMatrix");
        drawn.mapPoints(p);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                    p[0] + dx * i / 4, p[1] + dy * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, p[0] + dx, p[1] + dy, 0));
        idle();
    }

    @Test
    public void accessoriesLandOnTheirFacePoints() throws Exception {
        MakeUpActivity editor = openEditor();

        View hats = open(editor, R.id.btn_hat);
        assertTrue(hats instanceof SelectStickerView);
        tapItem(hats, R.id.list_sticker, 1);
        HatStickerMatrix hat = sticker(HatStickerMatrix.class);
        assertNotNull("no hat", hat);
        // makeup/hat/param: the hat's left point (40, 180) goes on face point 0.
        assertAt("hat", facePoint(0), onPhoto(hat, 40, 180));
        BeautyStickerView view = editor.findViewById(R.id.beauty_view_group);
        float[] before = onPhoto(hat, 40, 180);
        drag(view, hat, -30, 20);
        float[] after = onPhoto(hat, 40, 180);
        assertTrue("hat did not follow the finger", after[0] < before[0] - 5 && after[1] > before[1] + 5);

        View eyewear = open(editor, R.id.btn_eyewear);
        tapItem(eyewear, R.id.list_sticker, 1);
        FaceSpanStickerMatrix glasses = sticker(FaceSpanStickerMatrix.class);
        assertNotNull("no eyewear", glasses);
        Bitmap g = glasses.getStickerData().getBitmap();
        // Centred on face point 43 with 48 % of its height above it.
        assertAt("eyewear", facePoint(43), onPhoto(glasses, g.getWidth() * 0.5f, g.getHeight() * 0.48f));

        View necklaces = open(editor, R.id.btn_necklace);
        tapItem(necklaces, R.id.list_sticker, 1);
        JawStickerMatrix necklace = sticker(JawStickerMatrix.class);
        assertNotNull("no necklace", necklace);
        assertAt("necklace", facePoint(8), onPhoto(necklace, 74, -121));

        View earrings = open(editor, R.id.btn_earring);
        tapItem(earrings, R.id.list_sticker, 1);
        ContourStickerMatrix left = sticker(ContourStickerMatrix.class);
        CheekStickerMatrix right = sticker(CheekStickerMatrix.class);
        assertNotNull("no left earring", left);
        assertNotNull("no right earring", right);
        // One earring hangs below each ear: left of the face middle and right of it.
        float middle = facePoint(16)[0];
        assertTrue(onPhoto(left, left.getStickerData().getBitmap().getWidth() / 2f, 0)[0] < middle);
        assertTrue(onPhoto(right, right.getStickerData().getBitmap().getWidth() / 2f, 0)[0] > middle);

        StartTest.writeScreen(editor, new File("target/screens/j12_accessories.png"));
        // All four stay on the face together.
        assertNotNull(sticker(HatStickerMatrix.class));
        assertNotNull(sticker(FaceSpanStickerMatrix.class));
        assertNotNull(sticker(JawStickerMatrix.class));

        // "None" takes the necklace off again.
        necklaces = open(editor, R.id.btn_necklace);
        tapItem(necklaces, R.id.list_sticker, 0);
        assertNull(sticker(JawStickerMatrix.class));
    }

    /** Moves a slider step by step, as a finger dragging it does. */
    static void slide(SeekBar bar, int to) throws Exception {
        int from = bar.getProgress();
        for (int i = 1; i <= 5; i++) {
            bar.setProgress(from + (to - from) * i / 5);
        }
        idle();
    }

    @Test
    public void themeSetsTheFunctionsItNamesEachWithItsOwnStrength() throws Exception {
        MakeUpActivity editor = openEditor();
        View panel = open(editor, R.id.btn_change_theme);
        assertTrue(panel instanceof ChangeThemeView);
        tapItem(panel, R.id.list_theme, 1);
        idle();
        // A new user's first theme brings up its hint: the slider step, a tap on the screen shows
        // the trim step, the next takes the hint away.
        ViewGroup overlay = editor.findViewById(R.id.loading_container);
        View hint = overlay.getChildAt(overlay.getChildCount() - 1);
        assertTrue(hint.findViewById(R.id.progress).isShown());
        assertFalse(hint.findViewById(R.id.btn_trim).isShown());
        StartTest.writeScreen(editor, new File("target/screens/j12_theme_hint.png"));
        MakeupEditorTest.tap(editor, hint);
        idle();
        assertTrue(hint.findViewById(R.id.btn_trim).isShown());
        assertTrue(hint.findViewById(R.id.trim_hint_arrow_head).isShown());
        assertFalse(hint.findViewById(R.id.progress).isShown());
        MakeupEditorTest.tap(editor, hint);
        idle();
        assertEquals(-1, overlay.indexOfChild(hint));

        // makeup/theme/res/theme_01: lip colour 80, foundation 60, blush 70, teeth 50, at 60 % strength.
        MakeupFilterGroup group = MakeupFilterGroup.Holder.get();
        LipstickFilter lip = (LipstickFilter) group.findFilter(LipstickFilter.class);
        FoundationFilter foundation = (FoundationFilter) group.findFilter(FoundationFilter.class);
        assertNotNull("theme set no lip colour", lip);
        assertNotNull("theme set no foundation", foundation);
        assertNotNull("theme set no teeth whitening", group.findFilter(SoftBlendFilter.class));
        assertNull("theme named no hair colour", group.findFilter(HairColorFilter.class));
        StartTest.writeScreen(editor, new File("target/screens/j12_theme.png"));
        assertEquals(0.8f * 0.6f, (float) ReflectionHelpers.getField(lip, "ratio"), 1e-4f);
        assertEquals(0.6f * 0.15f * 0.6f, (float) ReflectionHelpers.getField(foundation, "ratio"), 1e-4f);

        // The strength slider scales each function by its own weight.
        SeekBar strength = panel.findViewById(R.id.seekbar_adjust_theme_ratio);
        slide(strength, 100);
        assertEquals(0.8f, (float) ReflectionHelpers.getField(lip, "ratio"), 1e-4f);
        assertEquals(0.6f * 0.15f, (float) ReflectionHelpers.getField(foundation, "ratio"), 1e-4f);

        // Another theme replaces them: theme_02 has hair colour and no foundation.
        tapItem(panel, R.id.list_theme, 2);
        idle();
        group = MakeupFilterGroup.Holder.get();
        assertNotNull(group.findFilter(HairColorFilter.class));
        assertNull(group.findFilter(FoundationFilter.class));
    }

    @Test
    public void wigPanelsFirstHintOpensTheStoreAndThenLetsTheEditorGo() throws Exception {
        MakeUpActivity editor = openEditor();
        ChangeWigView panel = (ChangeWigView) open(editor, R.id.btn_change_wig);
        // A new user's first wig panel brings up its hint, which takes every tap but its Store's.
        ViewGroup overlay = editor.findViewById(R.id.loading_container);
        View hint = overlay.getChildAt(overlay.getChildCount() - 1);
        View store = hint.findViewById(R.id.iv_wig_store);
        assertTrue(store.isShown());
        StartTest.writeScreen(editor, new File("target/screens/j12_wig_hint.png"));
        RecyclerView wigs = panel.findViewById(R.id.list_wig_thumb);
        View wig = wigs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_thumb_list_item);
        MakeupEditorTest.tap(editor, wig);
        idle();
        assertNull(sticker(FaceAlignData.class));

        MakeupEditorTest.tap(editor, store);
        idle();
        assertEquals(-1, overlay.indexOfChild(hint));
        assertTrue(panel.isWigStoreShowing());
        // Out of the store, the editor takes taps again.
        MakeupEditorTest.tap(editor, editor.findViewById(R.id.btn_wig_store_back));
        idle();
        assertFalse(panel.isWigStoreShowing());
        MakeupEditorTest.tap(editor, wig);
        idle();
        assertNotNull("no wig on the face", sticker(FaceAlignData.class));
        // Closed with the back key instead, the store leaves the panel's list wearing its wigs too.
        MakeupEditorTest.tap(editor, panel.findViewById(R.id.iv_wig_store));
        idle();
        assertTrue(panel.isWigStoreShowing());
        editor.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        editor.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse("the back key left the wig store open", panel.isWigStoreShowing());
        MakeupEditorTest.tap(editor, wigs.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_thumb_list_item));
        idle();
        assertTrue("wig 2 of the panel not worn after the store was closed with the back key",
                new WigProvider(editor).getBitmap(2).sameAs(sticker(FaceAlignData.class).getStickerData().getBitmap()));

        // The wig comes on picked; a tap on the photo lets it go, and the hint to move and size it
        // by hand comes up over the closed store, which a tap closes. (Drawn first, as on a screen,
        // so the wig knows where its corner buttons are.)
        View photo = editor.findViewById(R.id.beauty_view_group);
        photo.draw(new android.graphics.Canvas(Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888)));
        MakeupEditorTest.tap(editor, photo);
        idle();
        View adjust = overlay.getChildAt(overlay.getChildCount() - 1);
        assertTrue(adjust.isShown());
        StartTest.writeScreen(editor, new File("target/screens/j12_wig_adjust_hint.png"));
        MakeupEditorTest.tap(editor, adjust);
        idle();
        assertEquals(-1, overlay.indexOfChild(adjust));
    }

    /** What the face wears of a sticker list: the bitmap of its sticker. */
    static Callable<Object> worn(final Class<? extends StickerItem> type) {
        return () -> sticker(type) == null ? null : sticker(type).getStickerData().getBitmap();
    }

    @Test
    public void eachStyleOfTheThemeAndAccessoryListsIsWornAndTheirLastCellAsksTheStoreForMore() throws Exception {
        // No store: the app's start fetches nothing, so each list ends in its "more" cell.
        ReflectionHelpers.setStaticField(WBMaterialResStorage.class, "instance", null);
        MaterialStoreHost.set("http://127.0.0.1:9");
        MakeUpActivity editor = openEditor();
        Bitmap more = BitmapFactory.decodeStream(editor.getAssets().open("makeup/hat/thumb/hat_03.png"));
        // Each list with what the face wears of it: the theme's functions, or the accessory.
        Object[][] lists = {
                {R.id.btn_change_theme, R.id.list_theme, (Callable<Object>) () -> {
                    StringBuilder functions = new StringBuilder();
                    for (Object f : MakeupFilterGroup.Holder.get().getNonNullFilters()) {
                        functions.append(f.getClass().getSimpleName()).append(' ');
                    }
                    return functions.toString();
                }},
                {R.id.btn_hat, R.id.list_sticker, worn(HatStickerMatrix.class)},
                {R.id.btn_eyewear, R.id.list_sticker, worn(FaceSpanStickerMatrix.class)},
                {R.id.btn_necklace, R.id.list_sticker, worn(JawStickerMatrix.class)},
                {R.id.btn_earring, R.id.list_sticker, worn(CheekStickerMatrix.class)}};
        for (Object[] l : lists) {
            View panel = open(editor, (int) l[0]);
            Callable<?> wearing = (Callable<?>) l[2];
            RecyclerView list = panel.findViewById((int) l[1]);
            int last = list.getAdapter().getItemCount() - 1;
            assertTrue("fewer than two styles besides none and More", last > 2);
            Object before = null;
            for (int p = 1; p < last; p++) {
                tapItem(panel, (int) l[1], p);
                Object now = wearing.call();
                assertNotNull("style " + p + " not worn", now);
                assertNotEquals("style " + p + " wears nothing new", before, now);
                before = now;
            }
            ImageView thumb = laidOut(panel, (int) l[1]).findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.iv_thumb_list_item);
            assertTrue("the last cell is not More", ((BitmapDrawable) thumb.getDrawable()).getBitmap().sameAs(more));
            tapItem(panel, (int) l[1], last);
            dialogButton(R.id.btn_no_net_confirm).performClick();
            assertEquals("More wore a style", before, wearing.call());
        }
    }

    @Test
    public void aSecondFingerPutBackAtAnotherSpacingLeavesTheHatsSize() throws Exception {
        MakeUpActivity editor = openEditor();
        tapItem(open(editor, R.id.btn_hat), R.id.list_sticker, 1);
        HatStickerMatrix hat = sticker(HatStickerMatrix.class);
        BeautyStickerView view = editor.findViewById(R.id.beauty_view_group);
        view.draw(new android.graphics.Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        Bitmap bmp = hat.getStickerData().getBitmap();
        float[] p = {bmp.getWidth() / 2f, bmp.getHeight() / 2f};
        Matrix drawn = ReflectionHelpers.callInstanceMethod(hat.getStickerData(), "getTempMatrix");
        drawn.mapPoints(p);
        float width = onPhoto(hat, bmp.getWidth(), 0)[0] - onPhoto(hat, 0, 0)[0];

        // Two fingers 100 px apart, the second lifted and put back 200 px away, then moved on at
        // that spacing: the spacing did not change while both were down, so the hat keeps its size.
        float[] one = {p[0], p[1]};
        float[] near = {p[0] + 100, p[1]};
        float[] far = {p[0] + 200, p[1]};
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_DOWN, one));
        view.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_DOWN | second, one, near));
        view.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_MOVE, one, near));
        view.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_UP | second, one, near));
        view.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_DOWN | second, one, far));
        view.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_MOVE, one, far));
        view.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_MOVE, one, far));
        view.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_UP, one));
        idle();
        assertEquals(width, onPhoto(hat, bmp.getWidth(), 0)[0] - onPhoto(hat, 0, 0)[0], 1f);
    }

    @Test
    public void anotherBrushThenUndoKeepsTheEarlierHairStrokesWidth() throws Exception {
        MakeUpActivity editor = openEditor();
        tapItem(open(editor, R.id.btn_hair_color), R.id.list_hair_color_thumb, 3);
        HairColorFilter hair = (HairColorFilter) MakeupFilterGroup.Holder.get().findFilter(HairColorFilter.class);
        editor.findViewById(R.id.btn_trim).performClick();
        idle();
        View trim = ((ViewGroup) editor.findViewById(R.id.bottom_trim_view_container)).getChildAt(0);
        assertTrue(trim instanceof TrimSmearView);
        View photo = editor.findViewById(R.id.beauty_view_group);
        Bitmap region = BmpData.sHairRegionBmp.copy(Bitmap.Config.ARGB_8888, false);
        float w = photo.getWidth(), h = photo.getHeight();

        FaceSkinFunctionsTest.swipe(photo, w * 0.3f, h * 0.3f, w * 0.7f, h * 0.3f);
        int painted = changed(region, hair.getBitmap());
        // The thinnest brush paints the next stroke; undo takes it off again.
        trim.findViewById(R.id.btn_trim_paint1).performClick();
        FaceSkinFunctionsTest.swipe(photo, w * 0.3f, h * 0.8f, w * 0.7f, h * 0.8f);
        trim.findViewById(R.id.btn_undo).performClick();
        idle();
        // The first stroke is drawn again as wide as it was painted.
        assertEquals(painted, changed(region, hair.getBitmap()), painted * 0.1f);
    }

    /** How many pixels of the mask differ from the hair region. */
    static int changed(Bitmap region, Bitmap mask) {
        int n = 0;
        for (int y = 0; y < region.getHeight(); y++) {
            for (int x = 0; x < region.getWidth(); x++) {
                if (region.getPixel(x, y) != mask.getPixel(x, y)) {
                    n++;
                }
            }
        }
        return n;
    }

    /** One event of fingers 0, 1, ... at the given screen points. */
    static MotionEvent fingers(long t, int action, float[]... at) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[at.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[at.length];
        for (int i = 0; i < at.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = at[i][0];
            coords[i].y = at[i][1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(t, t, action, at.length, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
