/*
 * Builds a static mock of the learning screen on root, with the tiger, a number badge, the sample
 * word, its answer and the show, good and bad buttons, and holds five steps that explain it.
 * setAnswersVisible switches between the hidden-answer and shown-answer layouts; steps call it
 * from enter, after the constructor has assigned the fields it touches.
 */
package com.belvitia.lingling.core;

/**
 * Interactive help screen for the game.
 * Shows tips with arrows pointing towards different tips.
 */
public class TutorialLearnScreen extends TutorialScreen {
	
	public TutorialLearnScreen(SceneHost host, GameEngine game, ResourceManager resources) {
		super(host, game, resources, game.learnScreen);
		
		this.steps = new GameState[] {
			learnStep1, learnStep2, learnStep3, learnStep4, learnStep5
		};
		
		title = resources.translate("tutorial_learn_title");
		
		// create the back screen as in the game
		// ===========================================
		super.buildMenu(0);
		
		new Sprite(host, root, resources.loadSprite("extras/tiger", false, true, false), 201, 244);

		Sprite s = new Sprite(host, root, resources.getSprite("learn/number"), 434, 68);
		s.frame = 0xBBFFFFFF;
		
		// Both number labels take the number sprite as parent, at x +52 and -52.
		Label l = new Label(host, s, "25", 52, 0, 120, 80, 0xFFFFBBBB, 40.0f, false, 6, 2, 2);
		l.setBorderWidth(host, 2);
		l = new Label(host, s, "50", -52, 0, 120, 80, 0xFFFFFFBB, 40.0f, false, 6, 2, 2);
		l.setBorderWidth(host, 2);
		
		s = new Sprite(host, root, resources.getSprite("board/board_small"), 658, 68);
		s.frame = 0xDDFFFFFF;
		
		s = new Sprite(host, root, resources.getSprite("learn/word"), 534, 170);
		s.frame = 0xBBFFFFFF;
		l = new Label(host, s, resources.translate("tutorial_learn_word"), 0, 0, 400, 80, 0xFFFFBBFF, 36.0f, true, 1, 2, 2);
		l.setBorderWidth(host, 2);
		
		s = new Sprite(host, root, resources.getSprite("learn/word"), 534, 262);
		s.frame = 0xBBFFFFFF;
		// Shows the answer to the sample word: the learned language's "word" from the build's
		// settings.
		answerWord = l = new Label(host, s, this.game.activity.getGameConfig().getDefaultWordType(), 0, 0, 400, 80, 0xFFBBFFFF, 36.0f, true, 1, 2, 2);
		answerWord.setBorderWidth(host, 2);
		
		showButton = s = new Sprite(host, root, resources.getSprite("learn/show"), 534, 396);
		// s is the show button here, so this frame applies to showButton; the good and bad buttons
		// get no frame.
		s.frame = 0x80FFFFFF;
		
		goodButton = s = new Sprite(host, root, resources.getSprite("learn/good"), 434, 396);
		badButton = s = new Sprite(host, root, resources.getSprite("learn/bad"), 634, 396);
	}
	
	/**
	 * The answer word and both buttons follow b and the show button takes the opposite: false
	 * leaves only the show button enabled, true only the other three.
	 */
	void setAnswersVisible(boolean b) {
		answerWord.enabled = b;
		goodButton.enabled = b;
		badButton.enabled = b;
		showButton.enabled = !b;
	}
	
	private Label answerWord;
	private Sprite showButton;
	private Sprite goodButton;
	private Sprite badButton;
	
	/**
	 * Field initializers run before the constructor body, so steps holds built objects. Field
	 * names do not match class names: learnStep2 holds a TutorialLearnStep3 and learnStep3 a
	 * TutorialLearnStep4.
	 */
	private GameState learnStep1 = new TutorialLearnStep1(this);
	private GameState learnStep2 = new TutorialLearnStep3(this);
	private GameState learnStep3 = new TutorialLearnStep4(this);
	private GameState learnStep4 = new LearnTutorialStep5(this);
	private GameState learnStep5 = new LearnTutorialStep6(this);
}
