/*
 * Second packs-tutorial step: enter shows the tutorial_packs_2 text over the live settings rows,
 * with the overlay hidden, one hint placed and mainPanel scrolled; the other methods do nothing.
 */
package com.belvitia.lingling.core;

class PacksTutorialStep2 implements GameState {
    final SettingsScreen screen;

    PacksTutorialStep2(SettingsScreen screen) {
        this.screen = screen;
    }

    @Override
    public GameState getNext() {
        return null;
    }

    @Override
    public void update(float deltaTime, float stateTime) {
    }

    @Override
    public void enter(GameState previous) {
        // $button$ becomes the quoted label of the language pack row that SettingsScreen builds.
        screen.textBox.setText(screen.resources.translate("tutorial_packs_2").replace("$button$",
                "'" + screen.resources.translate("lang_pack_select") + "'"));

        screen.tutorialLayer.enabled = false;
        screen.root.enabled = true;
        screen.overlayLayer.enabled = false;

        screen.setTextPosition(400, 450);
        screen.setPanelPosition(255, 285);

        screen.showLeftHint(530, 150, -30.0f);
        // Uses learnPanel's maximum offset for mainPanel, as step 1 does.
        screen.mainPanel.setOffset(screen.learnPanel.getMaxOffset(), false);
    }

    @Override
    public void leave(GameState next, boolean backwards) {
    }

    @Override
    public float getDuration() {
        return -1.0f;
    }
}
