package com.belvitia.lingling.core;

/**
 * Tutorial step that leaves only the second layer enabled; getNext returns null and getDuration
 * returns -1, so this state never advances itself.
 */
class TutorialTest7 implements GameState {

	final TutorialTestScreen screen;


	TutorialTest7(TutorialTestScreen screen) {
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
		screen.textBox.setText(screen.resources.translate("tutorial_test_7"));
		screen.tutorialLayer.enabled = false;
		screen.root.enabled = true;
		screen.overlayLayer.enabled = false;
		// The text and panel are moved before showLeftHint, which positions the hint relative to
		// offsetX at a -45 degree angle.
		screen.setTextPosition(400, 450);
		screen.setPanelPosition(255, 285);
		screen.showLeftHint(screen.offsetX + 140, 50, -45f);
	}

	@Override
	public void leave(GameState nextState, boolean hurry) {
	}

	@Override
	public float getDuration() {
		return -1f;
	}

}
