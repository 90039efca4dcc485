package com.obvivex.libbeautycommon.p090j;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Collections;
import java.util.Locale;
import java.util.Set;

/**
 * The user's country, read once at start from the SIM or network and else the locale, and the two
 * groups of countries where slim face is left out of the beauty filters and smoothing is
 * stronger. The groups name ISO 3166 country codes; no list of them came with the app, so both
 * are empty and every country takes the default path.
 */
public class RegionLocation {
    private static final Set<String> REGION_A = Collections.emptySet();
    private static final Set<String> REGION_B = Collections.emptySet();
    private static String country = "";

    public static void init(Context context) {
        String code = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                code = tm.getSimCountryIso();
                if (code == null || code.isEmpty()) {
                    code = tm.getNetworkCountryIso();
                }
            }
        } catch (Exception ignored) {
        }
        if (code == null || code.isEmpty()) {
            code = Locale.getDefault().getCountry();
        }
        country = code == null ? "" : code.toUpperCase(Locale.US);
    }

    public static String getCountry() {
        return country;
    }

    public static boolean checkRegionA() {
        return REGION_A.contains(country);
    }

    public static boolean checkRegionB() {
        return REGION_B.contains(country);
    }

    public static boolean isPrimaryRegion() {
        return checkRegionA();
    }

    public static boolean isSecondaryRegion() {
        return checkRegionB();
    }
}
