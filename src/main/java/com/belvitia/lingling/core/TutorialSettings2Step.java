/*
 * Second settings tutorial step. It enables the root menu and disables the tutorial layer, and
 * names the translated sel_lang item in the message. It scrolls menuPanel to its full maximum
 * offset while the hint points at y 60.
 */
package com.belvitia.lingling.core;

class TutorialSettings2Step implements GameState {
    final TutorialSettingsScreen screen;

    TutorialSettings2Step(TutorialSettingsScreen screen) {
        this.screen = screen;
    }

    public GameState getNext() {
        return null;
    }

    public void update(float delta, float stateTime) {
    }

    public void enter(GameState prev) {
        // Every $button$ becomes the quoted translation of sel_lang; a translation X gives 'X'.
        screen.textBox.setText(screen.resources.translate("tutorial_settings_2").replace("$button$", "'" + screen.resources.translate("sel_lang") + "'"));
        screen.tutorialLayer.enabled = false;
        screen.root.enabled = true;
        screen.setTextPosition(400, 450);
        screen.setPanelPosition(255, 285);
        screen.showLeftHint(530,60, -30);
        // Offset equals getMaxOffset() with nothing subtracted, so the panel sits at one end of
        // its range.
        screen.menuPanel.setOffset(screen.menuPanel.getMaxOffset(), false);
    }

    public void leave(GameState next, boolean last) {
    }

    public float getDuration() {
        return -1;
    }
}
