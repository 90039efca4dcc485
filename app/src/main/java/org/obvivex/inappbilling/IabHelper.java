/*
 * Keeps the billing service, once set up, and at most one pending purchase for its activity.
 * startSetup must run first: it fetches the service and reports whether billing works.
 * queryInventory and launchPurchaseFlow fail with the unknown-response code while the service is
 * null. launchPurchaseFlow stores the request code and listener, and handleActivityResult later
 * uses them once. dispose clears both, so any later result is ignored.
 */
package org.obvivex.inappbilling;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.InAppBillingService;

/**
 * Talks to the Play billing service for one activity: set-up, the owned-products query and the
 * purchase flow, whose answer comes back through the activity's onActivityResult.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String RESPONSE_PRODUCT_ID = "productId";

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    private final Activity mActivity;
    private InAppBillingService mService;
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Activity activity) {
        this.mActivity = activity;
    }

    public IabResult startSetup() {
        mService = InAppBillingService.getInstance();
        int response = mService.isBillingSupported(mActivity.getPackageName());
        return new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                ? "Setup successful." : "Billing unavailable: " + response);
    }

    public Inventory queryInventory() throws IabException {
        if (mService == null) {
            throw new IabException(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Billing is not set up.");
        }
        Inventory inventory = new Inventory();
        for (String sku : mService.getPurchases(mActivity.getPackageName())) {
            inventory.addPurchase(new Purchase(sku));
        }
        return inventory;
    }

    /**
     * Asks the store for the product. When the store offers no buy, the listener hears the
     * failure at once; otherwise the store's screen answers through handleActivityResult.
     */
    public void launchPurchaseFlow(String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        // A missing service gets the unknown-response code, so the not-set-up case reaches the
        // listener as a failure instead of throwing.
        int response = mService == null ? IABHELPER_UNKNOWN_PURCHASE_RESPONSE
                : mService.getBuyIntent(mActivity.getPackageName(), sku);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item: " + response), null);
            return;
        }
        // These are stored only when the store offers the buy. A second launch before the answer
        // replaces the earlier pending listener.
        mRequestCode = requestCode;
        mPurchaseListener = listener;
    }

    /** True when the result answers this helper's purchase flow. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        // The pending listener is cleared before the call, so each purchase is answered once. A
        // new flow started from inside the listener is then not wiped.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        // A cancelled screen is reported as a user cancel, whatever the data holds.
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
            return true;
        }
        // A missing RESPONSE_CODE extra counts as OK, but a missing data Intent counts as unknown.
        // For example, RESULT_OK with a productId and no code is a success.
        int response = data == null ? IABHELPER_UNKNOWN_PURCHASE_RESPONSE
                : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String sku = data == null ? null : data.getStringExtra(RESPONSE_PRODUCT_ID);
        // All three conditions must hold. RESULT_OK with code 0 but no productId still reports a
        // problem, with no Purchase.
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK && sku != null) {
            listener.onIabPurchaseFinished(new IabResult(response, "Success"), new Purchase(sku));
        } else {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
        }
        return true;
    }

    public void dispose() {
        mService = null;
        mPurchaseListener = null;
    }
}
