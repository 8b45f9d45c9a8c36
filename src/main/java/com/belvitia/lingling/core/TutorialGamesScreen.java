/*
 * Builds a static mock of the main game screen on root and holds the six steps that walk through
 * the mini-games. The constructor lays out gears, monitors, bars, an arc gauge and labels with
 * fixed sample values, shifting most x positions by offsetX so the mock stays centred on narrow
 * screens. Each step keeps a reference back to this screen: TutorialGamesStep1 points at the mock
 * through offsetX, while steps 2 to 6 draw their own game scene onto overlayLayer.
 */
package com.belvitia.lingling.core;

/**
 * Interactive help screen for the game.
 * Shows tips with arrows pointing towards different tips.
 */
public class TutorialGamesScreen extends TutorialScreen {
	
	public TutorialGamesScreen(SceneHost host, GameEngine game, ResourceManager resources) {
		super(host, game, resources, game.learnScreen);
		
		// Field initializers run after super() returns and before this body, so all six step
		// fields are already built when they are put into steps, in this order.
		this.steps = new GameState[] {
			gameStep1, gameStep2, gameStep3, gameStep4, gameStep5, gameStep6
		};
		
		title = resources.translate("tutorial_games_title");
		
		// center the offset
		int width = resources.getLogicalWidth();
		// Only narrower screens shift: a width of 640 gives offsetX = -64, moving the mock left to
		// stay centred. Wider screens keep offsetX at 0.
		if (width < 768) {
			// Integer division truncates toward zero: a width of 767 gives (767 - 768) / 2 = 0, so
			// the mock first moves at 766, which gives -1.
			offsetX = (width - 768) / 2;
		}
		
		Sprite back = null;
		
		// create the back screen as in the game
		// ===========================================
		back = new Sprite(host, root, resources.getSprite("test/gear_small"), offsetX + 389, 139);
		back = new Sprite(host, root, resources.getSprite("test/gear_small"), offsetX + 389, 199);
		back = new Sprite(host, root, resources.getSprite("test/gear_big"), offsetX + 396, 393);
		
		// The test button and tiger use fixed x coordinates and do not move with offsetX.
		back = new Sprite(host, root, resources.getSprite("test/test_button_up"), 215, 459);
		back = new Sprite(host, root, resources.loadSprite("extras/tiger", false, true, false), 201, 244);
		
		back = new Sprite(host, root, resources.getSprite("test/monitors"), offsetX + 280, 73);
		back = new Sprite(host, root, resources.getSprite("test/pipes"), offsetX + 753, 245);
		
		back = new Sprite(host, root, resources.getSprite("test/barometer_main"), offsetX + 350, 186);
		back = new Sprite(host, root, resources.getSprite("test/bulbs"), offsetX + 369, 284);
		back = new Sprite(host, root, resources.getSprite("test/machine"), offsetX + 562, 236);
		
		// moving parts
		ArcSprite arc = new ArcSprite(host, root, offsetX + 320, 174, 66, 58, 0xFF0000FF);
		// The gauge shows a 0.6 fill: sweep is 360 * 0.6 = 216 and start is 270 - 216 = 54, so the
		// arc always ends at 270. The colour blend is given the remaining 1 - 0.6 = 0.4.
		arc.startAngle = 270.0f - 360 * 0.6f;
		arc.sweepAngle = 360 * 0.6f;
		arc.frame = ColorUtils.blendFourColors(0xFF40FFFF, 0xFF00FF40, 0xFFFFEE00, 0xFFFF4000, 1 - 0.6f);

		SplitBar bar = new SplitBar(host, root, resources.getSprite("test/red_bar"), null, offsetX + 773, 201);
		bar.setRatio(0.35f);
		
		bar = new SplitBar(host, root, resources.getSprite("test/bonus_gel"), null, offsetX + 748, 240);
		bar.setRatio(1.0f);
		bar.bottomFrame = ColorUtils.blendThreeColors(Game.COLORS[0], Game.COLORS[1], Game.COLORS[2], 1.0f);
		
		back = new Sprite(host, root, resources.getSprite("test/barometer_flash"), offsetX + 320, 176);
		back = new Sprite(host, root, resources.getSprite("test/glass_pipe"), offsetX + 743, 241);
		
		back = new Sprite(host, root, resources.getSprite("test/bulb_glow"), offsetX + 354, 282);
		back = new Sprite(host, root, resources.getSprite("test/bulb_glow"), offsetX + 354, 314);
		
		back = new Sprite(host, root, resources.getSprite("text/x3_sm"), offsetX + 110, 36);
		back.frame = 0xFF80FF40;
		
		// The label texts are literal sample numbers, not values read from game state.
		new Label(host, root, resources.translate("tutorial_learn_word"), offsetX + 563, 45, 292, 62, 0xFFFFFFFF, 32.0f, true, 1, 2, 2);
		new Label(host, root, "13576", offsetX + 322, 34, 100, 44, 0xEEEEDDFF, 32.0f, true, 6, 2, 2);
		new Label(host, root, "23", offsetX + 212, 34, 76, 44, 0xEEFFFF40, 32.0f, true, 6, 2, 2);
		new Label(host, root, "123", offsetX + 334, 110, 76, 44, 0xEE40FF40, 32.0f, true, 6, 2, 2);
	}
	
	/**
	 * Read by TutorialGamesStep1 when it enters, after the constructor has set it; the = 0
	 * initializer runs before the constructor body, so it never overwrites the computed shift.
	 */
	int offsetX = 0;
	
	private GameState gameStep1 = new TutorialGamesStep1(this);
	private GameState gameStep2 = new TutorialGamesStep2(this);
	private GameState gameStep3 = new TutorialGamesStep3(this);
	private GameState gameStep4 = new TutorialGamesStep4(this);
	private GameState gameStep5 = new TutorialGamesStep5(this);
	private GameState gameStep6 = new TutorialGamesStep6(this);
}
