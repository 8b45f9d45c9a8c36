/*
 * Shows the seventh packs tutorial message over the settings screen. Entry disables the tutorial
 * layer and root, enables the overlay and places the text, panel and hint at step 6's spots. It
 * scrolls learnPanel further back, 120 scaled units short of its maximum offset, with start on and
 * pause off.
 */
package com.belvitia.lingling.core;

class TutorialPacks7Step implements GameState {
    final SettingsScreen screen;

    TutorialPacks7Step(SettingsScreen screen) {
        this.screen = screen;
    }

    public GameState getNext() {
        return null;
    }

    public void update(float delta, float stateTime) {
    }

    public void enter(GameState prev) {
        screen.textBox.setText(screen.resources.translate("tutorial_packs_7"));
        screen.tutorialLayer.enabled = false;
        screen.root.enabled = false;
        screen.overlayLayer.enabled = true;
        screen.setTextPosition(400, 450);
        screen.setPanelPosition(255, 115);
        screen.showLeftHint(555,360, 100);
        // Worked: with a maximum offset M, the panel ends at M - toPixelSize(120), which is 100
        // units further from the end than step 5.
        screen.learnPanel.setOffset(screen.learnPanel.getMaxOffset()- screen.host.toPixelSize(120), false);
        screen.learnStartButton.enabled = true;
        screen.learnPauseButton.enabled = !screen.learnStartButton.enabled;
    }

    public void leave(GameState next, boolean last) {
    }

    public float getDuration() {
        return -1;
    }
}
