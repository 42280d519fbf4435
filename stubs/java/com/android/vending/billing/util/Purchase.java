// Stand-in for the in-app billing helper's Purchase: one owned SKU with its order id, token and
// purchase time.
package com.android.vending.billing.util;

public class Purchase {

    private final String sku;
    private final String orderId;
    private final String token;
    private final long purchaseTime;

    Purchase(String sku, String orderId, String token, long purchaseTime) {
        this.sku = sku;
        this.orderId = orderId;
        this.token = token;
        this.purchaseTime = purchaseTime;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "Purchase(sku " + sku + ", order " + orderId + ", token " + token + ", time "
                + purchaseTime + ")";
    }
}
