// Stand-in for the store's in-app billing client (not available here).
package com.belvitia.lingling.billing;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    /** 0: purchased; the stand-in knows only completed purchases. */
    public int getPurchaseState() {
        return 0;
    }

    /** 0: the store answered OK. */
    public int getResponseCode() {
        return 0;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "Purchase: " + sku;
    }
}
