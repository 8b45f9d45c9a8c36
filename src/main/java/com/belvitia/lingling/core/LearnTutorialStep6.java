/*
 * Sixth learn-tutorial step, set up like the fifth but with the tutorial_learn_6 text; enter shows
 * the live screen with its answers and places a left and a right hint whose third arguments are
 * opposite. The other methods do nothing, getNext returns null and getDuration returns -1.
 */
package com.belvitia.lingling.core;

class LearnTutorialStep6 implements GameState {
	final TutorialLearnScreen screen;

	LearnTutorialStep6(TutorialLearnScreen screen) {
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
		screen.textBox.setText(screen.resources.translate("tutorial_learn_6"));

		screen.tutorialLayer.enabled = false;
		screen.root.enabled = true;

		screen.setAnswersVisible(true);

		screen.setTextPosition(400, 450);
		screen.setPanelPosition(255, 115);

		screen.showLeftHint(430, 350, -160.0f);
		screen.showRightHint(620, 350, 160.0f);
	}

	@Override
	public void leave(GameState next, boolean backwards) {
	}

	@Override
	public float getDuration() {
		return -1.0f;
	}
}
