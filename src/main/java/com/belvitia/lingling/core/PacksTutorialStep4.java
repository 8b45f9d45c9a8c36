/*
 * Fourth packs-tutorial step: enter keeps the overlay pack list shown with the tutorial_packs_4
 * text, moves the panel and hint lower and scrolls learnPanel to 20 scaled pixels below its
 * maximum; the other methods do nothing.
 */
package com.belvitia.lingling.core;

class PacksTutorialStep4 implements GameState {
	final SettingsScreen screen;

	PacksTutorialStep4(SettingsScreen screen) {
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
		screen.textBox.setText(screen.resources.translate("tutorial_packs_4"));

		screen.tutorialLayer.enabled = false;
		screen.root.enabled = false;
		screen.overlayLayer.enabled = true;

		screen.setTextPosition(400, 450);
		screen.setPanelPosition(255, 115);

		screen.showLeftHint(555, 300, 100.0f);
		screen.learnPanel.setOffset(screen.learnPanel.getMaxOffset() - screen.host.toPixelSize(20), false);

		screen.learnStartButton.enabled = true;
		// Pause mirrors start, set again here so the first pack row shows its start button.
		screen.learnPauseButton.enabled = !screen.learnStartButton.enabled;
	}

	@Override
	public void leave(GameState next, boolean backwards) {
	}

	@Override
	public float getDuration() {
		return -1.0f;
	}
}
