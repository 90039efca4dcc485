/*
 * Static settings and helpers shared by the ad and image code: ad unit constants, a target image
 * size chosen from a quality label and the device's memory, and percentage rolls that gate ads. It
 * also holds screen-width checks and red-point badges whose clicked state persists in preferences
 * under "redpoint_manager". No method keeps state between calls except through those preferences
 * and the mutable isLocal and isShowAd fields.
 */
package com.belnonex.photo.camera.pro.ad;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.belnonex.photo.camera.pro.PrettyMakeupApplication;

import java.util.Random;

import org.obvivex.lib.util.PreferencesUtil;
import org.obvivex.lib.util.ScreenInfoUtil;

public class SysConfig {
    /**
     * Base value that every branch of both getImageQuality overloads returns or offsets.
     */
    static final int onLoad_Resolution = 960;
    public static final String saved_folder = "Xsplash";
    public static boolean isLocal;

    public static final String download_ad_admob = "YOUR_ADMOB_AD_UNIT_ID";
    public static final String share_ad_mob = "YOUR_ADMOB_AD_UNIT_ID";
    public static final String gallery_ad_admob = "YOUR_ADMOB_AD_UNIT_ID";
    public static final String back_save_ad_admob = "YOUR_ADMOB_AD_UNIT_ID";


    public static final String download_ad_fb = "YOUR_FACEBOOK_PLACEMENT_ID";
    public static final String share_ad_fb = "YOUR_FACEBOOK_PLACEMENT_ID";
    public static final String gallery_ad_fb = "YOUR_FACEBOOK_PLACEMENT_ID";
    public static final String back_save_ad_fb = "YOUR_FACEBOOK_PLACEMENT_ID";


    public static final String admob_ad_interstitial_launch_page = "YOUR_ADMOB_AD_UNIT_ID";
    public static final String admob_ad_interstitial_camera_preview = "YOUR_ADMOB_AD_UNIT_ID";
    public static final String admob_ad_interstitial_hairstyle_lock = "YOUR_ADMOB_AD_UNIT_ID";
    public static final String admob_ad_interstitial_download = "YOUR_ADMOB_AD_UNIT_ID";
    public static final String admob_ad_interstitial_back_save = "YOUR_ADMOB_AD_UNIT_ID";
    public static final String admob_ad_interstitial_trigger = "YOUR_ADMOB_AD_UNIT_ID";
    public static final String admob_ad_video_store = "YOUR_ADMOB_AD_UNIT_ID";
    public static final String admob_ad_video_store_test = "ca-app-pub-3940256099942544/5224354917";

    public static boolean isShowAd = false;

    public static final String batmobi_ad_interstitial_makeup = "YOUR_BATMOBI_PLACEMENT_ID";

    public static final String redpoint_hometop = "rp_hometop_gift";
    public static final String redpoint_sharetop = "rp_sharetop";


    /**
     * Matches by substring, so any label containing "high", "middle" or "lower" qualifies, tested
     * in that order. "high" gives 860 on low memory, 1280 on high memory and 960 otherwise;
     * "middle" gives 600/960/800; "lower" gives 480/800/612; any other label gives 960.
     * isLowMemory is tested first, so it wins if both flags are set. A null label throws
     * NullPointerException.
     */
    public static int getImageQuality(String saveSize) {
        if (saveSize.contains("high")) {
            if (PrettyMakeupApplication.isLowMemory) {
                return onLoad_Resolution - 100;
            } else if (PrettyMakeupApplication.isHighMemory) {
                return onLoad_Resolution + 320;
            } else {
                return onLoad_Resolution;
            }
        } else if (saveSize.contains("middle")) {
            if (PrettyMakeupApplication.isLowMemory) {
                return onLoad_Resolution - 360;
            } else if (PrettyMakeupApplication.isHighMemory) {
                return onLoad_Resolution;
            } else {
                return onLoad_Resolution - 160;
            }
        } else if (saveSize.contains("lower")) {
            if (PrettyMakeupApplication.isLowMemory) {
                return onLoad_Resolution - 480;
            } else if (PrettyMakeupApplication.isHighMemory) {
                return onLoad_Resolution - 160;
            } else {
                return onLoad_Resolution - 348;
            }
        } else {
            return onLoad_Resolution;
        }
    }

