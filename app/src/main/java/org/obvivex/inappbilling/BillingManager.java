/*
 * Wraps one IabHelper for an activity and turns its results into listener calls. setup runs the
 * helper's setup and, only if that succeeds, the owned-products query. purchase sorts the purchase
 * outcome into success, user cancel or failure. Purchase answers arrive through the helper's
 * handleActivityResult, which the activity reaches through getIabHelper.
 */
package org.obvivex.inappbilling;

import android.app.Activity;

/**
 * Sets billing up for an activity, reads what the user owns and buys products, reporting each
 * outcome to a listener.
 */
public class BillingManager {
    /**
     * The purchase flow is tagged with this request code. handleActivityResult answers only
     * results that carry it.
     */
    private static final int PURCHASE_REQUEST_CODE = 10001;

    public interface SetupListener {
        void inventoryFailed(String message);

        void inventorySuccessful(Inventory inventory);
    }

    public interface PurchaseListener {
        void purchaseCanceled();

        void purchaseSuccessful(Purchase purchase);

        void purchaseFailed(String message);
    }

    private final IabHelper mHelper;

    public BillingManager(Activity activity) {
        mHelper = new IabHelper(activity);
    }

    /** The public key of the app's store listing, for verifying purchases. */
    public void setup(String base64PublicKey, SetupListener listener) {
        // Both steps run on the calling thread, so exactly one listener method is called before
        // setup returns.
        IabResult result = mHelper.startSetup();
        if (!result.isSuccess()) {
            listener.inventoryFailed(result.getMessage());
            return;
        }
        try {
            listener.inventorySuccessful(mHelper.queryInventory());
        } catch (IabException e) {
            listener.inventoryFailed(e.getMessage());
        }
    }

    public void purchase(String sku, final PurchaseListener listener) {
        mHelper.launchPurchaseFlow(sku, PURCHASE_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                if (result.isSuccess()) {
                    listener.purchaseSuccessful(purchase);
                } else if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED) {
                    listener.purchaseCanceled();
                } else {
                    listener.purchaseFailed(result.getMessage());
                }
            }
        });
    }

    public IabHelper getIabHelper() {
        return mHelper;
    }

    public void dispose() {
        mHelper.dispose();
    }
}
