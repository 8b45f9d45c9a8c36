/*
 * Fourth games step: draws a static scene of the whack game on overlayLayer, with a background,
 * three rows each holding one item, an over sprite after each row and a time bar at 0.6. It marks
 * helpShownGameWhack, and leave clears the overlay and removes the games/whack sprite names.
 */
package com.belvitia.lingling.core;

class TutorialGamesStep4 implements GameState {
	final TutorialGamesScreen screen;
	
	TutorialGamesStep4(TutorialGamesScreen screen) {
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
		screen.textBox.setText(screen.resources.translate("tutorial_games_4"));

		screen.tutorialLayer.enabled = false;
		screen.root.enabled = true;
		
		screen.setTextPosition(400, 450);
		screen.setPanelPosition(255, 285);
		screen.showLeftHint(600, 200, -160);
		
		screen.root.enabled = false;
		screen.overlayLayer.enabled = true;
		
		new Sprite(screen.host, screen.overlayLayer, screen.resources.getSprite("games/whack/whack_bg"), 400, 240);
		// Each row is a Sprite with no texture and an explicit size, used only as the parent of
		// one item; the item's coordinates and rotation are given under that row.
		Sprite row = new Sprite(screen.host, screen.overlayLayer, 400, 98, 800, 194, 0);
		Sprite item = new Sprite(screen.host, row, screen.resources.getSprite("games/whack/whack_bomb"), -100, 40);
		item.rotation = 0;
		new Sprite(screen.host, screen.overlayLayer, screen.resources.loadSprite("games/whack/whack_bg_over1", true, true, false), 403, 177);
		row = new Sprite(screen.host, screen.overlayLayer, 400, 136, 800, 270, 0);
		item = new Sprite(screen.host, row, screen.resources.getSprite("games/whack/whack_fruit2"), 202, 60);
		// Each item gets its own rotation (0, -30, 45) so the three rows do not look alike.
		item.rotation = -30;
		new Sprite(screen.host, screen.overlayLayer, screen.resources.loadSprite("games/whack/whack_bg_over2", true, true, false), 403, 255);
		row = new Sprite(screen.host, screen.overlayLayer, 400, 178, 800, 356, 0);
		item = new Sprite(screen.host, row, screen.resources.getSprite("games/whack/whack_fruit4"), 118, 80);
		item.rotation = 45;
		new Sprite(screen.host, screen.overlayLayer, screen.resources.loadSprite("games/whack/whack_bg_over3", true, true, false), 402, 339);
		SplitSliderTrack timeBar = new SplitSliderTrack(screen.host, screen.overlayLayer, screen.resources.getSprite("games/whack/whack_timebar"), null, 407, 418);
		// Ratio and colour blend both use 0.6, the same bar colours and factor that
		// TutorialGamesStep6 uses for its gel bar.
		timeBar.setRatio(0.6f);
		timeBar.bottomFrame = ColorUtils.blendFourColors(0xEEFF4040, 0xEEFFFF40, 0xEE40FF40, 0xEE40FFFF, 0.6f);
		screen.game.gameState.helpShownGameWhack = true;
	}

	@Override
	public void leave(GameState s, boolean next) {
		screen.overlayLayer.children.clear();
		screen.resources.removeSprite("games/whack/whack_bg");
		screen.resources.removeSprite("games/whack/whack_bg_over1");
		screen.resources.removeSprite("games/whack/whack_bg_over2");
		screen.resources.removeSprite("games/whack/whack_bg_over3");
		screen.resources.removeSprite("games/whack/whack_timebar");
		screen.resources.removeSprite("games/whack/whack_expl");
		screen.resources.removeSprite("games/whack/whack_bomb");
		screen.resources.removeSprite("games/whack/whack_fruit1");
		screen.resources.removeSprite("games/whack/whack_fruit2");
		screen.resources.removeSprite("games/whack/whack_fruit3");
		screen.resources.removeSprite("games/whack/whack_fruit4");
		screen.resources.removeSprite("games/whack/whack_fruit5");
	}

	@Override
	public float getDuration() {
		return -1f;
	}
}
