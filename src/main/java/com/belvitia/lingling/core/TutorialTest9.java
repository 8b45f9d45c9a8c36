package com.belvitia.lingling.core;

/**
 * Tutorial step that enables only the third layer; the text sits near the top of the screen at
 * 30 instead of 450.
 */
class TutorialTest9 implements GameState {

	final TutorialTestScreen screen;


	TutorialTest9(TutorialTestScreen screen) {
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
		screen.textBox.setText(screen.resources.translate("tutorial_test_9"));
		screen.tutorialLayer.enabled = false;
		screen.root.enabled = false;
		screen.overlayLayer.enabled = true;
		screen.setTextPosition(400, 30);
		screen.setPanelPosition(255, 285);
		// Unlike steps 7 and 8, this placement is absolute and does not add offsetX.
		screen.showLeftHint(600, 220, 45f);
	}

	@Override
	public void leave(GameState nextState, boolean hurry) {
	}

	@Override
	public float getDuration() {
		return -1f;
	}

}
