/*
 * Third packs-tutorial step: enter shows the tutorial_packs_3 text with only the overlay layer
 * enabled, so the pack list is visible, scrolls learnPanel to its maximum and points a hint at it;
 * the other methods do nothing.
 */
package com.belvitia.lingling.core;

class PacksTutorialStep3 implements GameState {
	final SettingsScreen screen;

	PacksTutorialStep3(SettingsScreen screen) {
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
		screen.textBox.setText(screen.resources.translate("tutorial_packs_3"));

		screen.tutorialLayer.enabled = false;
		screen.root.enabled = false;
		screen.overlayLayer.enabled = true;

		screen.setTextPosition(400, 450);
		screen.setPanelPosition(255, 285);

		screen.showLeftHint(555, 135, -30.0f);
		screen.learnPanel.setOffset(screen.learnPanel.getMaxOffset(), false);

		screen.learnStartButton.enabled = true;
		// Pause is set to the opposite of start, so only the start button shows.
		screen.learnPauseButton.enabled = !screen.learnStartButton.enabled;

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
