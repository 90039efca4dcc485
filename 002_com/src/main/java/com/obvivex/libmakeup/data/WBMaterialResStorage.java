/*
 * Keeps one in-memory copy of the online makeup material groups and sorts each group's layers into
 * per-category lists that callers read through getters. fillStorage builds a fixed query and
 * either asks OnlineResourceLoader to load from the network, when forced or when more than two
 * hours have passed since the stored request time, or only hands the loader the cache file name.
 * When the loader reports success, the group list is replaced, categorizeMaterialRes refills the
 * category lists, and only then is the caller's listener told. The category lists are created once
 * and refilled in place, so a list obtained from a getter stays the live object after later loads.
 */
package com.obvivex.libmakeup.data;

import android.content.Context;

import com.obvivex.libbeautycommon.online.OnlineResourceLoader;
import com.obvivex.libbeautycommon.online.OnlineUtils;
import com.obvivex.libbeautycommon.online.model.LayerItem;
import com.obvivex.libbeautycommon.online.model.MaterialItem;
import com.obvivex.libbeautycommon.online.model.MaterialQuery;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.util.PreferencesUtil;

public class WBMaterialResStorage {

    /**
     * Callbacks for fillStorage: onFillFail is relayed from the loader's failure callback, and
     * onFillSuccess fires after the new groups have been sorted into categories.
     */
    public interface OnFillListener {
        public void onFillSuccess();

        public void onFillFail();
    }

    /**
     * Created lazily by getSingletonInstance and then shared, so every caller reads the same
     * category lists.
     */
    private static WBMaterialResStorage instance;
    /**
     * Null until the first successful load, which is what isEmpty tests; getWBMaterialGroupRes
     * hands out this list itself.
     */
    private List<MaterialItem> mWBMaterialGroupRes;

    /**
     * Category lists are filled only by categorizeMaterialRes, which clears just the lists it
     * matches, so a category missing from a later load keeps the layers of the earlier one.
     */
    private List<LayerItem> mThemeMaterialResList = new ArrayList<LayerItem>();//主题
    private List<LayerItem> mZhuTiMaterialResList = new ArrayList<LayerItem>();//主题
    private List<LayerItem> mSubjectMaterialResList = new ArrayList<LayerItem>();//人物
    private List<LayerItem> mEyelineMaterialResList = new ArrayList<LayerItem>();
    private List<LayerItem> mEyeshadowMaterialResList = new ArrayList<LayerItem>();
    private List<LayerItem> mEyelashMaterialResList = new ArrayList<LayerItem>();
    private List<LayerItem> mEyecontactMaterialResList = new ArrayList<LayerItem>();
    private List<LayerItem> mWigMaterialResList = new ArrayList<LayerItem>();
    private List<LayerItem> mEyelidMaterialResList = new ArrayList<LayerItem>();
    private List<LayerItem> mBrowMaterialResList = new ArrayList<LayerItem>();
    private List<LayerItem> mVallaMaterialResList = new ArrayList<LayerItem>();
    private List<LayerItem> mContourMaterialResList = new ArrayList<LayerItem>();

    private List<LayerItem> mEyewearMaterialResList = new ArrayList<LayerItem>();//眼镜
    private List<LayerItem> mHatMaterialResList = new ArrayList<LayerItem>();//帽子
    private List<LayerItem> mNecklaceMaterialResList = new ArrayList<LayerItem>();//项链
    private List<LayerItem> mEarringMaterialResList = new ArrayList<LayerItem>();//耳环
    private List<LayerItem> mHairStyleStoreMaterialResList = new ArrayList<LayerItem>();//发型店
    /**
     * Two hours in milliseconds: 1000 * 60 * 60 * 2 = 7,200,000.
     */
    private static final long REQUEST_DELTA_TIME_FROM_NET = 1000 * 60 * 60 * 2;

    private WBMaterialResStorage() {
    }

    public static WBMaterialResStorage getSingletonInstance() {
        if (instance == null) {
            instance = new WBMaterialResStorage();
        }
        return instance;
    }

    public List<MaterialItem> getWBMaterialGroupRes() {
        return mWBMaterialGroupRes;
    }

