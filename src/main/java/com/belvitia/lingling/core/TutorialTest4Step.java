/*
 * Fourth test tutorial step. It shows its text over the enabled root with the panel moved right to
 * x 505. The hint is at 280 + offsetX, 170 angled 90, and the tutorial layer and overlay are off.
 */
package com.belvitia.lingling.core;

class TutorialTest4Step implements GameState {
    final TutorialTestScreen screen;

    TutorialTest4Step(TutorialTestScreen screen) {
        this.screen = screen;
    }

    public GameState getNext() {
        return null;
    }

    public void update(float delta, float stateTime) {
    }

    public void enter(GameState prev) {
        screen.textBox.setText(screen.resources.translate("tutorial_test_4"));
        screen.tutorialLayer.enabled = false;
        screen.root.enabled = true;
        screen.overlayLayer.enabled = false;
        screen.setTextPosition(400, 450);
        // Panel x 505 instead of the 255 used by the other test steps.
        screen.setPanelPosition(505, 285);
        screen.showLeftHint(280 + screen.offsetX,170, 90);
    }

    public void leave(GameState next, boolean last) {
    }

    public float getDuration() {
        return -1;
    }
}
