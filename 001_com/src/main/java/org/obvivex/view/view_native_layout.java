/*
 * Rotates a set of native ad views inside one container and shows at most one of them at a time.
 * loadAdRate reads a rate table from preferences or a file, picks the entry for an ad position and
 * rolls randomValue in the range 0 to 99. canLoad and canShow compare that value with per-platform
 * rates. setAdManagerList filters the managers with those checks, adds them to the container,
 * starts their loads and links them into a ring through setNextButtonAdManager. scheduleLoad posts
 * loopRunnable, which walks the ring to the next loaded, showable manager, hides the others, shows
 * it and reschedules itself; showNextAd makes a single switch without the timer.
 */
package org.obvivex.view;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.belnonex.photo.camera.beauty.pro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.obvivex.lib.util.LogUtils;
import org.obvivex.lib.util.PreferencesUtil;
import org.obvivex.lib.io.FileManager;
import org.obvivex.libnativemanager.AdRate.item.AdRateItem;
import org.obvivex.libnativemanager.NatvieAdLoadSuccessListener;
import org.obvivex.libnativemanager.NatvieAdManagerInterface;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every manager kept in adManagerList must also be a View, because setAdManagerList and
 * getVisiableInterface cast each one to View.
 */
public class view_native_layout extends RelativeLayout {

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view, so
     * loopRunnable runs on that thread.
     */
    Handler handler = new Handler();
    /**
     * Holds the last view_fb_native_view met in setAdManagerList. showNextAd prefers it, and
     * scheduleLoad gives it the longer fbLoopDelay.
     */
    view_fb_native_view fbNativeView;
    /**
     * scheduleLoad recomputes this on every call. For example, it is 15000 while fbNativeView is
     * loaded or current, 10000 otherwise, and 500 when no manager reports getIsShow.
     */
    int loopDelay = 10000;
    /**
     * Becomes true once scheduleLoad posts the runnable. After that, resume and the fb listener
     * switch ads directly instead of starting another timer.
     */
    boolean started = false;
    int loopCount = 0;
    /**
     * One rotation tick. It uses currentAdManager as a cursor into the ring, so each tick shows
     * the next loaded, showable manager after the one shown last.
     */
    Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {

            if (adManagerList == null) return;
            try {
                if (adManagerList.size() > 0) {
                    // On the first tick, the start is fbNativeView only if it passes the same rate
                    // test that canShow applies to it; otherwise the start is the head of the
                    // list.
                    if (currentAdManager == null) {
                        if (fbNativeView != null && randomValue <= adRateItem.getFacebookRate()) {
                            currentAdManager = fbNativeView;
                        } else {
                            currentAdManager = adManagerList.get(0);
                        }
                    }

                    // Only managers that pass canShow count here, so a loaded manager whose rate
                    // check fails does not trigger a switch.
                    boolean hasSuccess = false;
                    for (int i = 0; i < adManagerList.size(); i++) {
                        if (canShow(adManagerList.get(i))) {
                            if (adManagerList.get(i).getIsSuccess()) {
                                hasSuccess = true;
                            }
                        }
                    }


                    if (hasSuccess) {
                        if (successListener != null)
                            successListener.Success();
                        // Follows the next links from the cursor until it reaches a manager that
                        // passes canShow and has loaded. The links come from the ring built in
                        // setAdManagerList.
                        while (!canShow(currentAdManager) || !currentAdManager.getIsSuccess()) {
                            currentAdManager = currentAdManager.getNextButtonAdManager();
                        }
                        // Every manager is hidden before the chosen one is shown, so at most one
                        // ad is visible in the container.
                        for (int i = 0; i < adManagerList.size(); i++) {
                            adManagerList.get(i).hideAd();
                        }
                        if (canShow(currentAdManager) && currentAdManager.getIsSuccess()) {
                            currentAdManager.showAd();
                        }
                        // Advances the cursor past the ad just shown. With ring A, B, C and B
                        // shown, the next tick starts its search at C.
                        currentAdManager = currentAdManager.getNextButtonAdManager();
                    }
                }
                // hasShowableAd still holds the value from the previous scheduleLoad. In non-loop
                // mode the timer keeps polling only until some manager reports getIsShow; after
                // that, ticks stop.
                if (!hasShowableAd || isLoop) {
                    if (!stopped) {
                        if (!hasShowableAd) {
                            // loopCount counts the ticks that found nothing showable. It is reset
                            // to 0 by loadAdRate.
                            loopCount++;
                        }
                        scheduleLoad();
                    }
                }
            } catch (Exception e) {
                LogUtils.error(tag, e.toString());
            } catch (Throwable e) {
                LogUtils.error(tag, e.toString());
            }
        }

    };

    /**
     * Used by loadAdRate for the package name and for the FileManager that reads the fallback rate
     * file.
     */
    private Context context;
    /**
     * The FrameLayout from the inflated layout; every manager view is added here.
     */
    private FrameLayout adContainer;

    NatvieAdManagerInterface currentAdManager;//表示当前显示的广告组件
    AdSuccessListener successListener;
    /**
     * This is recomputed by scheduleLoad from getIsShow. destroy forces it to true so the
     * runnable stops rescheduling.
     */
    boolean hasShowableAd = false;


    public view_native_layout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();

    }

    public view_native_layout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();

    }

    public view_native_layout(Context context) {
        super(context);
        this.context = context;
        initView();
    }


    /**
     * setAdManagerList replaces this with the caller's list object, so the removals it makes also
     * change the caller's list.
     */
    public List<NatvieAdManagerInterface> adManagerList = new ArrayList<>();
    /**
     * Set by destroy; the runnable checks it before it reschedules.
     */
    public boolean stopped = false;
    public String tag = "view_native_layout";
    /**
     * Delay used when fbNativeView is neither loaded nor current; changed through
     * setNatvieLoopDelayed.
     */
    private int natvieLoopDelay = 10000;
    /**
     * Delay used while fbNativeView is loaded or current; changed through setFbLoopDelayed.
     */
    private int fbLoopDelay = 15000;
    AdRateItem adRateItem= new AdRateItem();
    /**
     * Stays 0 until loadAdRate sets it. It is redrawn on every loadAdRate call, so filtering can
     * change between positions.
     */
    int randomValue = 0;
    /**
     * When true, the timer keeps rotating. When false and fbNativeView has loaded, scheduleLoad
     * and resume show an ad directly instead.
     */
    boolean isLoop = true;

    public interface AdSuccessListener {
        public void Success();

        /** A click on the shown ad; the argument names the ad view's class. */
        default void OnClick(String className) {
        }
    }

    /**
     * Remembered so updateBigImageLight can apply it again to every manager.
     */
    private boolean bigImageLightShow = false;


    /**
     * The HOMETOP rates are loaded at construction. For another position, call loadAdRate again
     * before setAdManagerList, because the filtering there reads adRateItem and randomValue at
     * that moment.
     */
    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with attachToRoot true, so the layout becomes a child of this view and
        // native_layout can be found below.
        mInflater.inflate(R.layout.view_home_native_layout, this, true);

        adContainer = (FrameLayout) findViewById(R.id.native_layout);
        // Resets the list and the flags so each construction starts with no managers, looping on
        // and not stopped.
        adManagerList.clear();
        isLoop = true;
        stopped = false;
        try {

            // Any failure while loading rates is only logged, and the default adRateItem and
            // randomValue stay in place.
            loadAdRate(NatvieAdManagerInterface.ADState.HOMETOP);
        } catch (Exception e) {
            LogUtils.error(tag, e.toString());
        } catch (Throwable e) {
            LogUtils.error(tag, e.toString());
        }


    }


    /**
     * Only appends. It does not filter, add the view to the container, load or link the manager;
     * refreshAdList does those steps for the whole list.
     */
    public void addAdManager(NatvieAdManagerInterface adManager) {
        adManagerList.add(adManager);
    }

    /**
     * Runs three passes over the list: remove managers, adjust fb views, then attach, load, hide
     * and link. Call loadAdRate first, because every check reads the current adRateItem and
     * randomValue.
     */
    public void setAdManagerList(List<NatvieAdManagerInterface> adManagerList) {
        this.adManagerList = adManagerList;


        // Drops null entries and managers that fail canLoad. The i-- keeps the index on the
        // element that slid into the removed slot.
        for (int i = 0; i < this.adManagerList.size(); i++) {
            if (this.adManagerList.get(i) == null) {
                this.adManagerList.remove(i);
                i--;
            } else {
                if (!canLoad(this.adManagerList.get(i))) {
                    this.adManagerList.remove(i);
                    i--;
                }

            }
        }

        for (int i = 0; i < this.adManagerList.size(); i++) {
            if (this.adManagerList.get(i) == null) {
                this.adManagerList.remove(i);
            } else {
                // An fb view whose rate test fails is hidden and removed. Otherwise it gets the
                // rate entry's placement ID, but only when that ID is longer than 5 characters.
                if (this.adManagerList.get(i) instanceof view_fb_native_view && randomValue > adRateItem.getFacebookRate()) {
                    ((view_fb_native_view) this.adManagerList.get(i)).hideAd();
                    this.adManagerList.remove(i);
                    i--;
                    continue;
                } else if (this.adManagerList.get(i) instanceof view_fb_native_view && adRateItem.getFacebookID() != null && adRateItem.getFacebookID().length() > 5) {
                    ((view_fb_native_view) this.adManagerList.get(i)).setPLACEMENT_ID(adRateItem.getFacebookID());
                }

                if (this.adManagerList.get(i) instanceof view_fb_native_view && adRateItem.isFbCanAllViewClick()) {
                    ((view_fb_native_view) this.adManagerList.get(i)).setIsCanAllViewClick(true);
                }
            }
        }

        // The parent check stops refreshAdList from adding a view to the container twice. Every
        // manager starts hidden until the rotation shows it.
        for (int i = 0; i < this.adManagerList.size(); i++) {
            if (((View) this.adManagerList.get(i)).getParent() != adContainer) {
                adContainer.addView((View) this.adManagerList.get(i));
            }
            if (canLoad(this.adManagerList.get(i))) {
                this.adManagerList.get(i).loadAd();
            }
            this.adManagerList.get(i).hideAd();
            // Links each manager to the following one, and the last back to the first. With A, B,
            // C this gives A→B, B→C, C→A. A single manager gets no link here.
            if (adManagerList.size() > 1) {
                if (i < adManagerList.size() - 1) {
                    this.adManagerList.get(i).setNextButtonAdManager(this.adManagerList.get(i + 1));
                } else {
                    this.adManagerList.get(i).setNextButtonAdManager(this.adManagerList.get(0));
                }
            }
            if (this.adManagerList.get(i) instanceof view_fb_native_view) {
                fbNativeView = (view_fb_native_view) this.adManagerList.get(i);
                // The fb view reports its own load result back to this layout.
                fbNativeView.setNativeAdLoadSuccessListener_forLayout(new NatvieAdLoadSuccessListener() {
                    @Override
                    public void onSuccess() {
                        // A fresh fb load becomes the cursor. It is shown at once if the timer is
                        // already running; otherwise the timer is started.
                        currentAdManager = fbNativeView;
                        if (!started) {
                            scheduleLoad();
                        } else {
                            try {
                                showNextAd();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        // A failed fb load only starts the timer if it is not yet running, so the
                        // other managers still get a chance.
                        if (!started) {
                            scheduleLoad();
                        }
                    }
                });
            }
        }
    }

    /**
     * Applies the filtering, container, load and ring steps to managers added through addAdManager
     * or changed since the last call.
     */
    public void refreshAdList() {
        try {
            setAdManagerList(adManagerList);
        } catch (Exception e) {
            LogUtils.error(tag, e.toString());
        } catch (Throwable e) {
            LogUtils.error(tag, e.toString());
        }
    }

    /**
     * Chooses the delay, updates hasShowableAd, then either posts loopRunnable or, in non-loop
     * mode with fbNativeView loaded, shows an ad at once.
     */
    public void scheduleLoad() {
        try {
            if (fbNativeView != null && (fbNativeView.getIsSuccess() || currentAdManager == fbNativeView)) {
                loopDelay = fbLoopDelay;
            } else {
                loopDelay = natvieLoopDelay;
            }

            hasShowableAd = false;

            // Uses getIsShow rather than getIsSuccess. This flag decides the 500 ms fast poll and
            // whether a non-looping runnable reschedules.
            for (int i = 0; i < adManagerList.size(); i++) {
                if (canShow(adManagerList.get(i))) {
                    if (adManagerList.get(i).getIsShow()) {
                        hasShowableAd = true;
                    }
                }
            }


            if (!hasShowableAd) {
                loopDelay = 500;
            }


            // The timer is used unless looping is off and fbNativeView has already loaded.
            if (isLoop || fbNativeView == null || !fbNativeView.getIsSuccess()) {
                started = true;
                handler.postDelayed(loopRunnable, loopDelay);
            } else {
                showNextAd();
            }
        } catch (Exception e) {
            LogUtils.error(tag, e.toString());
        } catch (Throwable e) {
            LogUtils.error(tag, e.toString());
        }
    }

    /*
    平台百分比判断
     */
    public boolean canShow(NatvieAdManagerInterface thisAdmanager) {

        // Platform check for showing. The manager's class name selects a rate, and the manager
        // passes when randomValue is at most that rate. Unknown names and a null name fail.
        if (thisAdmanager == null || thisAdmanager.getClassName() == null) return false;


        // For example, with a rate of 60, randomValue 42 or 60 passes and 61 fails. A rate of 0
        // still passes when randomValue is 0.
        if (thisAdmanager.getClassName().equals("view_fb_native_view") && randomValue <= adRateItem.getFacebookRate()) {
            return true;
        } else if (thisAdmanager.getClassName().equals("view_dap_native_view") && randomValue <= adRateItem.getDapRate()) {
            return true;
        } else if (thisAdmanager.getClassName().equals("view_kika_native_view") && randomValue <= adRateItem.getKikaRate()) {
            return true;
        } else if (thisAdmanager.getClassName().equals("view_batmobi_native_view") && randomValue <= adRateItem.getBatmobRate()) {
            return true;
        } else if (thisAdmanager.getClassName().equals("view_pingstart_native_view") && randomValue <= adRateItem.getSoloRate()) {
            return true;
        } else if (thisAdmanager.getClassName().equals("view_altamob_native_view") && randomValue <= adRateItem.getAltmobRate()) {
            return true;
        } else if (thisAdmanager.getClassName().equals("view_mobjoy_native_view") && randomValue <= adRateItem.getMobjoyRate()) {
            return true;
        } else if (thisAdmanager.getClassName().equals("view_pubnative_native_view") && randomValue <= adRateItem.getPubnativeRate()) {
            return true;
        } else if (thisAdmanager.getClassName().equals("view_mobvista_native_view") && randomValue <= adRateItem.getMobvistaRate()) {
            return true;
        } else if (thisAdmanager.getClassName().equals("view_yeahmobi_native_view") && randomValue <= adRateItem.getYeahmobRate()) {
            return true;
        } else if (thisAdmanager.getClassName().equals("view_mobpower_native_view") && randomValue <= adRateItem.getMobPowerRate()) {
            return true;
        } else if (thisAdmanager.getClassName().equals("view_self_native_view") && randomValue <= adRateItem.getSelfAdRate()) {
            return true;
        } else if (thisAdmanager.getClassName().equals("view_mopub_native_view") && randomValue <= adRateItem.getMopubRate()) {
            return true;
        } else if (thisAdmanager.getClassName().equals("view_admob_native_view") && randomValue <= adRateItem.getAdmobRate()) {
            return true;
        } else {
            return false;
        }
    }


    /*
    平台百分比判断
     */
    public boolean canLoad(NatvieAdManagerInterface thisAdmanager) {
        // Platform check for loading. It uses the NoLoad rates for every platform except
        // view_fb_native_view, which uses getFacebookRate just as canShow does.
        if (thisAdmanager == null || thisAdmanager.getClassName() == null) return false;

        if (thisAdmanager.getClassName().equals("view_fb_native_view") && randomValue <= adRateItem.getFacebookRate()) {
            return true;
        } else if (thisAdmanager.getClassName().equals("view_dap_native_view") && randomValue <= adRateItem.getNoLoadDapRate()) {
            return true;
        } else if (thisAdmanager.getClassName().equals("view_kika_native_view") && randomValue <= adRateItem.getNoLoadKikaRate()) {
            return true;
        } else if (thisAdmanager.getClassName().equals("view_batmobi_native_view") && randomValue <= adRateItem.getNoLoadBatmobRate()) {
            return true;
        } else if (thisAdmanager.getClassName().equals("view_pingstart_native_view") && randomValue <= adRateItem.getNoLoadSoloRate()) {
            return true;
        } else if (thisAdmanager.getClassName().equals("view_altamob_native_view") && randomValue <= adRateItem.getNoLoadAltmobRate()) {
            return true;
        } else if (thisAdmanager.getClassName().equals("view_mobjoy_native_view") && randomValue <= adRateItem.getNoLoadMobjoyRate()) {
            return true;
        } else if (thisAdmanager.getClassName().equals("view_pubnative_native_view") && randomValue <= adRateItem.getNoLoadPubnativeRate()) {
            return true;
        } else if (thisAdmanager.getClassName().equals("view_mobvista_native_view") && randomValue <= adRateItem.getNoLoadMobvistaRate()) {
            return true;
        } else if (thisAdmanager.getClassName().equals("view_yeahmobi_native_view") && randomValue <= adRateItem.getNoLoadYeahmobRate()) {
            return true;
        } else if (thisAdmanager.getClassName().equals("view_mobpower_native_view") && randomValue <= adRateItem.getNoLoadMobPowerRate()) {
            return true;
        } else if (thisAdmanager.getClassName().equals("view_self_native_view") && randomValue <= adRateItem.getNoLoadSelfAdRate()) {
            return true;
        } else if (thisAdmanager.getClassName().equals("view_admob_native_view") && randomValue <= adRateItem.getNoLoadAdmobRate()) {
            return true;
        } else if (thisAdmanager.getClassName().equals("view_mopub_native_view") && randomValue <= adRateItem.getNoLoadMopubRate()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param millis
     * @Title: setNatvieLoopDelayed
     * @Description: 默认toLoad间隔：10000
     */
    public void setNatvieLoopDelayed(int millis) {
        // Takes effect from the next scheduleLoad call; a timer that is already posted keeps its
        // old delay.
        this.natvieLoopDelay = millis;
    }

    /**
     * @param millis
     */
    public void setFbLoopDelayed(int millis) {
        // Read by scheduleLoad whenever fbNativeView is loaded or is the current manager.
        this.fbLoopDelay = millis;
    }


    /**
     * @Title: destroy
     */
    public void destroy() {

        // Releases each manager's ad before the timer is stopped.
        for (int i = 0; i < adManagerList.size(); i++) {
            try {
                NatvieAdManagerInterface managerInterface = adManagerList.get(i);
                if (managerInterface != null) {
                    managerInterface.destroyAd();
                }
            } catch (Exception e) {
                LogUtils.error(tag, e.toString());
                return;
            } catch (Throwable e) {
                LogUtils.error(tag, e.toString());
                return;
            }
        }

        // Forcing hasShowableAd to true and isLoop to false means a tick still running will not
        // reschedule. removeCallbacks drops any tick already posted.
        hasShowableAd = true;
        isLoop = false;
        stopped = true;
        handler.removeCallbacks(loopRunnable);
        loopRunnable = null;
    }

    public void resume() {

        // Starts the timer the first time. After that, only non-looping layouts switch ads on
        // resume, because the timer already rotates looping ones.
        if (!started) {

            scheduleLoad();

        } else {
            if (!isLoop) {
                try {
                    showNextAd();
                } catch (Exception e) {
                    LogUtils.error(tag, e.toString());
                } catch (Throwable e) {
                    LogUtils.error(tag, e.toString());
                }

            }
        }
    }

    /**
     * A single immediate switch. It checks getIsSuccess but not canShow, and it prefers a loaded
     * fbNativeView over the ring order.
     */
    public void showNextAd() {
        // Strips null entries first, because the loops below call methods on every element.
        for (int i = 0; i < adManagerList.size(); i++) {
            if (adManagerList.get(i) == null) {
                adManagerList.remove(i);
                i--;
            }
        }
        if (adManagerList.size() > 0) {
            if (currentAdManager == null) {
                // With no cursor yet, the start is fbNativeView, whatever its rate, or else the
                // head of the list.
                if (fbNativeView != null) {
                    currentAdManager = fbNativeView;
                } else {
                    currentAdManager = adManagerList.get(0);
                }
            }

            boolean hasSuccess = false;
            for (int i = 0; i < adManagerList.size(); i++) {
                if (adManagerList.get(i) != null && adManagerList.get(i).getIsSuccess()) {
                    hasSuccess = true;
                }
            }
            if (hasSuccess) {
                if (successListener != null) {
                    successListener.Success();
                }
                if (fbNativeView != null && fbNativeView.getIsSuccess()) {
                    currentAdManager = fbNativeView;
                    for (int i = 0; i < adManagerList.size(); i++) {
                        adManagerList.get(i).hideAd();
                    }
                    currentAdManager.showAd();
                    currentAdManager = fbNativeView;
                } else {
                    // With no loaded fb view, follows the next links from the cursor until it
                    // reaches a manager that has loaded.
                    while (!currentAdManager.getIsSuccess()) {
                        currentAdManager = currentAdManager.getNextButtonAdManager();
                    }
                    for (int i = 0; i < adManagerList.size(); i++) {
                        adManagerList.get(i).hideAd();
                    }
                    currentAdManager.showAd();
                    // The cursor goes back to fbNativeView after each switch. If that is null, the
                    // next call starts again from the fb view or the head of the list.
                    currentAdManager = fbNativeView;
                }
            }
        }
    }

    /**
     * The listener's Success is called whenever a tick or showNextAd finds a loaded ad, before the
     * ad is shown.
     */
    public void setNatvieAdManagerlayoutInterface(AdSuccessListener listener) {
        successListener = listener;
    }


    public void setIsLoop(boolean isLoop) {
        // Read at the next scheduleLoad and at the end of the next tick; a tick already posted
        // still runs once.
        this.isLoop = isLoop;
    }

    public void setBigImageLightShow(boolean bigImageLightShow) {
        this.bigImageLightShow = bigImageLightShow;
        // Pushes the setting to the managers present now. Managers added later get it through
        // updateBigImageLight.
        if (adManagerList != null && adManagerList.size() > 0) {
            for (int i = 0; i < adManagerList.size(); i++) {
                adManagerList.get(i).setBigImageLightShow(this.bigImageLightShow);
            }
        }
    }

    public void updateBigImageLight() {
        // Applies the stored setting to every manager again and asks each to redraw its ad.
        for (int i = 0; i < adManagerList.size(); i++) {
            adManagerList.get(i).setBigImageLightShow(bigImageLightShow);
            adManagerList.get(i).refreshAd();
        }
    }

    public void loadAdRate(NatvieAdManagerInterface.ADState adState) {
        // Preferences are tried first. The file is read only when no preference value exists.
        String rateStr = PreferencesUtil.get(getContext(), "ad_rate_info", "rate_info_json");
        loopCount = 0;
        if (rateStr == null) {
            try {
                // The fallback reads the file rate_info_json inside a directory of the same name,
                // under a hidden folder named after the package on external storage.
                String sdPath = Environment.getExternalStorageDirectory().getPath();
                String packName = context.getPackageName();
                File destDir = new File(sdPath + "/." + packName + "/rate_info_json");
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }
                String path = destDir.getPath();
                String fileFullPath = path + "/rate_info_json";
                FileManager translucentFileManager = new FileManager(context);
                rateStr = translucentFileManager.readFile(fileFullPath);
            } catch (Exception e) {
                LogUtils.error(tag, e.toString());

            } catch (Throwable e) {
                LogUtils.error(tag, e.toString());
            }
        }

        try {

            Random random = new Random();
            // A fresh draw from 0 to 99 on every call. Each rate test is randomValue <= rate, so a
            // rate of N passes for N + 1 of the 100 values.
            randomValue = random.nextInt(100);//加载随机数，看真实加载哪些平台,随机数随机到加载， 缺省加载

            // Strings shorter than 5 characters are ignored, and the previous adRateItem is kept.
            if (null != rateStr && rateStr.length() >= 5) {
                JSONObject jsonObject = new JSONObject(rateStr);
                List<AdRateItem> adRateItems = AdRateItem
                        .parseAdRateItems(jsonObject);
                if (adRateItems != null) {
                    // An empty table returns early. randomValue has already been redrawn, but
                    // adRateItem keeps its previous value.
                    if (adRateItems.size() < 1) {
                        return;
                    }
                    // The first entry is the default. The loop does not stop at a match, so the
                    // last entry matching the position wins.
                    adRateItem = adRateItems.get(0);

                    for (AdRateItem item : adRateItems) {
                        // BANNER and CHARGE both read the MainPage entry, and SHARE and SAVE both
                        // read the SharePage entry.
                        if (adState == NatvieAdManagerInterface.ADState.HOMETOP && item.getAdPosition() == AdRateItem.AdPosition.HomeTop) {
                            adRateItem = item;
                        } else if (adState == NatvieAdManagerInterface.ADState.EXIT && item.getAdPosition() == AdRateItem.AdPosition.ExitApp) {
                            adRateItem = item;
                        } else if (adState == NatvieAdManagerInterface.ADState.SHARE && item.getAdPosition() == AdRateItem.AdPosition.SharePage) {
                            adRateItem = item;
                        } else if (adState == NatvieAdManagerInterface.ADState.BANNER && item.getAdPosition() == AdRateItem.AdPosition.MainPage) {
                            adRateItem = item;
                        } else if (adState == NatvieAdManagerInterface.ADState.CHARGE && item.getAdPosition() == AdRateItem.AdPosition.MainPage) {
                            adRateItem = item;
                        } else if (adState == NatvieAdManagerInterface.ADState.SAVE && item.getAdPosition() == AdRateItem.AdPosition.SharePage) {
                            adRateItem = item;
                        }
                    }

                    LogUtils.debug("view_native_layout","getYeahmobRate2:"+adRateItem.getYeahmobRate());


                }
            }
        } catch (JSONException e) {
            LogUtils.error(tag, e.toString());
        } catch (Exception e) {
            LogUtils.error(tag, e.toString());
        } catch (Throwable e) {
            LogUtils.error(tag, e.toString());
        }

    }

    /**
     * Returns the entry chosen by the last loadAdRate, or the default object if none was chosen.
     */
    public AdRateItem getAdRateItem() {
        return adRateItem;
    }


    /**
     * Between ticks this is the manager the next tick starts from, not necessarily the one on
     * screen.
     */
    public NatvieAdManagerInterface getCurrentNatvieManagerInterface(){
        return currentAdManager;
    }

    /**
     * Returns the first manager whose view is VISIBLE, or null if none is. Every manager is cast
     * to View.
     */
    public NatvieAdManagerInterface getVisiableInterface(){

        for(NatvieAdManagerInterface adManagerInterface:adManagerList){
            if(((View)adManagerInterface).getVisibility()==VISIBLE){
                return adManagerInterface;
            }
        }
        return null;
    }

}
