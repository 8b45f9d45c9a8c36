/*
 * Second games step: draws a static scene of the spin wheel game on overlayLayer and hides root,
 * then takes it down on leave. enter builds the scene from games/wheel textures and marks
 * helpShownGameSpin; leave clears overlayLayer's children and removes the games/wheel sprite names
 * from resources, so the next step starts with an empty overlay.
 */
package com.belvitia.lingling.core;

class TutorialGamesStep2 implements GameState {
	final TutorialGamesScreen screen;
	
	TutorialGamesStep2(TutorialGamesScreen screen) {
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
		screen.textBox.setText(screen.resources.translate("tutorial_games_2"));

		screen.tutorialLayer.enabled = false;
		screen.root.enabled = true;
		
		screen.setTextPosition(400, 450);
		screen.setPanelPosition(255, 285);
		screen.showBottomHint(420, 180, 120);
		
		// From here the game scene replaces the mock; root stays off until the next games step's
		// enter switches it back on, which each of them does first.
		screen.root.enabled = false;
		screen.overlayLayer.enabled = true;
	
		new Sprite(screen.host, screen.overlayLayer, screen.resources.getSprite("games/wheel/spin_bg"), 400, 240);
		Sprite part = new Sprite(screen.host, screen.overlayLayer, screen.resources.loadSprite("games/wheel/spin_zombie", true, true, false), 130, 245);
		// Pivots are set as fractions of each sprite's height (0.95, 0.94, 0.88), so they follow
		// the loaded texture's size.
		part.pivotY = part.height * 0.95f;
		part = new Sprite(screen.host, screen.overlayLayer, screen.resources.loadSprite("games/wheel/spin_octopus", true, true, false), 682, 236);
		part.pivotY = part.height * 0.94f;
		new Sprite(screen.host, screen.overlayLayer, screen.resources.loadSprite("games/wheel/spin_clock", true, true, false), 238, 67);
		part = new Sprite(screen.host, screen.overlayLayer, screen.resources.loadSprite("games/wheel/spin_clock_hand", true, true, false), 192, 48);
		part.pivotY = part.height * 0.88f;
		new Sprite(screen.host, screen.overlayLayer, screen.resources.loadSprite("games/wheel/spin_wheel", true, true, false), 400, 240);
		new Sprite(screen.host, screen.overlayLayer, screen.resources.loadSprite("games/wheel/spin_wheel_over", true, true, false), 399, 240);

		screen.game.gameState.helpShownGameSpin = true;
	}

	@Override
	public void leave(GameState s, boolean next) {
		// Clearing the children is what empties the overlay for the next step; the removeSprite
		// calls then drop the games/wheel names from resources.
		screen.overlayLayer.children.clear();
		screen.resources.removeSprite("games/wheel/spin_bg");
		screen.resources.removeSprite("games/wheel/spin_wheel");
		screen.resources.removeSprite("games/wheel/spin_wheel_over");
		screen.resources.removeSprite("games/wheel/spin_clock");
		screen.resources.removeSprite("games/wheel/spin_clock_hand");
		screen.resources.removeSprite("games/wheel/spin_fish");
		screen.resources.removeSprite("games/wheel/spin_octopus");
		screen.resources.removeSprite("games/wheel/spin_zombie");
	}

	@Override
	public float getDuration() {
		return -1f;
	}
}
