/*
 * First packs-tutorial step: enter shows the tutorial_packs_1 text with only the tutorial layer
 * enabled, places one hint, moves both scroll panels and sets the packs help flag; the other
 * methods do nothing.
 */
package com.belvitia.lingling.core;

class PacksTutorialStep1 implements GameState {
	final SettingsScreen screen;

	PacksTutorialStep1(SettingsScreen screen) {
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
		screen.textBox.setText(screen.resources.translate("tutorial_packs_1"));

		screen.tutorialLayer.enabled = true;
		screen.root.enabled = false;
		screen.overlayLayer.enabled = false;

		screen.setTextPosition(400, 450);
		screen.setPanelPosition(505, 200);

		screen.showLeftHint(100, 60, -60.0f);

		screen.learnPanel.setOffset(screen.learnPanel.getMaxOffset(), false);
		// mainPanel takes learnPanel's maximum offset, not its own.
		screen.mainPanel.setOffset(screen.learnPanel.getMaxOffset(), false);

		screen.game.gameState.helpShownPacks = true;
	}

	@Override
	public void leave(GameState next, boolean backwards) {
	}

	@Override
	public float getDuration() {
		return -1.0f;
	}
}
