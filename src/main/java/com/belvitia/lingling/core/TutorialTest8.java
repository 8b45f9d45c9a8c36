package com.belvitia.lingling.core;

/**
 * Same setup as TutorialTest7 with the same layer and target settings; only the text key and the
 * hint placement differ.
 */
class TutorialTest8 implements GameState {

	final TutorialTestScreen screen;


	TutorialTest8(TutorialTestScreen screen) {
		this.screen = screen;
	}


	@Override
	public GameState getNext() {
		return null;
	}

	@Override
	public void update(float delta, float stateTime) {
	}

	@Override
	public void enter(GameState last) {
		screen.textBox.setText(screen.resources.translate("tutorial_test_8"));
		screen.tutorialLayer.enabled = false;
		screen.root.enabled = true;
		screen.overlayLayer.enabled = false;
		screen.setTextPosition(400, 450);
		screen.setPanelPosition(255, 285);
		// Placed 770 units right of offsetX at 90 degrees, unlike the 140 units and -45 degrees
		// used in TutorialTest7.
		screen.showLeftHint(screen.offsetX + 770, 240, 90f);
	}

	@Override
	public void leave(GameState nextState, boolean hurry) {
	}

	@Override
	public float getDuration() {
		return -1f;
	}

}
