/*
 * Third test tutorial step. It shows its text over the enabled root with the tutorial layer and
 * overlay off. The panel is at 255, 285, and the hint points at x 215 + offsetX, y 50 angled -30.
 */
package com.belvitia.lingling.core;

class TutorialTest3Step implements GameState {
    final TutorialTestScreen screen;

    TutorialTest3Step(TutorialTestScreen screen) {
        this.screen = screen;
    }

    public GameState getNext() {
        return null;
    }

    public void update(float delta, float stateTime) {
    }

    public void enter(GameState prev) {
        screen.textBox.setText(screen.resources.translate("tutorial_test_3"));
        screen.tutorialLayer.enabled = false;
        screen.root.enabled = true;
        screen.overlayLayer.enabled = false;
        screen.setTextPosition(400, 450);
        screen.setPanelPosition(255, 285);
        // The hint x is shifted by offsetX even though TutorialTestScreen places test_button_up at
        // a fixed x of 215.
        screen.showLeftHint(215 + screen.offsetX,50, -30);
    }

    public void leave(GameState next, boolean last) {
    }

    public float getDuration() {
        return -1;
    }
}
