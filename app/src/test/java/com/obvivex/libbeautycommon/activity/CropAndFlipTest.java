package com.obvivex.libbeautycommon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnonex.photo.camera.beauty.pro.R;
import com.obvivex.libbeautycommon.data.BmpData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** The crop screen crops, rotates and flips the photo and hands the result back in BmpData. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropAndFlipTest {

    /** 300x100: red, green and blue thirds from left to right. */
    private static Bitmap thirds() {
        Bitmap b = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 100; y++) {
                b.setPixel(x, y, colors[x / 100]);
            }
        }
        return b;
    }

    private static Activity open(Bitmap photo) {
        BmpData.sSrcBmp = photo;
        Activity crop = Robolectric.buildActivity(CropAndFlipActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        draw(crop, null);
        return crop;
    }

    /** Draws the window as the screen shows it (and writes it when a file is given). */
    private static void draw(Activity activity, File png) {
        View root = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        if (png != null) {
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps the bottom bar's item with that label. */
    private static void tapItem(Activity crop, String label) {
        ViewGroup items = crop.findViewById(R.id.bottomImageLayout);
        for (int i = 0; i < items.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) items.getChildAt(i);
            if (label.equals(((TextView) item.getChildAt(1)).getText().toString())) {
                item.performClick();
                draw(crop, null);
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    private static void assertNear(int expected, int actual) {
        assertTrue("expected about " + expected + " but was " + actual, Math.abs(expected - actual) <= 3);
    }

    @Test
    public void oneToOneCropsTheMiddleOfTheSquareFrame() {
        Activity crop = open(thirds());
        tapItem(crop, "1:1");
        draw(crop, new File("target/screens/crop.png"));
        crop.findViewById(R.id.overlayAccept).performClick();

        // The frame spans the photo's height, in the middle: the green third, full height.
        Bitmap out = BmpData.sSrcBmp;
        assertTrue(out.getWidth() < 100);
        assertNear(100, out.getHeight());
        for (int[] p : new int[][]{{5, 5}, {out.getWidth() - 5, out.getHeight() - 5}, {out.getWidth() / 2, out.getHeight() / 2}}) {
            assertEquals(Color.GREEN, out.getPixel(p[0], p[1]));
        }
        assertTrue(crop.isFinishing());
    }

    @Test
    public void flipAndRotateTurnTheWholePhoto() {
        Activity crop = open(thirds());
        tapItem(crop, "水平翻转"); // flip left to right: blue, green, red
        tapItem(crop, "右旋转"); // rotate right: the left column goes to the top
        crop.findViewById(R.id.overlayAccept).performClick();

        Bitmap out = BmpData.sSrcBmp;
        assertNear(100, out.getWidth());
        assertNear(300, out.getHeight());
        int x = out.getWidth() / 2;
        assertEquals(Color.BLUE, out.getPixel(x, 10));
        assertEquals(Color.GREEN, out.getPixel(x, out.getHeight() / 2));
        assertEquals(Color.RED, out.getPixel(x, out.getHeight() - 10));

        // Restore brings the photo back as it came, and vertical flip turns it upside down.
        Bitmap photo = thirds();
        for (int x2 = 0; x2 < 30; x2++) {
            for (int y = 0; y < 30; y++) {
                photo.setPixel(x2, y, Color.WHITE); // a white square at the top left
            }
        }
        crop = open(photo);
        tapItem(crop, "左旋转");
        tapItem(crop, "还原");
        tapItem(crop, "垂直翻转");
        crop.findViewById(R.id.overlayAccept).performClick();
        out = BmpData.sSrcBmp;
        assertNear(300, out.getWidth());
        assertEquals(Color.RED, out.getPixel(10, 10));
        assertEquals(Color.WHITE, out.getPixel(10, out.getHeight() - 10));
    }

    @Test
    public void backKeepsThePhotoAndNoPhotoClosesTheScreen() {
        Bitmap photo = thirds();
        Activity crop = open(photo);
        tapItem(crop, "水平翻转");
        crop.findViewById(R.id.overlayBack).performClick();
        assertSame(photo, BmpData.sSrcBmp);
        assertTrue(crop.isFinishing());

        BmpData.sSrcBmp = null;
        crop = Robolectric.buildActivity(CropAndFlipActivity.class).setup().get();
        assertTrue(crop.isFinishing());
    }

    @Test
    public void rotateTurnsTheFaceAndHairRegionsWithThePhoto() {
        BmpData.sFaceRegionBmp = thirds();
        BmpData.sHairRegionBmp = thirds();
        Activity crop = open(thirds());
        tapItem(crop, "右旋转"); // rotate right: red on top, blue at the bottom
        crop.findViewById(R.id.overlayAccept).performClick();

        // The region masks stay paired with the photo: turned and cut the same way.
        Bitmap out = BmpData.sSrcBmp;
        for (Bitmap region : new Bitmap[]{BmpData.sFaceRegionBmp, BmpData.sHairRegionBmp}) {
            assertEquals(out.getWidth(), region.getWidth());
            assertEquals(out.getHeight(), region.getHeight());
            int x = region.getWidth() / 2;
            assertEquals(Color.RED, region.getPixel(x, 10));
            assertEquals(Color.GREEN, region.getPixel(x, region.getHeight() / 2));
            assertEquals(Color.BLUE, region.getPixel(x, region.getHeight() - 10));
        }
    }
}
