/*
 * Receives the billing inventory query result for the activity. When the activity still has a
 * billing helper, a failure clears pendingBilling, while success stores the inventory there and
 * sets iabReady. Nothing changes when billingHelper is null.
 */
package com.belvitia.lingling.core;

import com.belvitia.lingling.billing.BillingListener;
import com.belvitia.lingling.billing.IabResult;
import com.belvitia.lingling.billing.Inventory;

class ActivityCallback
implements BillingListener {
    final LingLingActivity activity;

    ActivityCallback(LingLingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryInventoryFinished(IabResult iabResult, Inventory inventory) {
        if (this.activity.billingHelper != null) {
            if (iabResult.isFailure()) {
                this.activity.pendingBilling = null;
            } else {
                this.activity.pendingBilling = inventory;
                this.activity.iabReady = true;
            }
        }
    }
}
