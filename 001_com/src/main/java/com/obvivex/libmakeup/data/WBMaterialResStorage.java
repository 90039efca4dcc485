/*
 * Keeps one shared, lazily created store of online material resource groups and sorts them into
 * per-category lists. fillStorage builds an OnlineResLoader. It asks the loader to fetch from the
 * network when forced or when more than two hours have passed since the last saved request time.
 * Otherwise it gives the loader only the cache file name. When loading succeeds, the listener
 * replaces the group list and calls categorizeMaterialRes, which refills the category lists that
 * getters hand out; an optional OnFillListener hears success or failure. The hairstyle list can
 * also be filtered by gender.
 */
package com.obvivex.libmakeup.data;

import android.content.Context;

import com.obvivex.libbeautycommon.online2.OnlineResLoader;
import com.obvivex.libbeautycommon.online2.OnlineStoreConfig;
import com.obvivex.libbeautycommon.online2.model.BeautyCallback;
import com.obvivex.libbeautycommon.online2.model.OnlineResItem;
import com.obvivex.libbeautycommon.online2.model.WBOnlineStoreRes;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.util.PreferencesUtil;

public class WBMaterialResStorage {

    /**
     * 60 * 60 * 2 * 1000 = 7,200,000 milliseconds, which is two hours.
     */
    private static final long REQUEST_DELTA_TIME_FROM_NET = 60 * 60 * 2 * 1000;

    public enum Gender {Girl, Boy}

    private static WBMaterialResStorage instance;

    private WBMaterialResStorage() {

    }

    /**
     * The instance is created on the first call, and every later call returns that same object.
     */
    public static WBMaterialResStorage getSingletonInstance() {
        if (instance == null) {
            instance = new WBMaterialResStorage();
        }

        return instance;
    }

    /**
     * Null until a load succeeds. isEmpty tests only for null, so a loaded list with no items does
     * not count as empty.
     */
    public List<OnlineResItem> mWBMaterialGroupRes;

    public List<OnlineResItem> getWBMaterialGroupRes() {
        return mWBMaterialGroupRes;
    }

    public boolean isEmpty() {
        return mWBMaterialGroupRes == null;
    }

    /**
     * Uses the application context, with no listener and no forced network load.
     */
    public void fillStorage(Context context) {
        fillStorage(context.getApplicationContext(), null, false);
    }

    public void fillStorage(Context context, final OnFillListener onFillListener, boolean forceLoadFromNet) {
        WBOnlineStoreRes wbOnlineStoreRes = new WBOnlineStoreRes();
        wbOnlineStoreRes.setStoreName("prettymakeup");
        wbOnlineStoreRes.setResType("eyewear");
        wbOnlineStoreRes.setCacheFileName(".eyewearjsoncache.txt");
        // Success replaces the group list and sorts it before the listener is told, so callers
        // that react to onFillSuccess see filled category lists.
        OnlineResLoader onlineResLoader = new OnlineResLoader(context.getApplicationContext(), new OnlineResLoader.OnlineResListener() {
            @Override
            public void onOnlineResLoaded(List<OnlineResItem> onlineResItems) {
                mWBMaterialGroupRes = onlineResItems;
                categorizeMaterialRes();

                if (onFillListener != null) onFillListener.onFillSuccess();
            }

            @Override
            public void onOnlineResLoadFailed() {
                if (onFillListener != null) onFillListener.onFillFail();
            }
        });

        if (forceLoadFromNet || isOverAssignedDeltaTime(context)) {
            // The time is saved before the load result is known, and only when a network is
            // available. An attempt made offline does not start a new two-hour wait.
            if (OnlineStoreConfig.isNetworkAvailable(context)) {
                PreferencesUtil.putString(context,
                        "prettymakeup_request_time_from_net",
                        "last_request_time_from_net",
                        String.valueOf(System.currentTimeMillis()));
            }
            onlineResLoader.loadOnline(wbOnlineStoreRes.getStoreName(),
                    wbOnlineStoreRes.getResType(),
                    wbOnlineStoreRes.getCacheFileName());
        } else {
            // No network request is made on this path; the loader is only given the cache file
            // name.
            onlineResLoader.setFileName(wbOnlineStoreRes.getCacheFileName());
        }
    }

