package com.belvitia.lingling.core;

/**
 * Opens the language picker of a new {@link DialogHelper} with the
 * given flag on the thread this task is posted to.
 */
class ShowPanelTask implements Runnable {

    final LingLingActivity activity;
    private final boolean forced;

    ShowPanelTask(LingLingActivity activity, boolean forced) {
        this.activity = activity;
        this.forced = forced;
    }

    @Override
    public void run() {
        // A new DialogHelper is created on each run, so no picker state carries over between
        // posts.
        new DialogHelper(activity.engine).showLanguagePicker(forced);
    }
}
