/*
 * Shows the fifth packs tutorial message over the settings screen. On entry it sets the translated
 * text, disables the tutorial layer and root and enables the overlay. It then places the text,
 * panel and hint, and scrolls learnPanel close to its end.
 */
package com.belvitia.lingling.core;

class TutorialPacks5Step implements GameState {
    final SettingsScreen screen;

    TutorialPacks5Step(SettingsScreen screen) {
        this.screen = screen;
    }

    public GameState getNext() {
        return null;
    }

    public void update(float delta, float stateTime) {
    }

    public void enter(GameState prev) {
        screen.textBox.setText(screen.resources.translate("tutorial_packs_5"));
        screen.tutorialLayer.enabled = false;
        screen.root.enabled = false;
        screen.overlayLayer.enabled = true;
        screen.setTextPosition(400, 450);
        screen.setPanelPosition(255, 115);
        screen.showLeftHint(555,300, 100);
        // The scroll stops toPixelSize(20) short of the panel's maximum offset. The false argument
        // is the same in every packs step.
        screen.learnPanel.setOffset(screen.learnPanel.getMaxOffset()- screen.host.toPixelSize(20), false);
        screen.learnStartButton.enabled = false;
        // Pause always takes the opposite of start, so exactly one of the two is enabled; here
        // start is off and pause is on.
        screen.learnPauseButton.enabled = !screen.learnStartButton.enabled;
    }

    public void leave(GameState next, boolean last) {
    }

    public float getDuration() {
        return -1;
    }
}
