package com.belvitia.lingling.core;

import com.belvitia.lingling.billing.IabResult;
import com.belvitia.lingling.billing.OnIabSetupListener;

/**
 * Setup callback of the billing helper. On success it starts an
 * inventory query whose result goes to the activity's inventory listener.
 */
class IabSetupHandler implements OnIabSetupListener {

    final LingLingActivity activity;

    IabSetupHandler(LingLingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        // The inventory query runs only when setup succeeded and the helper still exists.
        if (!result.isSuccess() || activity.billingHelper == null) return;
        // The false argument is passed as the first parameter of queryInventory; results go to the
        // inventory listener.
        activity.billingHelper.queryInventory(false, activity.inventoryListener);
    }
}
