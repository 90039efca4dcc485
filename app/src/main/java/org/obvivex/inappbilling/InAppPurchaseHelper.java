/*
 * Adapts BillingManager's setup and purchase callbacks to this helper's own listener interfaces,
 * building one forwarding adapter per call. startSetup hands the public key to
 * BillingManager.setup and reports the inventory result, while purchase passes the product id on
 * and maps each of its three outcomes to the same-named one. The helper owns a single
 * BillingManager made from the activity. dispose releases that manager, and getIabHelper exposes
 * its IabHelper.
 */
package org.obvivex.inappbilling;

import android.app.Activity;

/**
 * BillingManager under the listener names the purchase agent uses.
 */
public class InAppPurchaseHelper {
    public interface QueryInventoryListener {
        void onQueryFailed(String errorMsg);

        void onQuerySuccess(Inventory inventory);
    }

    public interface PurchaseListener {
        void onPurchaseSuccess(Purchase purchase);

        void onPurchaseFailed(String errorMsg);

        void onPurchaseCanceled();
    }

    private final BillingManager mBillingManager;

    public InAppPurchaseHelper(Activity activity) {
        mBillingManager = new BillingManager(activity);
    }

    /**
     * The listener must be non-null, because each callback calls it without a check. Failure
     * reports carry BillingManager's message unchanged.
     */
    public void startSetup(String base64PublicKey, final QueryInventoryListener listener) {
        mBillingManager.setup(base64PublicKey, new BillingManager.SetupListener() {
            @Override
            public void inventoryFailed(String message) {
                listener.onQueryFailed(message);
            }

            @Override
            public void inventorySuccessful(Inventory inventory) {
                listener.onQuerySuccess(inventory);
            }
        });
    }

    /**
     * Cancel, success with the Purchase, and failure with its message each map one to one. The
     * listener must be non-null here as well.
     */
    public void purchase(String sku, final PurchaseListener listener) {
        mBillingManager.purchase(sku, new BillingManager.PurchaseListener() {
            @Override
            public void purchaseCanceled() {
                listener.onPurchaseCanceled();
            }

            @Override
            public void purchaseSuccessful(Purchase purchase) {
                listener.onPurchaseSuccess(purchase);
            }

            @Override
            public void purchaseFailed(String message) {
                listener.onPurchaseFailed(message);
            }
        });
    }

    public IabHelper getIabHelper() {
        return mBillingManager.getIabHelper();
    }

    public void dispose() {
        mBillingManager.dispose();
    }
}
