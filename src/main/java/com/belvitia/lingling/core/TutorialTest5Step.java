/*
 * Fifth test tutorial step. It shows its text over the enabled root with the tutorial layer and
 * overlay off. The panel is at 255, 285, and the hint is at 280 + offsetX, 80 angled 45.
 */
package com.belvitia.lingling.core;

class TutorialTest5Step implements GameState {
    final TutorialTestScreen screen;

    TutorialTest5Step(TutorialTestScreen screen) {
        this.screen = screen;
    }

    public GameState getNext() {
        return null;
    }

    public void update(float delta, float stateTime) {
    }

    public void enter(GameState prev) {
        screen.textBox.setText(screen.resources.translate("tutorial_test_5"));
        screen.tutorialLayer.enabled = false;
        screen.root.enabled = true;
        screen.overlayLayer.enabled = false;
        screen.setTextPosition(400, 450);
        screen.setPanelPosition(255, 285);
        // Same shifted x as step 4's hint, raised from y 170 to 80 and angled 45 instead of 90.
        screen.showLeftHint(280 + screen.offsetX,80, 45);
    }

    public void leave(GameState next, boolean last) {
    }

    public float getDuration() {
        return -1;
    }
}
