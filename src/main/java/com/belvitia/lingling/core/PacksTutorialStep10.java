/*
 * Last packs-tutorial step: enter shows the tutorial_packs_10 text over the live settings rows,
 * with one hint and mainPanel scrolled near its end; the other methods do nothing.
 */
package com.belvitia.lingling.core;

class PacksTutorialStep10 implements GameState {
	final SettingsScreen screen;

	PacksTutorialStep10(SettingsScreen screen) {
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
		// The $button$ placeholder gets the translated save-profile label in single quotes.
		screen.textBox.setText(screen.resources.translate("tutorial_packs_10").replace("$button$",
				"'" + screen.resources.translate("save_profile_disk") + "'"));

		screen.tutorialLayer.enabled = false;
		screen.root.enabled = true;
		screen.overlayLayer.enabled = false;

		screen.setTextPosition(400, 450);
		screen.setPanelPosition(255, 115);

		screen.showLeftHint(530, 320, 160.0f);
		// Stops 260 scaled pixels short of the maximum offset.
		screen.mainPanel.setOffset(screen.mainPanel.getMaxOffset() - screen.host.toPixelSize(260), false);
	}

	@Override
	public void leave(GameState next, boolean backwards) {
	}

	@Override
	public float getDuration() {
		return -1.0f;
	}
}
