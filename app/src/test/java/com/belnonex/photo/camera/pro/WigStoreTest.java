/*
 * Robolectric tests run the editor's wig store against a local MaterialStoreServer that serves a
 * copy of ../stubs/material-store, pointing MaterialStoreHost at its base URL. Before each test
 * the WBMaterialResStorage singleton and the static purchase flags are reset, so each test starts
 * as a new app process; After stops the server. waitFor polls a condition between main-looper
 * idles, openStore finds the WigStoreView added to loading_container, and row measures and lays
 * out the list so a row's view holder exists. The server records request paths, which tests check
 * for the list fetch and for zip downloads.
 */
package com.belnonex.photo.camera.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.belnonex.photo.camera.pro.HairWigAccessoryFunctionsTest.dialogButton;
import static com.belnonex.photo.camera.pro.HairWigAccessoryFunctionsTest.idle;
import static com.belnonex.photo.camera.pro.HairWigAccessoryFunctionsTest.open;
import static com.belnonex.photo.camera.pro.HairWigAccessoryFunctionsTest.sticker;
import static com.belnonex.photo.camera.pro.HairWigAccessoryFunctionsTest.tapItem;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obvivex.libbeautycommon.online.MaterialStoreHost;
import com.obvivex.libbeautycommon.online.material.MaterialLoader;
import com.obvivex.libbeautycommon.online.model.LayerItem;
import com.obvivex.libbeautycommon.p088h.LocalPurchaseManager;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.data.WBMaterialResStorage;
import com.obvivex.libmakeup.facealign.FaceAlignData;
import com.obvivex.libmakeup.view.ChangeWigView;
import com.obvivex.libmakeup.view.WigStoreView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import standin.materialstore.MaterialStoreServer;

