package com.belvitia.lingling.core;

import android.util.Log;
import com.belvitia.lingling.billing.BillingListener;
import com.belvitia.lingling.billing.IabResult;
import com.belvitia.lingling.billing.Inventory;

/**
 * Result callback for the inventory query.
 * Stores the returned inventory on the activity, updates pack access
 * and refreshes the language pack screen.
 */
class InventoryQueryHandler implements BillingListener {

    final LingLingActivity activity;

    InventoryQueryHandler(LingLingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        Log.d("IAB", "Query inventory finished.");
        // A null helper means billing was torn down before the query returned.
        if (activity.billingHelper == null) return;
        if (result.isFailure()) return;

        Log.d("IAB", "Query inventory was successful.");
        // Only a successful result replaces the stored inventory, so a failed query keeps the
        // previous one.
        activity.pendingBilling = inventory;

        // Pack access is synced before prices and state are refreshed so the screen shows the
        // updated access.
        activity.engine.gameState.unlockPurchasedPacks();
        activity.engine.languagePackScreen.refreshAll();
        activity.engine.languagePackScreen.updateCategoryButtons();
    }
}
