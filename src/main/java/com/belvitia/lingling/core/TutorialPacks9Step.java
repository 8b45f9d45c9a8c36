/*
 * Shows the ninth packs tutorial message over the settings screen. The translated
 * reschedule_repeats label is spliced into the text. The panel is moved to y 285, the hint is
 * pointed up and left, and learnPanel is scrolled 110 scaled units short of its end.
 */
package com.belvitia.lingling.core;

class TutorialPacks9Step implements GameState {
    final SettingsScreen screen;

    TutorialPacks9Step(SettingsScreen screen) {
        this.screen = screen;
    }

    public GameState getNext() {
        return null;
    }

    public void update(float delta, float stateTime) {
    }

    public void enter(GameState prev) {
        // Each $button$ in the message becomes the translated button name wrapped in single
        // quotes; a translation X turns $button$ into 'X'.
        screen.textBox.setText(screen.resources.translate("tutorial_packs_9").replace("$button$", "'" + screen.resources.translate("reschedule_repeats") + "'"));
        screen.tutorialLayer.enabled = false;
        screen.root.enabled = false;
        screen.overlayLayer.enabled = true;
        screen.setTextPosition(400, 450);
        screen.setPanelPosition(255, 285);
        screen.showLeftHint(530,150, -30);
        screen.learnPanel.setOffset(screen.learnPanel.getMaxOffset() - screen.host.toPixelSize(110), false);
    }

    public void leave(GameState next, boolean last) {
    }

    public float getDuration() {
        return -1;
    }
}
