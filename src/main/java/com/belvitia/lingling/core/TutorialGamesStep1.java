/*
 * First games step: shows the tutorial_games_1 text over the mock game screen on root, with
 * overlayLayer off and the hint arrow at offsetX + 740 so it follows the shifted mock. getNext,
 * update and leave do nothing.
 */
package com.belvitia.lingling.core;

class TutorialGamesStep1 implements GameState {
	final TutorialGamesScreen screen;
	
	TutorialGamesStep1(TutorialGamesScreen screen) {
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
		screen.textBox.setText(screen.resources.translate("tutorial_games_1"));

		screen.tutorialLayer.enabled = false;
		screen.root.enabled = true;
		
		screen.setTextPosition(400, 450);
		screen.setPanelPosition(255, 285);
		screen.showLeftHint(screen.offsetX + 740, 70, 30);
		
		screen.root.enabled = true;
		screen.overlayLayer.enabled = false;
	}

	@Override
	public void leave(GameState s, boolean next) {
	}

	@Override
	public float getDuration() {
		return -1f;
	}
}
