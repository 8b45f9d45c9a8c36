/*
 * Shows the sixth packs tutorial message over the settings screen. Entry swaps the tutorial layer
 * and root off and the overlay on, then positions the text, panel and hint. It scrolls learnPanel
 * 40 scaled units short of its end and turns the start button back on.
 */
package com.belvitia.lingling.core;

class TutorialPacks6Step implements GameState {
    final SettingsScreen screen;

    TutorialPacks6Step(SettingsScreen screen) {
        this.screen = screen;
    }

    public GameState getNext() {
        return null;
    }

    public void update(float delta, float stateTime) {
    }

    public void enter(GameState prev) {
        screen.textBox.setText(screen.resources.translate("tutorial_packs_6"));
        screen.tutorialLayer.enabled = false;
        screen.root.enabled = false;
        screen.overlayLayer.enabled = true;
        screen.setTextPosition(400, 450);
        screen.setPanelPosition(255, 115);
        // Same hint x and angle as step 5, lowered from y 300 to 360.
        screen.showLeftHint(555,360, 100);
        screen.learnPanel.setOffset(screen.learnPanel.getMaxOffset()- screen.host.toPixelSize(40), false);
        screen.learnStartButton.enabled = true;
        // Start is enabled here, so the inverse rule turns pause off.
        screen.learnPauseButton.enabled = !screen.learnStartButton.enabled;
    }

    public void leave(GameState next, boolean last) {
    }

    public float getDuration() {
        return -1;
    }
}