/**
 * The wig store of the editor's wig panel, on the material store server stand-in: the list the
 * app fetches at its start, a download that unpacks and is worn, the cached list of a second
 * start, a failed fetch and download, and a VIP wig that stays locked until bought.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WigStoreTest {
    /**
     * Set by startServer and stopped in stopServer; stays null in tests that never start one.
     */
    private MaterialStoreServer server;

    @Before
    public void newProcess() {
        // The storage is process-wide; each test starts as a freshly started app does.
        ReflectionHelpers.setStaticField(WBMaterialResStorage.class, "instance", null);
        // Static flags; aVipWigStaysLockedUntilBought sets unlockAllMaterial to true, so without
        // this reset a later test would see every wig unlocked.
        LocalPurchaseManager.noAd = false;
        LocalPurchaseManager.unlockAllMaterial = false;
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private void startServer(File folder) throws Exception {
        server = MaterialStoreServer.start(folder, 0);
        // Every store request the app makes after this goes to this server.
        MaterialStoreHost.set(server.getBaseUrl());
    }

    /** The store folder with the second girls' wig marked VIP. */
    private static File storeWithVipWig() throws Exception {
        // A temporary copy, so editing the list never changes the shared stub folder.
        File folder = Files.createTempDirectory("store").toFile();
        copy(new File("../stubs/material-store"), folder);
        File list = new File(folder, "lists/prettymakeup/eyewear.json");
        String json = new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8);
        // An exact text replace; if the JSON spells hs_girl_2's fields with other spacing or
        // order, nothing changes, the wig stays free, and the VIP test fails at its iv_vip check.
        json = json.replace("\"key\": \"hs_girl_2\", \"gender\": \"1\", \"minVersion\": \"0\", \"vip\": false",
                "\"key\": \"hs_girl_2\", \"gender\": \"1\", \"minVersion\": \"0\", \"vip\": true");
        Files.write(list.toPath(), json.getBytes(StandardCharsets.UTF_8));
        return folder;
    }

    private static void copy(File from, File to) throws Exception {
        if (from.isDirectory()) {
            to.mkdirs();
            for (String name : from.list()) {
                copy(new File(from, name), new File(to, name));
            }
        } else {
            // Files.copy fails if the target already exists, which the fresh temporary folder
            // rules out.
            Files.copy(from.toPath(), to.toPath());
        }
    }

    private static void waitFor(String what, Condition c) throws Exception {
        // Up to 100 idle rounds, stopping early once the condition holds; the assertion after
        // checks once more, so a condition never met fails with the message what.
        for (int i = 0; i < 100 && !c.met(); i++) {
            idle();
        }
        assertTrue(what, c.met());
    }

    private interface Condition {
        boolean met();
    }

    private static List<LayerItem> storeWigs() {
        // The full list the tests index: three wigs from the stub, of which indexes 0 and 1 are
        // the girls' wigs the adapter shows.
        return WBMaterialResStorage.getSingletonInstance().getHairStyleStoreMaterialResList();
    }

    /** The editor's wig panel with its store open. */
    private static WigStoreView openStore(MakeUpActivity editor) throws Exception {
        View panel = open(editor, R.id.btn_change_wig);
        assertTrue(panel instanceof ChangeWigView);
        panel.findViewById(R.id.iv_wig_store).performClick();
        idle();
        ViewGroup host = editor.findViewById(R.id.loading_container);
        // Only direct children of loading_container are searched; if no WigStoreView is there, the
        // test fails with an AssertionError.
        for (int i = 0; i < host.getChildCount(); i++) {
            if (host.getChildAt(i) instanceof WigStoreView) {
                return (WigStoreView) host.getChildAt(i);
            }
        }
        throw new AssertionError("the wig store did not open");
    }

    private static RecyclerView.ViewHolder row(WigStoreView store, int position) {
        RecyclerView list = store.findViewById(R.id.wig_list);
        // Measured and laid out at 1080x1920 by hand, because findViewHolderForAdapterPosition
        // returns null for any position not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder;
    }

    private static void tapRow(WigStoreView store, int position) throws Exception {
        // The tap goes to the row's thumbnail view, and idle lets the click's posted work run.
        row(store, position).itemView.findViewById(R.id.iv_thumb_list_item).performClick();
        idle();
    }

    @Test
    public void storeShowsTheServersWigsAndADownloadUnpacksAndIsWorn() throws Exception {
        startServer(new File("../stubs/material-store"));
        MakeUpActivity editor = HairWigAccessoryFunctionsTest.openEditor();
        // The app asked the store for its list when it started, and keeps it as its cache.
        waitFor("no store list", () -> storeWigs().size() == 3);
        // The first recorded request must be the eyewear list query for prettymakeup, made while
        // the app started.
        assertTrue(server.getRequests().get(0).contains("app_name=prettymakeup&&fun_name=eyewear"));
        Activity app = editor;
        // The fetched list is kept as .eyewearjsoncache.txt in the store folder; the next test's
        // second start reads it back.
        assertTrue(new File(MaterialLoader.getStoreDir(app), ".eyewearjsoncache.txt").isFile());

        WigStoreView store = openStore(editor);
        RecyclerView list = store.findViewById(R.id.wig_list);
        // The adapter shows 2 of the 3 listed wigs, the girls' ones.
        assertEquals("the girls' wigs", 2, list.getAdapter().getItemCount());
        StartTest.writeScreen(editor, new File("target/screens/j12_wig_store.png"));

        LayerItem girl1 = storeWigs().get(0);
        assertFalse(girl1.isDownloaded());
        assertEquals(View.VISIBLE, row(store, 0).itemView.findViewById(R.id.view_download_flag).getVisibility());
        tapRow(store, 0);
        waitFor("download did not land", girl1::isDownloaded);
        assertTrue(new File(girl1.getFolderPath(), "hs_girl_1_picsjoin.png").isFile());
        assertTrue(server.getRequests().contains("/material/hairstyle_store/hs_girl_1.zip"));
        // One more idle lets the adapter refresh the row so its download flag is hidden.
        idle();
        assertEquals(View.GONE, row(store, 0).itemView.findViewById(R.id.view_download_flag).getVisibility());

        // Tapping the downloaded wig puts it on and closes the store.
        tapRow(store, 0);
        // Position 0 in the store is recorded as the selected store wig.
        assertEquals(0, MakeupStatus.WigStatus.sCurSelectWigStorePos);
        FaceAlignData wig = sticker(FaceAlignData.class);
        assertNotNull("store wig not worn", wig);
        assertNotNull(wig.getStickerData().getBitmap());
        assertEquals(View.GONE, store.getVisibility());
    }

    @Test
    public void aSecondStartReadsTheCacheAndFailuresKeepTheStoreUsable() throws Exception {
        // First start with the server up: the list is fetched and cached.
        startServer(new File("../stubs/material-store"));
        HairWigAccessoryFunctionsTest.openEditor();
        waitFor("no store list", () -> storeWigs().size() == 3);
        // The server stops after the first start, so the second start can only fill the list from
        // the cached file.
        server.stop();

        // Second start, server gone: Makeup on the home screen fills the store from the cache.
        ReflectionHelpers.setStaticField(WBMaterialResStorage.class, "instance", null);
        Activity home = StartTest.launch();
        home.findViewById(R.id.btn_makeup).performClick();
        idle();
        assertEquals("cached list", 3, storeWigs().size());

        // A download from the stopped server fails: nothing is installed and the wig can be tried again.
        MakeUpActivity editor = HairWigAccessoryFunctionsTest.openEditor();
        WigStoreView store = openStore(editor);
        LayerItem girl2 = storeWigs().get(1);
        tapRow(store, 1);
        final RecyclerView.Adapter adapter = ((RecyclerView) store.findViewById(R.id.wig_list)).getAdapter();
        waitFor("failed download still running",
                () -> ReflectionHelpers.<int[]>getField(adapter, "downloadingFlags")[1] == 0);
        assertFalse(girl2.isDownloaded());
        assertEquals(View.VISIBLE, row(store, 1).itemView.findViewById(R.id.view_download_flag).getVisibility());
    }

    @Test
    public void aFailedEyewearDownloadShowsTheNoNetMessage() throws Exception {
        startServer(new File("../stubs/material-store"));
        MakeUpActivity editor = HairWigAccessoryFunctionsTest.openEditor();
        final List<LayerItem> eyewear = WBMaterialResStorage.getSingletonInstance().getEyeWearMaterialRes();
        // The stub store lists two eyewear items, fetched while the app started.
        waitFor("no store eyewear", () -> eyewear.size() == 2);
        server.stop();

        // The store's eyewear follow the presets in the eyewear panel; the first is not downloaded.
        View panel = open(editor, R.id.btn_eyewear);
        // The store eyewear come after the presets, so the first of the two is at itemCount - 2;
        // with 10 items it is at position 8.
        int first = ((RecyclerView) panel.findViewById(R.id.list_sticker)).getAdapter().getItemCount() - 2;
        LayerItem round = eyewear.get(0);
        assertFalse(round.isDownloaded());
        tapItem(panel, R.id.list_sticker, first);
        // Waits until the shown dialog is the no-net message, identified by its btn_no_net_confirm
        // button.
        waitFor("no no-net message", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_no_net_confirm) != null);
        assertFalse("installed from a stopped server", round.isDownloaded());

        Dialog message = ShadowDialog.getLatestDialog();
        message.findViewById(R.id.btn_no_net_confirm).performClick();
        assertFalse(message.isShowing());
    }

    @Test
    public void withNoListTheStoreOffersARetryThatFillsIt() throws Exception {
        // No server: the app's start fetches nothing, so the store shows its retry panel.
        MaterialStoreHost.set("http://127.0.0.1:9");
        MakeUpActivity editor = HairWigAccessoryFunctionsTest.openEditor();
        WigStoreView store = openStore(editor);
        assertEquals(View.VISIBLE, store.findViewById(R.id.no_net_container_view).getVisibility());
        assertEquals(0, ((RecyclerView) store.findViewById(R.id.wig_list)).getAdapter().getItemCount());

        // The server starts only now, and the refresh button fetches the list again from it.
        startServer(new File("../stubs/material-store"));
        store.findViewById(R.id.btn_refresh).performClick();
        waitFor("retry filled nothing", () -> ((RecyclerView) store.findViewById(R.id.wig_list)).getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, store.findViewById(R.id.no_net_container_view).getVisibility());
    }

    @Test
    public void aVipWigStaysLockedUntilBought() throws Exception {
        startServer(storeWithVipWig());
        MakeUpActivity editor = HairWigAccessoryFunctionsTest.openEditor();
        waitFor("no store list", () -> storeWigs().size() == 3);
        WigStoreView store = openStore(editor);
        assertEquals(View.VISIBLE, row(store, 1).itemView.findViewById(R.id.iv_vip).getVisibility());

        // Tapping it asks to unlock and downloads nothing.
        tapRow(store, 1);
        assertNotNull(dialogButton(R.id.btn_close_dialog));
        // The locked wig's zip is never requested from the server.
        assertFalse(server.getRequests().contains("/material/hairstyle_store/hs_girl_2.zip"));
        dialogButton(R.id.btn_close_dialog).performClick();

        // Once everything is unlocked (a purchase), the store lists it as free.
        LocalPurchaseManager.unlockAllMaterial = true;
        // The list is reloaded so rows read the changed unlockAllMaterial flag.
        store.reloadWigList();
        idle();
        assertEquals(View.GONE, row(store, 1).itemView.findViewById(R.id.iv_vip).getVisibility());
    }

    @Test
    public void aDownloadThatArrivesEmptyLetsTheWigBeTriedAgain() throws Exception {
        // The store's zip of the first girls' wig is an empty file.
        File folder = Files.createTempDirectory("store").toFile();
        copy(new File("../stubs/material-store"), folder);
        // A zero-byte zip, so the download completes but nothing can be unpacked.
        Files.write(new File(folder, "material/hairstyle_store/hs_girl_1.zip").toPath(), new byte[0]);
        startServer(folder);
        MakeUpActivity editor = HairWigAccessoryFunctionsTest.openEditor();
        waitFor("no store list", () -> storeWigs().size() == 3);
        WigStoreView store = openStore(editor);
        LayerItem girl1 = storeWigs().get(0);
        String zip = "/material/hairstyle_store/hs_girl_1.zip";

        tapRow(store, 0);
        waitFor("no download asked", () -> server.getRequests().contains(zip));
        // One more idle lets the app finish handling the empty file before isDownloaded is
        // checked.
        idle();
        assertFalse(girl1.isDownloaded());

        // Nothing was installed, so a second tap asks the store again.
        tapRow(store, 0);
        // A second request for the same zip shows the wig was not marked installed.
        waitFor("the wig cannot be tried again",
                () -> java.util.Collections.frequency(server.getRequests(), zip) == 2);
    }

    @Test
    public void aWornStoreWigSurvivesABrowseOfTheBoysWigs() throws Exception {
        startServer(new File("../stubs/material-store"));
        MakeUpActivity editor = HairWigAccessoryFunctionsTest.openEditor();
        waitFor("no store list", () -> storeWigs().size() == 3);
        WigStoreView store = openStore(editor);
        LayerItem girl1 = storeWigs().get(0);
        tapRow(store, 0);
        waitFor("download did not land", girl1::isDownloaded);
        idle();
        // The first tap downloads; this second tap puts the downloaded wig on.
        tapRow(store, 0);
        assertNotNull("store wig not worn", sticker(FaceAlignData.class));

        // The store again: a look at the boys' wigs, then back.
        store = openStore(editor);
        // Switches the store to the boys' wigs, then leaves it by its back button without choosing
        // one.
        store.findViewById(R.id.btn_boy).performClick();
        idle();
        store.findViewById(R.id.btn_wig_store_back).performClick();
        idle();

        // Another function, then the wig panel again: the girl's wig is still worn.
        open(editor, R.id.btn_hair_color);
        // Opening another function and then the wig panel again must leave the worn store wig in
        // place.
        View panel = open(editor, R.id.btn_change_wig);
        assertTrue(panel instanceof ChangeWigView);
        assertNotNull("store wig gone", sticker(FaceAlignData.class));
    }
}
