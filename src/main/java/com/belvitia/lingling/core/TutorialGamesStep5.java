/*
 * Fifth games step: draws a static scene of the fruit-fall game on overlayLayer, with boxes and
 * animal parts pinned to the screen edges, a wagon on a rail, fruit, a bomb and a time bar. Edge
 * sprites get their x from host.alignLeft or alignRight, replacing the x given to the constructor.
 * It marks helpShownGameFall, and leave clears the overlay and removes the games/fruitfall sprite
 * names.
 */
package com.belvitia.lingling.core;

class TutorialGamesStep5 implements GameState {
	final TutorialGamesScreen screen;
	
	TutorialGamesStep5(TutorialGamesScreen screen) {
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
		screen.textBox.setText(screen.resources.translate("tutorial_games_5"));

		screen.tutorialLayer.enabled = false;
		screen.root.enabled = true;
		
		screen.setTextPosition(400, 450);
		screen.setPanelPosition(255, 115);
		screen.showLeftHint(100, 420, -135);
		screen.showRightHint(700, 420, 135);
		
		screen.root.enabled = false;
		screen.overlayLayer.enabled = true;
		
		new Sprite(screen.host, screen.overlayLayer, screen.resources.getSprite("games/fruitfall/fall_bg"), 400, 240);
		Sprite s0 = new Sprite(screen.host, screen.overlayLayer, screen.resources.getSprite("games/fruitfall/fall_boxes_left"), 50, 281);
		// The width passed to alignLeft is the sprite width times unitScale, truncated to int; the
		// constructor x of 50 is overwritten.
		s0.position.x = screen.host.alignLeft((int)(s0.unitScale * s0.width));
		s0 = new Sprite(screen.host, screen.overlayLayer, screen.resources.getSprite("games/fruitfall/fall_boxes_right"), 750, 280);
		// Aligned with alignRight, as the left boxes are with alignLeft; keep
		// the two in step if either changes.
		s0.position.x = screen.host.alignRight((int)(s0.unitScale * s0.width));
		s0 = new Sprite(screen.host, screen.overlayLayer, screen.resources.getSprite("games/fruitfall/fall_horsehead"), 50, 140);
		s0.pivotY = s0.height * 0.9f;
		// Head, leg and hand pass a fixed unit count times 2 times the host scale instead: at a
		// scale of 1 the head passes 77 * 2 = 154, the leg 72 and the hand 112. The pivot is set
		// before x is replaced.
		s0.position.x = screen.host.alignLeft((int)(77 * 2 * screen.host.getScale()));
		s0 = new Sprite(screen.host, screen.overlayLayer, screen.resources.getSprite("games/fruitfall/fall_pighead"), 750, 140);
		s0.pivotY = s0.height * 0.85f;
		// Same pattern with 50 units, again through alignRight.
		s0.position.x = screen.host.alignRight((int)(50 * 2 * screen.host.getScale()));
		s0 = new Sprite(screen.host, screen.overlayLayer, screen.resources.getSprite("games/fruitfall/fall_horseleg"), 36, 225);
		// Leg and hand pivots sit near one corner: 12% by 10% of the size for the leg, 2% by 0%
		// for the hand.
		s0.pivotX = s0.width * 0.12f;
		s0.pivotY = s0.height * 0.1f;
		s0.position.x = screen.host.alignLeft((int)(36 * 2 * screen.host.getScale()));
		s0 = new Sprite(screen.host, screen.overlayLayer, screen.resources.getSprite("games/fruitfall/fall_horsehand"), 56, 182);
		s0.pivotX = s0.width * 0.02f;
		s0.pivotY = s0.height * 0.00f;
		s0.position.x = screen.host.alignLeft((int)(56 * 2 * screen.host.getScale()));
		s0 = new Sprite(screen.host, screen.overlayLayer, screen.resources.loadSprite("games/fruitfall/fall_wagon", true, true, false), 400, 385);
		// Both wheels use the same fall_wheel texture, placed 22 units either side of the wagon's
		// x of 400.
		s0 = new Sprite(screen.host, screen.overlayLayer, screen.resources.loadSprite("games/fruitfall/fall_wheel", true, true, false), 378, 418);
		s0 = new Sprite(screen.host, screen.overlayLayer, screen.resources.loadSprite("games/fruitfall/fall_wheel", true, true, false), 422, 418);
		s0 = new Sprite(screen.host, screen.overlayLayer, screen.resources.getSprite("games/fruitfall/fall_rail"), 400, 439);
		
		// Fruit and bomb positions are fixed; nothing moves them afterwards, since update is
		// empty.
		new Sprite(screen.host, screen.overlayLayer, screen.resources.getSprite("games/fruitfall/fall_fruit1"), 560, 70);
		new Sprite(screen.host, screen.overlayLayer, screen.resources.getSprite("games/fruitfall/fall_fruit3"), 620, 200);
		new Sprite(screen.host, screen.overlayLayer, screen.resources.getSprite("games/fruitfall/fall_fruit4"), 330, 270);
		new Sprite(screen.host, screen.overlayLayer, screen.resources.getSprite("games/fruitfall/fall_bomb"), 510, 320);
		// The time bar is filled to 0.6; unlike the whack step, no bottomFrame colour is set.
		SplitSliderTrack timeBar = new SplitSliderTrack(screen.host, screen.overlayLayer, screen.resources.loadSprite("games/fruitfall/fall_timebar", true, true, false), null, 395, 441);
		timeBar.setRatio(0.6f);
		screen.game.gameState.helpShownGameFall = true;
	}

	@Override
	public void leave(GameState s, boolean next) {
		screen.overlayLayer.children.clear();
		screen.resources.removeSprite("games/fruitfall/fall_bg");
		screen.resources.removeSprite("games/fruitfall/fall_rail");
		screen.resources.removeSprite("games/fruitfall/fall_timebar");
		screen.resources.removeSprite("games/fruitfall/fall_boxes_left");
		screen.resources.removeSprite("games/fruitfall/fall_boxes_right");
		screen.resources.removeSprite("games/fruitfall/fall_horsehead");
		screen.resources.removeSprite("games/fruitfall/fall_pighead");
		screen.resources.removeSprite("games/fruitfall/fall_horseleg");
		screen.resources.removeSprite("games/fruitfall/fall_horsehand");
		screen.resources.removeSprite("games/fruitfall/fall_wagon");
		screen.resources.removeSprite("games/fruitfall/fall_wheel");
		screen.resources.removeSprite("games/fruitfall/fall_bomb");
		screen.resources.removeSprite("games/fruitfall/fall_expl");
		screen.resources.removeSprite("games/fruitfall/fall_fruit1");
		screen.resources.removeSprite("games/fruitfall/fall_fruit2");
		screen.resources.removeSprite("games/fruitfall/fall_fruit3");
		screen.resources.removeSprite("games/fruitfall/fall_fruit4");
		screen.resources.removeSprite("games/fruitfall/fall_fruit5");
	}

	@Override
	public float getDuration() {
		return -1f;
	}
}
