/*
 * Fifth learn-tutorial step whose enter shows the tutorial_learn_5 text over the live screen: it
 * hides the tutorial layer, enables the root and the answers, places the text and panel, and shows
 * one left hint. The other methods do nothing, getNext returns null and getDuration returns -1.
 */
package com.belvitia.lingling.core;

class LearnTutorialStep5 implements GameState {
	final TutorialLearnScreen screen;

	LearnTutorialStep5(TutorialLearnScreen screen) {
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
		screen.textBox.setText(screen.resources.translate("tutorial_learn_5"));

		screen.tutorialLayer.enabled = false;
		screen.root.enabled = true;

		screen.setAnswersVisible(true);

		screen.setTextPosition(400, 450);
		screen.setPanelPosition(255, 115);

		screen.showLeftHint(460, 270, 60.0f);

	}

	@Override
	public void leave(GameState next, boolean backwards) {
	}

	@Override
	public float getDuration() {
		return -1.0f;
	}
}
