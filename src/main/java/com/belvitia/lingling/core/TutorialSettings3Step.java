/*
 * Third settings tutorial step. It names the graphic_quality item in the message with the root
 * menu enabled. The panel is placed at y 285 and the hint at 530, 140. The menu is scrolled back
 * from its maximum by 672 scaled units.
 */
package com.belvitia.lingling.core;

class TutorialSettings3Step implements GameState {
    final TutorialSettingsScreen screen;

    TutorialSettings3Step(TutorialSettingsScreen screen) {
        this.screen = screen;
    }

    public GameState getNext() {
        return null;
    }

    public void update(float delta, float stateTime) {
    }

    public void enter(GameState prev) {
        // The quoted translation of graphic_quality replaces each $button$ marker in the step
        // text.
        screen.textBox.setText(screen.resources.translate("tutorial_settings_3").replace("$button$", "'" + screen.resources.translate("graphic_quality") + "'"));
        screen.tutorialLayer.enabled = false;
        screen.root.enabled = true;
        screen.setTextPosition(400, 450);
        screen.setPanelPosition(255, 285);
        screen.showLeftHint(530,140, -30);
        // The offset is getMaxOffset() - toPixelSize(672), so it depends on the host's scale as
        // well as the panel's range.
        screen.menuPanel.setOffset(screen.menuPanel.getMaxOffset() - screen.host.toPixelSize(672), false);
    }

    public void leave(GameState next, boolean last) {
    }

    public float getDuration() {
        return -1;
    }
}
