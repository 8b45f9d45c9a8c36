/*
 * Second test tutorial step. It turns the real test screen under root on, with the tutorial layer
 * and overlay off. It shows its text with the panel raised to y 285 and a hint near the top of the
 * screen.
 */
package com.belvitia.lingling.core;

class TutorialTest2Step implements GameState {
    final TutorialTestScreen screen;

    TutorialTest2Step(TutorialTestScreen screen) {
        this.screen = screen;
    }

    public GameState getNext() {
        return null;
    }

    public void update(float delta, float stateTime) {
    }

    public void enter(GameState prev) {
        screen.textBox.setText(screen.resources.translate("tutorial_test_2"));
        screen.tutorialLayer.enabled = false;
        screen.root.enabled = true;
        screen.overlayLayer.enabled = false;
        screen.setTextPosition(400, 450);
        screen.setPanelPosition(255, 285);
        // screen.offsetX is zero or negative, so on narrow screens the hint shifts left with the
        // test artwork. Worked: for a logical width of 700, 480 + (-34) = 446.
        screen.showLeftHint(480 + screen.offsetX,50, 60);
        // The help-shown flag is set again on entry, the same as step 1.
        screen.game.gameState.helpShownTest = true;
    }

    public void leave(GameState next, boolean last) {
    }

    public float getDuration() {
        return -1;
    }
}
