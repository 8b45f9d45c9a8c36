/*
 * Sixth test tutorial step. It shows its text over the enabled root with the tutorial layer and
 * overlay off. The panel is at 255, 285, and the hint is pushed right to 740 + offsetX, 240 angled
 * 90.
 */
package com.belvitia.lingling.core;

class TutorialTest6Step implements GameState {
    final TutorialTestScreen screen;

    TutorialTest6Step(TutorialTestScreen screen) {
        this.screen = screen;
    }

    public GameState getNext() {
        return null;
    }

    public void update(float delta, float stateTime) {
    }

    public void enter(GameState prev) {
        screen.textBox.setText(screen.resources.translate("tutorial_test_6"));
        screen.tutorialLayer.enabled = false;
        screen.root.enabled = true;
        screen.overlayLayer.enabled = false;
        screen.setTextPosition(400, 450);
        screen.setPanelPosition(255, 285);
        // At 740 plus a negative offsetX, this is the rightmost hint in the test tutorial.
        screen.showLeftHint(740 + screen.offsetX,240, 90);
    }

    public void leave(GameState next, boolean last) {
    }

    public float getDuration() {
        return -1;
    }
}
