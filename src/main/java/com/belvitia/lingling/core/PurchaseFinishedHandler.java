package com.belvitia.lingling.core;

import android.util.Log;
import com.belvitia.lingling.billing.BillingResultListener;
import com.belvitia.lingling.billing.IabResult;
import com.belvitia.lingling.billing.Purchase;

/**
 * Result callback for purchase flows.
 * Unlocks the pack that matches the purchased SKU and refreshes the
 * tutorial screen, or re-registers the purchase listener when the SKU
 * matches no pack.
 */
class PurchaseFinishedHandler implements BillingResultListener {

    final LingLingActivity activity;

    PurchaseFinishedHandler(LingLingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseFinished(IabResult result, Purchase info) {
        Log.d("IAB", "Purchase finished: " + result + ", purchase: " + info);
        // The helper being null means billing was torn down, so a late callback must not touch the
        // activity's state.
        if (activity.billingHelper == null) return;

        // ignore failed results and purchases that did not complete
        if (result.isFailure() || info == null
                || info.getResponseCode() != 0) return;

        // A negative slot means the SKU matches no pack, so the purchase listener is re-registered
        // instead of unlocking anything.
        int slot = activity.indexOfCode(info.getSku());
        if (slot >= 0) {
            Log.d("IAB", "MainPanel.Profile.unlockPack: " + slot);
            activity.engine.gameState.enablePack(slot);
            // The tutorial screen may not exist yet; the pack is still enabled in the game state
            // either way.
            if (activity.engine.languagePackScreen != null) {
                activity.engine.languagePackScreen.refreshPackItem(slot);
                activity.engine.languagePackScreen.refreshPackItem(slot);
                activity.engine.languagePackScreen.updateCategoryButtons();
            }
        } else {
            activity.registerPurchaseListener();
        }
    }
}
