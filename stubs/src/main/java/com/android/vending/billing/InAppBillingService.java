// Stand-in for Google Play's in-app billing service (the Play Store app's side of in-app
// purchases). It owns nothing for anyone: every query answers unpaid, and a buy is never offered.
// Only a test's own call to setPurchasedForTest may put a purchase on the list.
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public final class InAppBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_ITEM_UNAVAILABLE = 4;

    private static final InAppBillingService INSTANCE = new InAppBillingService();
    private final Set<String> owned = new LinkedHashSet<>();

    private InAppBillingService() {
    }

    public static InAppBillingService getInstance() {
        return INSTANCE;
    }

    public int isBillingSupported(String packageName) {
        return RESULT_OK;
    }

    /** The product ids the user owns. */
    public synchronized ArrayList<String> getPurchases(String packageName) {
        return new ArrayList<>(owned);
    }

    /** No product can be bought here. */
    public int getBuyIntent(String packageName, String sku) {
        return RESULT_ITEM_UNAVAILABLE;
    }

    /** For tests only: marks a product as owned (or not). */
    public synchronized void setPurchasedForTest(String sku, boolean purchased) {
        if (purchased) {
            owned.add(sku);
        } else {
            owned.remove(sku);
        }
    }
}