    /**
     * Reports only whether a load has ever succeeded; a loaded but empty group list still counts
     * as not empty.
     */
    public boolean isEmpty() {
        if (mWBMaterialGroupRes == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the application context, no listener and no forcing, so within two hours of the last
     * stored request time it does not call loadResources.
     */
    public void fillStorage(Context context) {
        fillStorage(context.getApplicationContext(), null, false);
    }

    /**
     * The query object only carries the folder, name and cache file name passed to the loader
     * below; isForce skips the two-hour check.
     */
    public void fillStorage(final Context context, final OnFillListener listener, boolean isForce) {
        MaterialQuery materialQuery = new MaterialQuery();
        materialQuery.setFolder("prettymakeup");
        materialQuery.setName("eyewear");
        materialQuery.setCacheFile(".eyewearjsoncache.txt");
        OnlineResourceLoader oRL = new OnlineResourceLoader(context.getApplicationContext(), new OnlineResourceLoader.OnlineResourceListener() {
            @Override
            public void onOnlineResLoadFailed() {
                if (listener != null) {
                    listener.onFillFail();
                }
            }

            @Override
            public void onOnlineResLoaded(List<MaterialItem> list) {
                // The reference is replaced before sorting so getWBMaterialGroupRes and
                // categorizeMaterialRes work on the same new list.
                mWBMaterialGroupRes = list;
                // Sorting runs before onFillSuccess so a listener that reads the category getters
                // already sees the new layers.
                categorizeMaterialRes();

                if (listener != null) {
                    listener.onFillSuccess();
                }
            }

        });
        // 强制刷新或距上次联网请求已超过间隔时从网络加载，否则读取缓存
        if(isForce || isOverAssignedDeltaTime(context)) {
            // The time is stored only when a network is available, so an offline attempt doesn't
            // start a new two-hour window and the next call tries loadResources again; it is
            // stored before the load result is known, so a failed online load still starts the
            // window.
            if (OnlineUtils.isNetworkAvailable(context)) {
                PreferencesUtil.putString(context, "prettymakeup_request_time_from_net", "last_request_time_from_net", String.valueOf(System.currentTimeMillis()));
            }
            oRL.loadResources(materialQuery.getFolder(), materialQuery.getName(), materialQuery.getCacheFile());
        }else{
            // Inside the window loadResources is not called; the loader only receives the cache
            // file name.
            oRL.setFunctionName(materialQuery.getCacheFile());
        }
    }

    /**
     * The last request time is kept as a decimal string of epoch milliseconds, and a missing value
     * counts as expired. Example: stored 1,000,000 and now 8,300,000 gives 7,300,000 > 7,200,000,
     * so true; now 8,000,000 gives 7,000,000, so false.
     */
    private boolean isOverAssignedDeltaTime(Context context){
        String lastRequestTime = PreferencesUtil.getString(context, "prettymakeup_request_time_from_net", "last_request_time_from_net");
        if(lastRequestTime == null)
            return true;
        return System.currentTimeMillis()-Long.valueOf(lastRequestTime).longValue() > REQUEST_DELTA_TIME_FROM_NET;
    }

    /**
     * Each group name is lower-cased and tested by substring in the order below, and the first
     * match wins, so a name such as "subject_theme" lands in the theme list; groups matching no
     * keyword are ignored. A later group matching the same keyword replaces an earlier one, since
     * each match clears its list first.
     */
    private void categorizeMaterialRes() {
        for (MaterialItem materialItem : mWBMaterialGroupRes) {
            String name = materialItem.getName().toLowerCase();
            if (name.contains("theme")) {
                mThemeMaterialResList.clear();
                mThemeMaterialResList.addAll(materialItem.getLayers());
            } else if (name.contains("zhuti")) {
                mZhuTiMaterialResList.clear();
                mZhuTiMaterialResList.addAll(materialItem.getLayers());
            } else if (name.contains("subject")) {
                mSubjectMaterialResList.clear();
                mSubjectMaterialResList.addAll(materialItem.getLayers());
            } else if (name.contains("eyeline")) {
                mEyelineMaterialResList.clear();
                mEyelineMaterialResList.addAll(materialItem.getLayers());
            } else if (name.contains("eyeshadow")) {
                mEyeshadowMaterialResList.clear();
                mEyeshadowMaterialResList.addAll(materialItem.getLayers());
            } else if (name.contains("eyelash")) {
                mEyelashMaterialResList.clear();
                mEyelashMaterialResList.addAll(materialItem.getLayers());
            } else if (name.contains("eyecontact")) {
                mEyecontactMaterialResList.clear();
                mEyecontactMaterialResList.addAll(materialItem.getLayers());
            } else if (name.contains("wig")) {
                mWigMaterialResList.clear();
                mWigMaterialResList.addAll(materialItem.getLayers());
            } else if (name.contains("eyelid")) {
                mEyelidMaterialResList.clear();
                mEyelidMaterialResList.addAll(materialItem.getLayers());
            } else if (name.contains("brow")) {
                mBrowMaterialResList.clear();
                mBrowMaterialResList.addAll(materialItem.getLayers());
            } else if (name.contains("cameravalla")) {
                mVallaMaterialResList.clear();
                mVallaMaterialResList.addAll(materialItem.getLayers());
            } else if (name.contains("contour")) {
                mContourMaterialResList.clear();
                mContourMaterialResList.addAll(materialItem.getLayers());
            } else if (name.contains("eyewear")) {
                mEyewearMaterialResList.clear();
                mEyewearMaterialResList.addAll(materialItem.getLayers());
            } else if (name.contains("necklace")) {
                mNecklaceMaterialResList.clear();
                mNecklaceMaterialResList.addAll(materialItem.getLayers());
            } else if (name.contains("hat")) {
                mHatMaterialResList.clear();
                mHatMaterialResList.addAll(materialItem.getLayers());
            } else if (name.contains("earring")) {
                mEarringMaterialResList.clear();
                mEarringMaterialResList.addAll(materialItem.getLayers());
            } else if (name.contains("hairstyle_store")) {
                mHairStyleStoreMaterialResList.clear();
                mHairStyleStoreMaterialResList.addAll(materialItem.getLayers());
            }
        }

    }

    public List<LayerItem> getThemeMaterialResList() {
        return mThemeMaterialResList;
    }

    public List<LayerItem> getZhutiMaterialResList() {
        return mZhuTiMaterialResList;
    }

    public List<LayerItem> getSubjectMaterialResList() {
        return mSubjectMaterialResList;
    }

    public List<LayerItem> getEyelineMaterialResList() {
        return mEyelineMaterialResList;
    }

    public List<LayerItem> getEyeshadowMaterialResList() {
        return mEyeshadowMaterialResList;
    }

    public List<LayerItem> getEyelashMaterialResList() {
        return mEyelashMaterialResList;
    }

    public List<LayerItem> getEyecontactMaterialResList() {
        return mEyecontactMaterialResList;
    }

    public List<LayerItem> getWigMaterialResList() {
        return mWigMaterialResList;
    }

    public List<LayerItem> getEyelidMaterialResList() {
        return mEyelidMaterialResList;
    }

    public List<LayerItem> getBrowMaterialResList() {
        return mBrowMaterialResList;
    }

    public List<LayerItem> getVallaMaterialResList() {
        return mVallaMaterialResList;
    }

    public List<LayerItem> getContourMaterialResList() {
        return mContourMaterialResList;
    }

    public List<LayerItem> getEyeWearMaterialRes() {
        return mEyewearMaterialResList;
    }

    public List<LayerItem> getHatMaterialRes() {
        return mHatMaterialResList;
    }

    public List<LayerItem> getNecklaceMaterialRes() {
        return mNecklaceMaterialResList;
    }

    public List<LayerItem> getEarringMaterialRes() {
        return mEarringMaterialResList;
    }

    /**
     * Builds a new list on each call, keeping only store layers whose gender string is "1" for
     * Girl or "0" for Boy; layers with any other or a null gender are left out, and the backing
     * list is not changed.
     */
    public List<LayerItem> getHairStyleStoreMaterialResList(Gender gender) {
        List<LayerItem> resList = new ArrayList<LayerItem>();
        String genderStr = gender == Gender.Girl ? "1" : "0";
        for (LayerItem item : mHairStyleStoreMaterialResList) {
            if (genderStr.equals(item.getGender())) {
                resList.add(item);
            }
        }
        return resList;
    }


    /**
     * Returns the backing list itself, without the gender filter.
     */
    public List<LayerItem> getHairStyleStoreMaterialResList() {
        return mHairStyleStoreMaterialResList;
    }

    public enum Gender {
        Girl,
        Boy
    }
}
