/*
 * First learning step: shows tutorial_learn_1 with tutorialLayer on and root off, the reverse of
 * the other steps, puts the hint arrow at 240, 370 and marks helpShownLearn. getNext, update and
 * leave do nothing.
 */
package com.belvitia.lingling.core;

class TutorialLearnStep1 implements GameState {
	final TutorialLearnScreen screen;
	
	TutorialLearnStep1(TutorialLearnScreen screen) {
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
	public void enter(GameState s) {
		screen.textBox.setText(screen.resources.translate("tutorial_learn_1"));

		screen.tutorialLayer.enabled = true;
		screen.root.enabled = false;
		
		screen.setTextPosition(400, 450);
		screen.setPanelPosition(505, 115);
		screen.showLeftHint(240, 370, -160);
		screen.game.gameState.helpShownLearn = true;
	}

	@Override
	public void leave(GameState s, boolean next) {
	}

	@Override
	public float getDuration() {
		return -1f;
	}
}
