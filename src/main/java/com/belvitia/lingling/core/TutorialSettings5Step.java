/*
 * Settings tutorial step placed fourth in TutorialSettingsScreen's steps array. It names the
 * use_notifications item in the message with the root menu enabled. It moves the panel up to y 115
 * with the hint at 530, 350 angled 150, and scrolls the menu near the opposite end of its range.
 */
package com.belvitia.lingling.core;

class TutorialSettings5Step implements GameState {
    final TutorialSettingsScreen screen;

    TutorialSettings5Step(TutorialSettingsScreen screen) {
        this.screen = screen;
    }

    public GameState getNext() {
        return null;
    }

    public void update(float delta, float stateTime) {
    }

    public void enter(GameState prev) {
        // Each $button$ becomes the quoted translation of use_notifications.
        screen.textBox.setText(screen.resources.translate("tutorial_settings_5").replace("$button$", "'" + screen.resources.translate("use_notifications") + "'"));
        screen.tutorialLayer.enabled = false;
        screen.root.enabled = true;
        screen.setTextPosition(400, 450);
        screen.setPanelPosition(255, 115);
        screen.showLeftHint(530,350, 150);
        // Here the offset starts from the negative maximum: -getMaxOffset() + toPixelSize(220),
        // the mirror of the earlier steps' maximum-minus form.
        screen.menuPanel.setOffset(-screen.menuPanel.getMaxOffset() + (screen.host.toPixelSize(220)), false);
    }

    public void leave(GameState next, boolean last) {
    }

    public float getDuration() {
        return -1;
    }
}
