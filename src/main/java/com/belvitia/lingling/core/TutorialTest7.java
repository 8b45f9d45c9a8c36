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
	public void update(float deltaT, float lastDeltaT) {
	}

	@Override
	public void enter(GameState last) {
		final TutorialTestScreen screen = this.screen;
		screen.instructionText.setText(screen.resources.translate("tutorial_test_7"));
		screen.firstLayer.enabled = false;
		screen.secondLayer.enabled = true;
		screen.thirdLayer.enabled = false;
		// The hand and target are moved before placeHand, which positions the hand relative to
		// offsetX at a -45 degree angle.
		screen.moveHand(400, 450);
		screen.moveTarget(255, 285);
		screen.placeHand(screen.offsetX + 140, 50, -45f);
	}

	@Override
	public void leave(GameState nextState, boolean hurry) {
	}

	@Override
	public float getDuration() {
		return -1f;
	}

}
