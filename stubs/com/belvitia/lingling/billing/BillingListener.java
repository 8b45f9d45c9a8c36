// Stand-in for the store's in-app billing client (not available here).
package com.belvitia.lingling.billing;

public interface BillingListener {
    void onQueryInventoryFinished(IabResult result, Inventory inventory);
}
