/*
 * Opens the settings tutorial. It shows the first translated message with the tutorial layer
 * enabled and the root disabled. It places the text box, the panel at x 505 and a hint at 100, 60
 * angled -60. The overlay layer is never touched in this step.
 */
package com.belvitia.lingling.core;

class TutorialSettings1Step implements GameState {
    final TutorialSettingsScreen screen;

    TutorialSettings1Step(TutorialSettingsScreen screen) {
        this.screen = screen;
    }

    public GameState getNext() {
        return null;
    }

    public void update(float delta, float stateTime) {
    }

    public void enter(GameState prev) {
        screen.textBox.setText(screen.resources.translate("tutorial_settings_1"));
        // Unlike the later settings steps, this step keeps the tutorial layer on and the real menu
        // under root off.
        screen.tutorialLayer.enabled = true;
        screen.root.enabled = false;
        screen.setTextPosition(400, 450);
        screen.setPanelPosition(505, 200);
        screen.showLeftHint(100,60, -60);
    }

    public void leave(GameState next, boolean last) {
    }


    public float getDuration() {
        return -1;
    }
}