    /**
     * Unlike the one-argument overload, this compares labels exactly and differs in two values:
     * "high" on low memory gives 800, and "lower" on high memory gives 720.
     */
    public static int getImageQuality(String saveSize, boolean isSaveFile) {
        // For a non-saving request on API 18 or later, the label is ignored and the size comes
        // from the app's heap limit in megabytes.
        if (getAndroidSDKVersion() >= 18 && !isSaveFile) {//基于内存图片最大分辨率
            ActivityManager mActivityManager = (ActivityManager) PrettyMakeupApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
            int memoryclass = mActivityManager.getMemoryClass();
            if (memoryclass <= 48) {
                return 800;
            } else {
                // This is the side of a square of memoryclass × 6000 pixels: 256 MB gives
                // sqrt(1,536,000) ≈ 1239, and a class of about 667 MB or more reaches the 2000
                // cap.
                int hfullpix = (int) Math.sqrt(memoryclass * 0.036f / 6 * 1000000f);
                if (hfullpix > 2000) {
                    hfullpix = 2000;
                }
                return hfullpix;
            }
        } else {
            if (saveSize.equals("high")) {
                if (PrettyMakeupApplication.isLowMemory) {
                    return onLoad_Resolution - 160;
                } else if (PrettyMakeupApplication.isHighMemory) {
                    return onLoad_Resolution + 320;
                } else {
                    return onLoad_Resolution;
                }
            } else if (saveSize.equals("middle")) {

                if (PrettyMakeupApplication.isLowMemory) {
                    return onLoad_Resolution - 360;
                } else if (PrettyMakeupApplication.isHighMemory) {
                    return onLoad_Resolution;
                } else {
                    return onLoad_Resolution - 160;
                }
            } else if (saveSize.equals("lower")) {
                if (PrettyMakeupApplication.isLowMemory) {
                    return onLoad_Resolution - 480;
                } else if (PrettyMakeupApplication.isHighMemory) {
                    return onLoad_Resolution - 240;
                } else {
                    return onLoad_Resolution - 348;
                }
            } else {
                return onLoad_Resolution;
            }
        }
    }

    public static int getAndroidSDKVersion() {
        // Parses the legacy string form of the SDK level. If it is not a number the result is 0,
        // which sends getImageQuality down the label-based branch.
        int version = 0;
        try {
            version = Integer.valueOf(android.os.Build.VERSION.SDK);
        } catch (NumberFormatException e) {
        }
        return version;
    }

    public static boolean isPadScreenMode(Context context) {
        int sceenWidth = ScreenInfoUtil.getScreenWidth(context);
        // Widths of 800 or more count as pad mode; this threshold is inclusive, while isShowAd
        // uses a strict > 480.
        if (sceenWidth >= 800) {
            return true;
        }
        return false;
    }

    public static boolean isShowAd(Context context) {
        int sceenWidth = ScreenInfoUtil.getScreenWidth(context);
        if (sceenWidth > 480) {
            return true;
        }
        return false;
    }

    /**
     * nextInt(alltotal) + 1 yields 1..alltotal, so the result is true with probability
     * admobtotal/alltotal. (100, 25) passes for 25 of 100 values, an admobtotal of 0 never passes,
     * and admobtotal ≥ alltotal always does. alltotal ≤ 0 makes nextInt throw
     * IllegalArgumentException.
     */
    public static Boolean isADshow(int alltotal, int admobtotal) {

        Random random = new Random();
        int i = random.nextInt(alltotal) + 1;
        return i <= admobtotal;
    }

    public static Boolean isADshow(int alltotal, String sdd) {
        if (sdd == null) {
            return false;
        }
        // Only an all-digit string is accepted, so an empty string, a sign or a decimal point
        // returns false. A digit string too long for int makes parseInt throw
        // NumberFormatException.
        if (sdd.matches("^\\d+$")) {
            Random random = new Random();
            int i = random.nextInt(alltotal) + 1;
            return i <= Integer.parseInt(sdd);
        } else {
            return false;
        }

    }

    public static void initRedPoint(Context context, View view, String bode) {
        // The badge stays visible until a value exists for this key in the redpoint_manager
        // preferences, which clickRedPoint writes.
        if (PreferencesUtil.get(context, "redpoint_manager", bode) == null) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static void clickRedPoint(Context context, View view, String bode) {
        // The marker is saved before the view is hidden, so later initRedPoint calls for the same
        // key keep the badge hidden.
        PreferencesUtil.save(context, "redpoint_manager", bode, "clicked");
        view.setVisibility(View.INVISIBLE);
    }

}