    /**
     * 判断网络请求的时间根据当前时间是否超过了指定的时间间隔。
     */
    private boolean isOverAssignedDeltaTime(Context context) {
        // With no saved time the answer is true. Example: a saved 1,000,000 and a current
        // 8,200,000 differ by exactly 7,200,000, which is not over the limit, so the result is
        // false; one millisecond later it is true.
        String millisFromNet = PreferencesUtil.getString(context,
                "prettymakeup_request_time_from_net",
                "last_request_time_from_net");

        if (millisFromNet == null) {
            return true;
        }

        return System.currentTimeMillis() - Long.valueOf(millisFromNet) <= REQUEST_DELTA_TIME_FROM_NET ? false : true;
    }

    /**
     * Each category list is created once and then cleared and refilled in place. A list obtained
     * from a getter keeps reflecting later loads.
     */
    private List<BeautyCallback> mThemeMaterialResList = new ArrayList<BeautyCallback>();
    private List<BeautyCallback> mZhuTiMaterialResList = new ArrayList<BeautyCallback>();
    private List<BeautyCallback> mSubjectMaterialResList = new ArrayList<BeautyCallback>();
    private List<BeautyCallback> mEyelineMaterialResList = new ArrayList<BeautyCallback>();
    private List<BeautyCallback> mEyeshadowMaterialResList = new ArrayList<BeautyCallback>();
    private List<BeautyCallback> mEyelashMaterialResList = new ArrayList<BeautyCallback>();
    private List<BeautyCallback> mEyecontactMaterialResList = new ArrayList<BeautyCallback>();
    private List<BeautyCallback> mWigMaterialResList = new ArrayList<BeautyCallback>();
    private List<BeautyCallback> mEyelidMaterialResList = new ArrayList<BeautyCallback>();
    private List<BeautyCallback> mBrowMaterialResList = new ArrayList<BeautyCallback>();
    private List<BeautyCallback> mVallaMaterialResList = new ArrayList<BeautyCallback>();
    private List<BeautyCallback> mContourMaterialResList = new ArrayList<BeautyCallback>();
    private List<BeautyCallback> mEyewearMaterialResList = new ArrayList<BeautyCallback>();
    private List<BeautyCallback> mHatMaterialResList = new ArrayList<BeautyCallback>();
    private List<BeautyCallback> mNecklaceMaterialResList = new ArrayList<BeautyCallback>();
    private List<BeautyCallback> mEarringMaterialResList = new ArrayList<BeautyCallback>();
    private List<BeautyCallback> mHairStyleStoreMaterialResList = new ArrayList<BeautyCallback>();

    //按类型对材质进行归类
    public void categorizeMaterialRes() {
        // Names are lowercased and tested in chain order, and the first substring match wins: a
        // name containing both theme and brow goes only to the theme list. A group that matches
        // clears its list before adding, so a later group in the same category replaces an earlier
        // one. Unmatched groups are skipped, and categories absent from a new load keep their old
        // items.
        String type;
        for (OnlineResItem onlineResItem : mWBMaterialGroupRes) {
            type = onlineResItem.getName().toLowerCase();
            if (type.contains("theme")) {
                mThemeMaterialResList.clear();
                mThemeMaterialResList.addAll(onlineResItem.getResList());
            } else if (type.contains("zhuti")) {
                mZhuTiMaterialResList.clear();
                mZhuTiMaterialResList.addAll(onlineResItem.getResList());
            } else if (type.contains("subject")) {
                mSubjectMaterialResList.clear();
                mSubjectMaterialResList.addAll(onlineResItem.getResList());
            } else if (type.contains("eyeline")) {
                mEyelineMaterialResList.clear();
                mEyelineMaterialResList.addAll(onlineResItem.getResList());
            } else if (type.contains("eyeshadow")) {
                mEyeshadowMaterialResList.clear();
                mEyeshadowMaterialResList.addAll(onlineResItem.getResList());
            } else if (type.contains("eyelash")) {
                mEyelashMaterialResList.clear();
                mEyelashMaterialResList.addAll(onlineResItem.getResList());
            } else if (type.contains("eyecontact")) {
                mEyecontactMaterialResList.clear();
                mEyecontactMaterialResList.addAll(onlineResItem.getResList());
            } else if (type.contains("wig")) {
                mWigMaterialResList.clear();
                mWigMaterialResList.addAll(onlineResItem.getResList());
            } else if (type.contains("eyelid")) {
                mEyelidMaterialResList.clear();
                mEyelidMaterialResList.addAll(onlineResItem.getResList());
            } else if (type.contains("brow")) {
                mBrowMaterialResList.clear();
                mBrowMaterialResList.addAll(onlineResItem.getResList());
            } else if (type.contains("cameravalla")) {
                mVallaMaterialResList.clear();
                mVallaMaterialResList.addAll(onlineResItem.getResList());
            } else if (type.contains("contour")) {
                mContourMaterialResList.clear();
                mContourMaterialResList.addAll(onlineResItem.getResList());
            } else if (type.contains("eyewear")) {
                mEyewearMaterialResList.clear();
                mEyewearMaterialResList.addAll(onlineResItem.getResList());
            } else if (type.contains("necklace")) {
                mNecklaceMaterialResList.clear();
                mNecklaceMaterialResList.addAll(onlineResItem.getResList());
            } else if (type.contains("hat")) {
                mHatMaterialResList.clear();
                mHatMaterialResList.addAll(onlineResItem.getResList());
            } else if (type.contains("earring")) {
                mEarringMaterialResList.clear();
                mEarringMaterialResList.addAll(onlineResItem.getResList());
            } else if (type.contains("hairstyle_store")) {
                mHairStyleStoreMaterialResList.clear();
                mHairStyleStoreMaterialResList.addAll(onlineResItem.getResList());
            }
        }
    }

