// Stand-in for the store's in-app billing client and service (not available here). Setup
// succeeds; the store's record of purchases is kept in the app's preferences and is empty, so the
// inventory holds no purchase and a purchase flow ends unpaid. Only a test's own call to
// recordPurchase puts a purchase on record, as the store does once the user has paid. Results are
// delivered on the main thread, as the real client does.
package com.belvitia.lingling.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class BillingHelper {
    private static final String STORE = "billing.standin.purchases";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;
    private boolean disposed;

    public BillingHelper(Context context, String publicKey) {
        this.context = context.getApplicationContext();
    }

    /** The store's side of a paid purchase: what a test records before it buys. */
    public static void recordPurchase(Context context, String sku) {
        store(context).edit().putBoolean(sku, true).commit();
    }

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    public void setDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(final OnIabSetupListener listener) {
        deliver(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(new IabResult(IabResult.OK, "Setup successful."));
            }
        });
    }

    public void queryInventory(BillingListener listener) {
        queryInventory(false, listener);
    }

    public void queryInventory(boolean querySkuDetails, final BillingListener listener) {
        final Inventory inventory = new Inventory();
        for (String sku : store(context).getAll().keySet()) inventory.add(new Purchase(sku));
        deliver(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(IabResult.OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
            final BillingResultListener listener, String payload) {
        final boolean paid = store(context).contains(sku);
        deliver(new Runnable() {
            public void run() {
                if (paid) listener.onPurchaseFinished(new IabResult(IabResult.OK, "Success"), new Purchase(sku));
                else listener.onPurchaseFinished(new IabResult(IabResult.USER_CANCELED, "Not paid"), null);
            }
        });
    }

    /** The stand-in starts no store activity, so no activity result is its own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
    }

    private void deliver(final Runnable result) {
        handler.post(new Runnable() {
            public void run() {
                if (disposed) return;
                if (debugLogging) Log.d("IabHelper", "Billing stand-in delivers a result.");
                result.run();
            }
        });
    }
}
