/*
 * Third games step: lays out a static board of the diamonds game on overlayLayer, with a 7 by 7
 * grid of gems, a bomb mode panel with three bombs and an arrow, and marks helpShownGameDiamonds.
 * leave clears the overlay and removes the games/diamonds sprite names.
 */
package com.belvitia.lingling.core;

class TutorialGamesStep3 implements GameState {
	final TutorialGamesScreen screen;
	
	TutorialGamesStep3(TutorialGamesScreen screen) {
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
	public void enter(GameState prev) {
		screen.textBox.setText(screen.resources.translate("tutorial_games_3"));

		screen.tutorialLayer.enabled = false;
		screen.root.enabled = true;
		
		screen.setTextPosition(400, 450);
		screen.setPanelPosition(255, 115);
		screen.showLeftHint(560, 320, 135);
		screen.showRightHint(180, 360, -120);
		
		screen.root.enabled = false;
		screen.overlayLayer.enabled = true;
		
		new Sprite(screen.host, screen.overlayLayer, screen.resources.getSprite("games/diamonds/diamonds_bg"), 400, 240);
		// grid is a 444 by 444 container (888/2) centred at 432, 240 with no texture; every gem
		// sprite is given grid as its parent.
		Sprite grid = new Sprite(screen.host, screen.overlayLayer, 432, 240, 888/2, 888/2, 0);
		// The five gem textures are loaded once and reused for all 49 cells.
		Texture[] gems = new Texture[5];
		for(int i=0;i<5;i++) {
			gems[i] = screen.resources.loadSprite("games/diamonds/diamonds_" + (i + 1), true, true, false);
		}
		
		// Fixed layout: each value 0-4 picks diamonds_(value+1). Values must stay below 5 or gems[]
		// throws.
		int layout[][] = new int[][] {
				{4,3,2,1,0,3,2},
				{0,4,3,2,1,4,0},
				{3,2,4,1,0,0,4},
				{4,3,2,1,0,4,3},
				{4,1,3,2,3,1,1},
				{0,1,3,2,1,1,3},
				{4,3,2,0,1,4,3},
		};
		// Cell centres run from 0 * 64 + 30 - 222 = -192 to 6 * 64 + 30 - 222 = 192, one every 64
		// units. The row index r sets x and c sets y, so each layout row is drawn as a column:
		// layout[0][6] = 2 puts diamonds_3 at (-192, 192).
		for(int r=0;r<7;r++) {
			for(int c=0;c<7;c++) {
				new Sprite(screen.host, grid, gems[layout[r][c]], r * 64 + 30 - 222, c * 64 + 30 - 222);
			}
		}
		new Sprite(screen.host, screen.overlayLayer, screen.resources.loadSprite("games/diamonds/diamonds_bombmode", true, true, false), 161, 352);
		// Bombs stack upward at y = 424, 366 and 308.
		for(int i=0;i<3;i++) {
			new Sprite(screen.host, screen.overlayLayer, screen.resources.getSprite("games/diamonds/diamonds_bomb"), 162, 424 - i * 58);
		}
		Sprite arrow = new Sprite(screen.host, screen.overlayLayer, screen.resources.getSprite("games/diamonds/diamonds_arrow"), 151, 61);
		arrow.pivotY = arrow.height * 0.64f;
		screen.game.gameState.helpShownGameDiamonds = true;
	}

	@Override
	public void leave(GameState s, boolean next) {
		screen.overlayLayer.children.clear();
		screen.resources.removeSprite("games/diamonds/diamonds_bg");
		screen.resources.removeSprite("games/diamonds/diamonds_arrow");
		screen.resources.removeSprite("games/diamonds/diamonds_bombmode");
		screen.resources.removeSprite("games/diamonds/diamonds_bomb");
		screen.resources.removeSprite("games/diamonds/diamonds_1");
		screen.resources.removeSprite("games/diamonds/diamonds_2");
		screen.resources.removeSprite("games/diamonds/diamonds_3");
		screen.resources.removeSprite("games/diamonds/diamonds_4");
		screen.resources.removeSprite("games/diamonds/diamonds_5");
	}

	@Override
	public float getDuration() {
		return -1f;
	}
}
