package com.belvitia.lingling.core;

import android.widget.Toast;

/**
 * Shows a long Toast with the given message on the thread this task
 * is posted to.
 */
class ToastTask implements Runnable {

    final LingLingActivity activity;
    /**
     * The Toast uses this second activity reference as its context, not the activity field.
     */
    private final LingLingActivity context;
    private final String message;

    ToastTask(LingLingActivity activity, LingLingActivity context, String message) {
        this.activity = activity;
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        // Toast must be shown on a thread with a Looper, so post this task to the UI thread.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
