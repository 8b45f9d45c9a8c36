// Stand-in for the store's in-app billing client (not available here).
package com.belvitia.lingling.billing;

public interface OnIabSetupListener {
    void onIabSetupFinished(IabResult result);
}
