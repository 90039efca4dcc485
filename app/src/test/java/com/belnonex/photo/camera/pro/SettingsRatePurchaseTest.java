/*
 * Robolectric tests that start the app through StartTest.launch and then drive the settings rows,
 * the rate prompt, the purchase offer and the rewarded unlock. Each test checks what a tap leaves
 * behind: the started intents, the dialogs, the toasts and the purchase flags of
 * LocalPurchaseManager. Delayed work runs only when idle advances the main looper, so the waits
 * are simulated time, not real time. Within a test, repeated launches keep their stored
 * preferences, so the rate prompt can count launches. The billing service's test purchase flag is
 * shared, and it is reset after every test.
 */
package com.belnonex.photo.camera.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.belnonex.photo.camera.pro.rate.RateDialog2;
import com.belnonex.photo.camera.pro.rights.NewUserRightsDialog2;
import com.obvivex.libbeautycommon.p088h.LocalPurchaseManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.util.PreferencesUtil;
import org.obvivex.lib.rate.dialog.RateDialog;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Settings rows, the rate prompt, the purchase dialog (unpaid) and the rewarded unlock, from the start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsRatePurchaseTest {

    /**
     * Runs after every test and clears the purchase flag that
     * aPurchaseOnTheStoreAccountRemovesAdsOnTheNextStart sets. Without this, a paid state could
     * carry into a test that expects the unpaid offer.
     */
    @After
    public void unpaid() {
        InAppBillingService.getInstance().setPurchasedForTest("id_makeup_no_ad", false);
    }

    /**
     * Advances the main looper's clock by ms and runs every posted or delayed task due within it.
     * For example, 7000 passes the splash and the delayed rate prompt, and 11000 outlasts the wait
     * for a rewarded video.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Removes and returns the oldest activity start still recorded, or null when none is left.
     * Each call consumes one start, so the reads must follow the taps in order.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void settingsRowsEachDoWhatTheyName() throws Exception {
        Activity home = StartTest.launch();
        home.findViewById(R.id.btn_home_settings).performClick();
        Intent toSettings = next(home);
        assertEquals(HomeSettingsActivity.class.getName(), toSettings.getComponent().getClassName());
        HomeSettingsActivity settings = Robolectric.buildActivity(HomeSettingsActivity.class, toSettings).setup().get();
        StartTest.writeScreen(settings, new File("target/screens/settings.png"));
        // The version label starts with "V", so it was filled in from the app's version name.
        assertTrue(((TextView) settings.findViewById(R.id.text_versionname)).getText().toString().startsWith("V"));

        settings.findViewById(R.id.ly_feedback).performClick();
        Intent mail = next(settings);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        settings.findViewById(R.id.ly_share).performClick();
        Intent chooser = next(settings);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // The shared text is expected to carry the app's store link.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com"));

        settings.findViewById(R.id.ly_follow).performClick();
        assertTrue(next(settings).getDataString().contains("instagram.com"));
        settings.findViewById(R.id.ly_privacy).performClick();
        assertTrue(next(settings).getDataString().endsWith("PrivacyPolicy.html"));
        settings.findViewById(R.id.ly_terms).performClick();
        assertTrue(next(settings).getDataString().endsWith("TermsOfUse.html"));

        // Rate: "rate now" records the answer and opens the store page.
        settings.findViewById(R.id.ly_rate).performClick();
        // The latest dialog is read right after the tap, so it is the one that the rate row
        // opened.
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateDialog);
        writeDialog(rate, "settings_rate.png");
        assertTrue(rate.isShowing());
        // Tapping the right button must do three things at once: start a market intent, store the
        // answer "true" under "rate"/"rated", and dismiss the dialog.
        rate.findViewById(R.id.rightbutton).performClick();
        assertEquals("market", next(settings).getData().getScheme());
        assertEquals("true", PreferencesUtil.getValue(settings, "rate", "rated"));
        assertFalse(rate.isShowing());

        settings.findViewById(R.id.ly_back).performClick();
        assertTrue(settings.isFinishing());
    }

    /** The home screen asks on every second launch, after the splash; the stars lead to mail or store. */
    private static DialogFragment rateDialogOnLaunch() throws Exception {
        // Launches the home screen and advances 7000 ms so that the splash and the delayed prompt
        // both run. The prompt is then found by its tag, the RateDialog2 class name, and the
        // result is null on a launch that asks nothing.
        FragmentActivity home = (FragmentActivity) StartTest.launch();
        idle(7000);
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(RateDialog2.class.getName());
    }

    @Test
    public void ratePromptLowStarsMailHighStarsStoreThenNeverAgain() throws Exception {
        // The first launch of a test gets no prompt, and the second one does, which shows that the
        // launch count survives between launches.
        assertNull("first launch asks nothing", rateDialogOnLaunch());
        DialogFragment rate = rateDialogOnLaunch();
        View root = rate.getView();
        // Two stars show the feedback button and hide rate now, and five stars reverse this. Three
        // stars followed by feedback therefore lead to mail.
        root.findViewById(R.id.star2).performClick();
        idle(1000);
        assertEquals(View.VISIBLE, root.findViewById(R.id.feedback).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.rate_now).getVisibility());
        root.findViewById(R.id.star5).performClick();
        idle(1000);
        assertEquals(View.GONE, root.findViewById(R.id.feedback).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.rate_now).getVisibility());
        root.findViewById(R.id.star3).performClick();
        root.findViewById(R.id.feedback).performClick();
        Intent mail = next(rate.getActivity());
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Answering stores "100" under the stat keys, and the next two launches then find no
        // prompt.
        assertEquals("100", PreferencesUtil.getValue(rate.getActivity(), RateDialog2.statPageKey, RateDialog2.statShareCountKey));

        assertNull("answered: never asks again", rateDialogOnLaunch());
        assertNull(rateDialogOnLaunch());
    }

    @Test
    public void ratePromptFiveStarsOpensTheStorePage() throws Exception {
        // This first launch only advances the launch count. Its null result is ignored, and the
        // next launch shows the prompt.
        rateDialogOnLaunch();
        DialogFragment rate = rateDialogOnLaunch();
        writeDialog(rate.getDialog(), "rate_prompt.png");
        rate.getView().findViewById(R.id.star5).performClick();
        idle(1000);
        rate.getView().findViewById(R.id.rate_now).performClick();
        Intent store = next(rate.getActivity());
        // The store page is built from the running package name.
        assertEquals("market://details?id=" + rate.getActivity().getPackageName(), store.getDataString());
        assertEquals("100", PreferencesUtil.getValue(rate.getActivity(), RateDialog2.statPageKey, RateDialog2.statShareCountKey));
        assertNull(rateDialogOnLaunch());
    }

    @Test
    public void lockedHairstyleOfferUnlockAllEndsUnpaidAndTheVideoUnlockFails() throws Exception {
        Activity home = StartTest.launch();
        // Both answers start as true, so the assertFalse checks below prove that each callback
        // actually ran and reported false.
        final boolean[] answers = {true, true};
        com.belnonex.photo.camera.pro.makeup.PurchaseDialogHelper offer =
                new com.belnonex.photo.camera.pro.makeup.PurchaseDialogHelper(home, null);
        offer.initBilling();
        offer.setHairstyleCallback(new com.belnonex.photo.camera.pro.makeup.PurchaseDialogHelper.HairstylePurchaseCallback() {
            @Override
            public void onHairstyleResult(boolean isPurchased) {
                answers[0] = isPurchased;
            }
        });
        offer.setUnlockCallback(new com.belnonex.photo.camera.pro.makeup.PurchaseDialogHelper.UnlockResultCallback() {
            @Override
            public void onUnlockResult(boolean isSuccess) {
                answers[1] = isSuccess;
            }
        });
        com.obvivex.libbeautycommon.online.model.LayerItem wig = new com.obvivex.libbeautycommon.online.model.LayerItem();
        wig.setImagePath(new File(home.getCacheDir(), "wig.png").getPath());
        // The offer adds its video cover into this layout, so the layout's child count shows
        // whether the cover is up.
        android.widget.FrameLayout editorRoot = new android.widget.FrameLayout(home);
        offer.showVipDialog(wig, editorRoot);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // With nothing bought, unlock all reports false, sets no unlock flag and leaves the offer
        // open.
        dialog.findViewById(R.id.btn_unlock_all_material).performClick();
        assertFalse(answers[0]);
        assertFalse(LocalPurchaseManager.unlockAllMaterial);
        assertFalse(LocalPurchaseManager.isUnlockAllMaterial(home));
        assertTrue(dialog.isShowing());

        // The video choice closes the dialog and adds the cover. After 11000 ms with no video, the
        // unlock callback gets false, the unlockfailed toast shows and the cover is removed.
        dialog.findViewById(R.id.btn_video_ad).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("the video cover shows while waiting", 1, editorRoot.getChildCount());
        idle(11000);
        assertFalse(answers[1]);
        assertEquals(home.getString(R.string.unlockfailed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, editorRoot.getChildCount());
    }

    /** Draws a dialog's window into target/screens. */
    private static void writeDialog(Dialog dialog, String name) throws Exception {
        View root = dialog.getWindow().getDecorView();
        // The size is kept at least 1 by 1, because a dialog that has not been laid out has zero
        // size and Bitmap.createBitmap rejects a zero width or height.
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()),
                Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bmp));
        File png = new File("target/screens/" + name);
        // Creates target/screens so that the write also works in a fresh build tree.
        png.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void purchaseDialogOffersNoAdsAndABuyEndsUnpaid() throws Exception {
        Activity home = StartTest.launch();
        View buy = home.findViewById(R.id.btn_home_buy_noad);
        assertEquals("remote default shows the offer", View.VISIBLE, buy.getVisibility());
        buy.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Lets the dialog's pages lay out before it is drawn and its pager is read.
        idle(100);
        writeDialog(dialog, "purchase.png");
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) dialog.findViewById(R.id.view_pager);
        assertEquals("no ads and all materials", 2, pager.getAdapter().getCount());

        // With no purchase recorded, buying fails: the purchasefail toast shows, both no-ads
        // checks stay false, and the offer remains open.
        dialog.findViewById(R.id.btn_buy_no_ad).performClick();
        assertEquals(home.getString(R.string.purchasefail), ShadowToast.getTextOfLatestToast());
        assertFalse(LocalPurchaseManager.noAd);
        assertFalse(LocalPurchaseManager.isNoAd(home));
        assertTrue("a failed buy keeps the offer open", dialog.isShowing());
        dialog.findViewById(R.id.btn_close_dialog).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, buy.getVisibility());
    }

    @Test
    public void aPurchaseOnTheStoreAccountRemovesAdsOnTheNextStart() throws Exception {
        // Set before launch so that the purchase check at startup finds the item owned. The @After
        // method clears it again.
        InAppBillingService.getInstance().setPurchasedForTest("id_makeup_no_ad", true);
        Activity home = StartTest.launch();
        assertTrue(LocalPurchaseManager.noAd);
        assertTrue(LocalPurchaseManager.isNoAd(home));
        assertFalse(LocalPurchaseManager.unlockAllMaterial);
        assertEquals(View.GONE, home.findViewById(R.id.btn_home_buy_noad).getVisibility());
        // Once bought, the ad gate refuses this trigger placement.
        assertFalse("no ads once bought", PrettyMakeupApplication.galleryAd.shouldShowAd("new_prettymakeup_trigger_share_rate"));
    }

    @Test
    public void rewardedUnlockWithNoVideoFailsAndStaysLocked() throws Exception {
        Activity home = StartTest.launch();
        NewUserRightsDialog2 rights = new NewUserRightsDialog2(home);
        rights.show();
        // Watching the ad closes the rights dialog at once. After 11000 ms with no video, a
        // failure dialog appears.
        rights.findViewById(R.id.btn_watch_ad).performClick();
        assertFalse(rights.isShowing());
        idle(11000);
        Dialog failed = ShadowDialog.getLatestDialog();
        writeDialog(failed, "unlock_failed.png");
        int open = 0;
        // Counts every dialog shown so far that is still open. It expects exactly one: the rights
        // dialog is gone, and a single failure dialog is left.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            open += d.isShowing() ? 1 : 0;
        }
        assertEquals("one tap, one failure", 1, open);
        assertTrue(failed.isShowing());
        assertTrue("the failed dialog offers a retry", failed.findViewById(R.id.btn_retry) != null);
        assertFalse(LocalPurchaseManager.unlockAllMaterial);
        assertFalse(LocalPurchaseManager.isUnlockAllMaterial(home));
        // The failure dialog closes from its own close button, and the material stays locked.
        failed.findViewById(R.id.btn_close_dialog).performClick();
        assertFalse(failed.isShowing());
    }
}
