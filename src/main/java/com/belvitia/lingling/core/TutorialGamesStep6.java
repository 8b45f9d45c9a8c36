/*
 * Sixth games step: draws a static scene of the electro game on overlayLayer with gears, a catch,
 * a hand, a column of glowing bulbs and two bars, and marks helpShownGameElectro. leave clears the
 * overlay and removes the games/electro sprite names; the test/ textures it borrows are not
 * removed there, and TutorialGamesScreen's mock on root also draws them.
 */
package com.belvitia.lingling.core;

class TutorialGamesStep6 implements GameState {
	final TutorialGamesScreen screen;
	
	TutorialGamesStep6(TutorialGamesScreen screen) {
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
		screen.textBox.setText(screen.resources.translate("tutorial_games_6"));

		screen.tutorialLayer.enabled = false;
		screen.root.enabled = true;
		
		screen.setTextPosition(400, 450);
		screen.setPanelPosition(255, 285);
		screen.showBottomHint(420, 180, 120);
		
		screen.root.enabled = false;
		screen.overlayLayer.enabled = true;
		
		new Sprite(screen.host, screen.overlayLayer, screen.resources.getSprite("games/electro/electr_bg"), 400, 240);
		new Sprite(screen.host, screen.overlayLayer, screen.resources.loadSprite("games/electro/electr_gear_big", true, true, false), 395, 270);
		new Sprite(screen.host, screen.overlayLayer, screen.resources.loadSprite("games/electro/electr_gear_big_over", true, true, false), 395, 270);
		new Sprite(screen.host, screen.overlayLayer, screen.resources.loadSprite("games/electro/electr_gear_small", true, true, false), 550, 92);
		new Sprite(screen.host, screen.overlayLayer, screen.resources.loadSprite("games/electro/electr_gear_small_over", true, true, false), 550, 92);
		Sprite s0 = new Sprite(screen.host, screen.overlayLayer, screen.resources.loadSprite("games/electro/electr_catch", true, true, false), 428, 67);
		// Pivots here are fixed unit offsets times resources.getScale(), not fractions of the
		// sprite size: at a scale of 2 the catch pivot is (28, 92). The catch and its over sprite
		// share position and pivot so the two stay lined up.
		s0.pivotX = screen.resources.getScale() * 14;
		s0.pivotY = screen.resources.getScale() * 46;
		
		s0 = new Sprite(screen.host, screen.overlayLayer, screen.resources.loadSprite("games/electro/electr_catch_over", true, true, false), 428, 67);
		s0.pivotX = screen.resources.getScale() * 14;
		s0.pivotY = screen.resources.getScale() * 46;
		s0 = new Sprite(screen.host, screen.overlayLayer, screen.resources.loadSprite("games/electro/electr_hand", true, true, false), 265, 91);
		// Hand pivot is (5, 60) times the same scale, so at a scale of 2 it is (10, 120).
		s0.pivotX = 5 * screen.resources.getScale();
		s0.pivotY = 60 * screen.resources.getScale();
		// Five bulbs stack upward from y = 442 in steps of 33, the top one at 442 - 4 * 33 = 310.
		for(int i=0;i<5;i++) {
			new Sprite(screen.host, screen.overlayLayer, screen.resources.getSprite("test/bulb_glow"), 146, 442 - i * 33);
		}
		// Red bar at 0.2 and gel bar at 0.6, with the gel colour blended at the same 0.6 used for
		// the whack step's time bar.
		SplitBar redBar = new SplitBar(screen.host, screen.overlayLayer, screen.resources.getSprite("test/red_bar"), null, 657, 205);
		redBar.setRatio(0.2f);

		SplitBar gelBar = new SplitBar(screen.host, screen.overlayLayer, screen.resources.getSprite("test/bonus_gel"), null, 632, 244);
		gelBar.setRatio(.6f);
		gelBar.bottomFrame = ColorUtils.blendFourColors(0xEEFF4040, 0xEEFFFF40, 0xEE40FF40, 0xEE40FFFF, 0.6f);
		
		new Sprite(screen.host, screen.overlayLayer, screen.resources.getSprite("games/electro/electr_glass"), 631, 244);
		
		screen.game.gameState.helpShownGameElectro = true;
	}

	@Override
	public void leave(GameState s, boolean next) {
		screen.overlayLayer.children.clear();
		screen.resources.removeSprite("games/electro/electr_bg");
		screen.resources.removeSprite("games/electro/electr_gear_big");
		screen.resources.removeSprite("games/electro/electr_gear_big_over");
		screen.resources.removeSprite("games/electro/electr_gear_small");
		screen.resources.removeSprite("games/electro/electr_gear_small_over");
		screen.resources.removeSprite("games/electro/electr_catch");
		screen.resources.removeSprite("games/electro/electr_catch_over");
		screen.resources.removeSprite("games/electro/electr_hand");
		screen.resources.removeSprite("games/electro/electr_glass");
	}

	@Override
	public float getDuration() {
		return -1f;
	}
}
