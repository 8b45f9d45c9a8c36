/*
 * Final settings tutorial step in the steps array. It names the set_volume item with the root menu
 * enabled. It moves the text box to the top, the panel to y 175 and the hint to 530, 410 angled
 * -150. It scrolls the menu to 80 scaled units from the negative end.
 */
package com.belvitia.lingling.core;

class TutorialSettings6Step implements GameState {
    final TutorialSettingsScreen screen;

    TutorialSettings6Step(TutorialSettingsScreen screen) {
        this.screen = screen;
    }

    public GameState getNext() {
        return null;
    }

    public void update(float delta, float stateTime) {
    }

    public void enter(GameState prev) {
        screen.textBox.setText(screen.resources.translate("tutorial_settings_6").replace("$button$", "'" + screen.resources.translate("set_volume") + "'"));
        screen.tutorialLayer.enabled = false;
        screen.root.enabled = true;
        // The text goes to y 30 rather than 450, as every other settings step uses.
        screen.setTextPosition(400, 30);
        screen.setPanelPosition(255, 175);
        screen.showLeftHint(530,410, -150);
        // Worked: for a maximum offset M the panel ends at -M + toPixelSize(80), 140 scaled units
        // nearer the negative end than step 5's -M + toPixelSize(220).
        screen.menuPanel.setOffset(-screen.menuPanel.getMaxOffset() + (screen.host.toPixelSize(80)), false);
    }

    public void leave(GameState next, boolean last) {
    }

    public float getDuration() {
        return -1;
    }
}
