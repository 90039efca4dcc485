package org.obvivex.inappbilling;

/**
 * One owned product of the store.
 */
public class Purchase {
    private final String mSku;

    public Purchase(String sku) {
        this.mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
