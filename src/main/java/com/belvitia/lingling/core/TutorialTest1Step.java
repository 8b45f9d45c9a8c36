/*
 * First test tutorial step. It shows its translated text with only the tutorial layer enabled;
 * root and the overlay are off. It places the panel at 255, 115 and a hint at 400, 340 angled 120.
 */
package com.belvitia.lingling.core;

class TutorialTest1Step implements GameState {
    final TutorialTestScreen screen;

    TutorialTest1Step(TutorialTestScreen screen) {
        this.screen = screen;
    }

    public GameState getNext() {
        return null;
    }

    public void update(float delta, float stateTime) {
    }

    public void enter(GameState prev) {
        screen.textBox.setText(screen.resources.translate("tutorial_test_1"));
        screen.tutorialLayer.enabled = true;
        screen.root.enabled = false;
        screen.overlayLayer.enabled = false;
        screen.setTextPosition(400, 450);
        screen.setPanelPosition(255, 115);
        // This hint x is fixed and does not add screen.offsetX, unlike steps 2 through 6.
        screen.showLeftHint(400,340, 120);
        // Marks the test help as shown when this step is entered.
        screen.game.gameState.helpShownTest = true;
    }

    public void leave(GameState next, boolean last) {
    }

    public float getDuration() {
        return -1;
    }
}