    public List<BeautyCallback> getThemeMaterialResList() {
        return mThemeMaterialResList;
    }

    public List<BeautyCallback> getZhutiMaterialResList() {
        return mZhuTiMaterialResList;
    }

    public List<BeautyCallback> getSubjectMaterialResList() {
        return mSubjectMaterialResList;
    }

    public List<BeautyCallback> getEyelineMaterialResList() {
        return mEyelineMaterialResList;
    }

    public List<BeautyCallback> getEyeshadowMaterialResList() {
        return mEyeshadowMaterialResList;
    }

    public List<BeautyCallback> getEyelashMaterialResList() {
        return mEyelashMaterialResList;
    }

    public List<BeautyCallback> getEyecontactMaterialResList() {
        return mEyecontactMaterialResList;
    }

    public List<BeautyCallback> getWigMaterialResList() {
        return mWigMaterialResList;
    }

    public List<BeautyCallback> getEyelidMaterialResList() {
        return mEyelidMaterialResList;
    }

    public List<BeautyCallback> getBrowMaterialResList() {
        return mBrowMaterialResList;
    }

    public List<BeautyCallback> getVallaMaterialResList() {
        return mVallaMaterialResList;
    }

    public List<BeautyCallback> getContourMaterialResList() {
        return mContourMaterialResList;
    }

    public List<BeautyCallback> getEyeWearMaterialRes() {
        return mEyewearMaterialResList;
    }

    public List<BeautyCallback> getHatMaterialRes() {
        return mHatMaterialResList;
    }

    public List<BeautyCallback> getNecklaceMaterialRes() {
        return mNecklaceMaterialResList;
    }

    public List<BeautyCallback> getEarringMaterialRes() {
        return mEarringMaterialResList;
    }

    /**
     * Girl maps to "1" and any other value, including null, maps to "0". Items are compared with
     * sex.equals, so an item with a null gender never matches. Example: items with genders "1",
     * "0", "1" and Girl give a new list of two items.
     */
    public List<BeautyCallback> getHairStyleStoreMaterialResList(Gender gender) {
        List<BeautyCallback> result = new ArrayList<BeautyCallback>();
        String sex = "0";
        if (gender == Gender.Girl) {
            sex = "1";
        }
        for (BeautyCallback re : mHairStyleStoreMaterialResList) {
            if (sex.equals(re.getGender())) {
                result.add(re);
            }
        }
        return result;
    }

    /**
     * Returns the unfiltered live list that categorizeMaterialRes refills.
     */
    public List<BeautyCallback> getHairStyleStoreMaterialResList() {
        return mHairStyleStoreMaterialResList;
    }

    /**
     * Called from fillStorage's loader callbacks. On success this happens after the category lists
     * are rebuilt.
     */
    public interface OnFillListener {
        void onFillSuccess();

        void onFillFail();
    }
}
