/*
 * Shows the eighth packs tutorial message over the settings screen. It uses the same layer
 * switching, text spot and panel spot as the earlier packs steps, with the hint moved to x 380, y
 * 320 at 60. It scrolls learnPanel 20 scaled units short of its end.
 */
package com.belvitia.lingling.core;

class TutorialPacks8Step implements GameState {
    final SettingsScreen screen;

    TutorialPacks8Step(SettingsScreen screen) {
        this.screen = screen;
    }

    public GameState getNext() {
        return null;
    }

    public void update(float delta, float stateTime) {
    }

    public void enter(GameState prev) {
        screen.textBox.setText(screen.resources.translate("tutorial_packs_8"));
        screen.tutorialLayer.enabled = false;
        screen.root.enabled = false;
        screen.overlayLayer.enabled = true;
        screen.setTextPosition(400, 450);
        screen.setPanelPosition(255, 115);
        screen.showLeftHint(380,320, 60);
        // Neither learnStartButton nor learnPauseButton is set here, so both keep whatever the
        // previous step left.
        screen.learnPanel.setOffset(screen.learnPanel.getMaxOffset()- screen.host.toPixelSize(20), false);
    }

    public void leave(GameState next, boolean last) {
    }

    public float getDuration() {
        return -1;
    }
}
