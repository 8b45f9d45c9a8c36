/*
 * Runs the timed vocabulary quiz scene and its animated machine. setQuestion draws a word pair
 * from the deck and puts the correct translation on one of five answer buttons, and onButtonClick
 * sends each press to onCorrectAnswer or onWrongAnswer using the index packed into the button's
 * zOrder. Correct answers add points, time, level progress and bonus meter. Wrong answers drain
 * the meter or cost one of three bulbs, and running out of bulbs or time ends the round through
 * resetRound. Each update counts down time, drains the meter, animates sparks and arcs, then steps
 * the StateMachine, whose queued sub-states play the on-screen sequences; pickStage hands control
 * to a shuffled mini game stage, and onEnter adds its score back when the scene returns.
 */
package com.belvitia.lingling.core;

import android.graphics.Rect;

import java.util.Random;

/**
 * Quiz screen.  Players score points by answering questions correctly within
 * a time limit, while the machine around the question panel animates with
 * their bonus meter.  Between rounds a randomly chosen mini game stage is
 * played.
 */
public class Game extends MenuScene implements ButtonListener {

    // Inline sub-states
    private final GameState testRunState = new TestRunState(this);
    private final GameState saveResultsState = new SaveResultsState(this);
    /**
     * Every sub-state is built with this scene, so they all act on the fields below. The
     * non-private ones can be reached from elsewhere in the package; the private ones are entered
     * only by this class, for example testRunState in invalidate and saveResultsState in
     * resetRound.
     */
    final GameState scoreRevealState = new ScoreRevealState(this);
    final GameState countdownState = new CountdownState(this);

    final GameState flashState = new FlashState(this);
    final GameState resetSelectionState = new ResetSelectionState(this);
    private final GameState bonusVocalState = new BonusVocalState(this);

    private final GameState showTextState = new ShowTextState(this);
    private final GameState fireworksState = new FireworksState(this);

    final GameState idleState = new IdleState(this);
    final GameState waitForInputState = new WaitForInputState(this);
    private final GameState levelUpState = new LevelUpState(this);
    private final GameState praiseState = new PraiseState(this);
    /**
     * Per-category weights averaged by weightedFactor over deck.countOne to countFour. A deck made
     * only of count-one words scores 1.0; a deck made only of count-three words scores 1.5.
     */
    public final static float[] MULTIPLIERS = {1.0f, 1.2f, 1.5f, 1.3f};

    /**
     * Parallel spark origins read by updateHazards with one shared random index, so boltX and
     * boltY must keep the same length (38 each). Entries 0 to 5 are one point, which makes orange
     * sparks six times as likely as any single white point; setBonusState also fires from entry 5.
     * X gets offsetX added at use; Y does not.
     */
    public int[] boltX = {386, 386, 386, 386, 386, 386, 173, 180, 255, 260, 370, 283, 388, 410, 450, 490, 520, 560, 600, 640, 710, 385, 395, 395, 396, 396, 397, 397, 398, 399, 399, 400, 400, 730, 774, 774, 730, 727};
    public int[] boltY = {168, 168, 168, 168, 168, 168, 10, 50, 17, 45, 10, 60, 23, 10, 10, 10, 10, 10, 10, 10, 10, 112, 100, 120, 150, 165, 190, 210, 260, 290, 315, 375, 400, 400, 380, 352, 158, 273};
    /**
     * Countdowns in scaled seconds, decremented by scale.scale each frame. The first sparks come
     * after 5 units and the first arc after 15; later reloads are 3 to 6 and 30 to 40.
     */
    float boltTimer = 5.0f;
    float arcTimer = 15.0f;

    /**
     * Gel colours blended by meter fill ratio in drainBonus and addBonus; COLORS[0] is also
     * applied directly when the gel is emptied.
     */
    public static final int[] COLORS = {0xdd00ff40, 0xddffee00, 0xddff4000};
    /**
     * Streak bonus steps used by tickBonus, multiplied by 100 and by getMultiplier. With
     * multiplier 1.0, an ordinary completed cycle gives ceil(1.0 * 100 * 3) = 300 points.
     */
    public static final float[] BONUS_STEPS = {3.0f, 10.0f, 25.0f, 100.0f};

    /**
     * Music track sets chosen by level band in playMusic: set 1 for levels 1 to 2, 2 for 3 to 4, 3
     * for 5 to 6, 4 for 7 to 8, and 5 above that.
     */
    private final static String[] MUSIC_1 = {"music_02", "music_03a", "music_03a"};
    private final static String[] MUSIC_2 = {"music_02b", "music_03b", "music_03b"};
    private final static String[] MUSIC_3 = {"music_02c", "music_03c", "music_03c"};
    private final static String[] MUSIC_4 = {"music_03d"};
    private final static String[] MUSIC_5 = {"music_03e"};

    /**
     * Sound handles stay at -1 until the constructor loads them.
     */
    private int rightSoundId = -1;
    private int wrongSoundId = -1;
    private int ticSoundId = -1;
    /**
     * Horizontal shift for machine elements on narrow screens. It is zero at 768 logical units or
     * wider; at 720 it becomes (720 - 768) / 2 = -24.
     */
    int offsetX = 0;
    private float arcElapsed = 0.0f;
    /**
     * While active and no stage is running, update counts down time and drains the meter.
     * invalidate rebuilds the state machine only when this is false. onExit and the back button
     * clear it.
     */
    boolean active = false;
    boolean busy = false;
    boolean gameOver = false;
    /**
     * Set by pickStage and cleared by onEnter; while true, the countdown and meter drain are
     * paused.
     */
    boolean levelRunning = false;
    /**
     * Set by onPause. While true, update returns at once. It is cleared by the popup button or by
     * onBackPressed.
     */
    private boolean popupOpen = false;

    int hitCount = 0;

    /**
     * Raw points from answers, streaks and stages. computeScore turns this into the scaled total.
     */
    int score = 0;
    int finalScore = 0;
    int streakCount = 0;
    /**
     * Seconds remaining in the round. It can dip below zero within one frame before update calls
     * resetRound.
     */
    float timeLeft = 0;
    /**
     * Bulbs still lit. resetCracks sets it to 3 and crackOnce counts it down; reaching 0 in
     * onWrongAnswer ends the round.
     */
    private int cracksLeft = 0;

    /**
     * Correct answers counted toward the next level; advanceProgress levels up at 50.
     */
    int level = 1;
    int levelProgress = 0;
    /**
     * baseMultiplier grows by 0.5 per level and timeScale shrinks by a factor of 0.85. At level 3
     * they are 2.0 and 0.7225.
     */
    float baseMultiplier = 1.0f;
    float timeScale = 1.0f;
    int pointsPerTick = 0;
    float spare = 0.0f;
    /**
     * Set by addBonus when the meter first crosses 750; it changes how the next answer is handled.
     */
    boolean bonusPending = false;

    /**
     * Records whether the meter stood at 750 or more at the last setBonusState or addBonus
     * crossing. This stops the bonus vocal from repeating until the meter falls below 750 again.
     */
    private boolean halfwayReached = false;
    /**
     * Stars earned this run. onStarEarned keeps meterMultiplier at 1 + bonusCount, and
     * setBonusState with resetMulti sets both back.
     */
    int bonusCount = 0;
    /**
     * Meter units on a 0 to 1500 scale; the gel ratio is bonusMeter / 1500.
     */
    float bonusMeter = 0.0f;
    float meterMultiplier = 1.0f;
    /**
     * tickCounter counts correct answers within a 16-answer cycle, and cycle counts completed
     * cycles; resetCounters clears both.
     */
    private int tickCounter = 0;
    int cycle = 0;
    /**
     * correctIndex is 0 to 4 and matches the low bits of the answer button's zOrder. selectedIndex
     * is -1 until an answer is pressed.
     */
    int correctIndex = 0;
    int selectedIndex = 0;
    int inputIndex = 0;
    public float[] bonusScales = {1.5f, 1.5f, 1.5f};
    public float[] bonusDelays = {0.0f, 0.2f, 0.4f};
    /**
     * The machine animations share this ScaleFactor instance; addBonus sets it to 1 to 5 from the
     * meter, and setBonusState sets it back to 1.
     */
    ScaleFactor scale; // Adjusts the speed of the machine animations.
    Random random = new Random();
    /**
     * next() and pickRandom() return the pack index in the high 16 bits and the word index in the
     * low 16 bits; setQuestion splits them apart.
     */
    NumberDeck deck;
    /**
     * Field initialisers run after the superclass constructor returns, so this.game must already
     * be assigned there when this array is built.
     */
    private LevelScene[] stages = {this.game.wheelGame, this.game.electroGame, this.game.whackGame,
            this.game.fruitFallGame, this.game.diamondsScreen};
    /**
     * Holds each stage index twice (10 slots for 5 stages); a byte is enough for each stage index.
     */
    private byte[] stageOrder = new byte[stages.length * 2];
    LevelScene currentStage; // Null if no stage being played
    /**
     * Next slot of stageOrder for pickStage to use; shuffleStages sets it back to 0.
     */
    private int orderIndex;
    private ParticleLayer effectsLayer;
    ParticleLayer spriteLayer;
    ParticleLayer textLayer;
    private ParticleLayer overlayLayer;
    private Sprite gearSmall;
    private Sprite gearSmallRight;
    private Sprite gearBig;
    Sprite testButton;
    ArcSprite gauge;
    SplitBar redBar;
    private SplitBar bonusGel;
    Sprite[] bulbs;
    Sprite[] multiplierImages;
    Sprite bonusImage;
    Sprite x2Image;
    Sprite comboImage;
    Sprite awesomeImage;
    Sprite outstandingImage;
    Sprite outstandingImage2;
    Sprite levelImage;
    Sprite oneImage;
    Sprite nineImage;

    Label questionLabel;
    Button[] answers;
    Sprite[] answerImages;
    String[] answerTexts;
    Label scoreLabel;
    Label timeLabel;
    Label questLabel;
    private Button popupButton;
    private Sprite electrArc;

    private StateMachine stateMachine = new StateMachine();

    public Game(SceneHost host, GameEngine gameEngine,
                ResourceManager resources, PlayerProfile profile) {
        super(host, gameEngine, resources, profile);
        this.deck = new NumberDeck(this, this.random);
        this.scale = new ScaleFactor();

        // shuffleStages uses random and stageOrder, which field initialisation has already set
        // before this body runs.
        shuffleStages();

        offsetX = 0;
        int screenWidth = resources.getLogicalWidth();
        if (screenWidth < 768) {
            offsetX = (screenWidth - 768) / 2;
        }

        // Three clip regions for the base particle layer: region 0 runs from 64 units left of the
        // screen to machine x 400, region 1 from x 720 to 864, and region 2 fills the gap between
        // them but only from y 460 down. Region 2 copies the edges of the other two so the three
        // meet without a gap.
        Rect[] clipRects = new Rect[3];
        clipRects[0] = new Rect(host.getScreenRect());
        clipRects[0].left = host.toPixelX(-64);
        clipRects[0].right = host.toPixelX(400 + offsetX) + host.getScreenRect().left;
        clipRects[1] = new Rect(host.getScreenRect());
        clipRects[1].left = host.toPixelX(720 + offsetX) + host.getScreenRect().left;
        clipRects[1].right = host.toPixelX(864);
        clipRects[2] = new Rect(host.getScreenRect());
        clipRects[2].left = clipRects[0].right;
        clipRects[2].right = clipRects[1].left;
        clipRects[2].top = host.toPixelY(460) + host.getScreenRect().top;
        this.particleLayer.clipRects = clipRects;

        // The sprites below attach to one of these four layers by passing it as their parent;
        // clearFireworks later empties effectsLayer and overlayLayer.
        this.effectsLayer = new ParticleLayer(host, this);
        this.spriteLayer = new ParticleLayer(host, this);
        this.textLayer = new ParticleLayer(host, this);
        this.overlayLayer = new ParticleLayer(host, this);

        this.gearSmall = new Sprite(host, this.effectsLayer,
                resources.getSprite("test/gear_small"), offsetX + 389, 139);
        // Each gear's RotationMotion gets the shared scale, so gears turn faster as the meter
        // fills. The right-hand small gear is given the opposite sign to turn the other way.
        this.gearSmall.animator = new RotationMotion(0, 90, scale);

        this.gearSmallRight = new Sprite(host, this.effectsLayer,
                resources.getSprite("test/gear_small"), offsetX + 389, 199);
        this.gearSmallRight.animator = new RotationMotion(347, -90, scale);

        this.gearBig = new Sprite(host, this.effectsLayer,
                resources.getSprite("test/gear_big"), offsetX + 396, 393);
        this.gearBig.animator = new RotationMotion(0, 60, scale);

        this.testButton = new Sprite(host, this,
                resources.getSprite("test/test_button_up"), 215, 459);

        new Sprite(host, this.effectsLayer,
                resources.getSprite("test/monitors"), offsetX + 280, 73);

        new Sprite(host, this.effectsLayer,
                resources.getSprite("test/pipes"), offsetX + 753, 245);

        new Sprite(host, this.effectsLayer,
                resources.getSprite("test/barometer_main"), offsetX + 350, 186);

        new Sprite(host, this.effectsLayer,
                resources.getSprite("test/bulbs"), offsetX + 369, 284);

        new Sprite(host, this.effectsLayer,
                resources.getSprite("test/machine"), offsetX + 562, 236);

        // updateGauge sets this wedge's angles, colour and visibility from the remaining seconds.
        this.gauge = new ArcSprite(host, this.effectsLayer,
                offsetX + 320, 174, 66, 58, 0xff0000ff);

        this.redBar = new SplitBar(host, this.effectsLayer,
                resources.getSprite("test/red_bar"), null, offsetX + 773, 201);
        // Both bars start empty; advanceProgress fills the red bar and addBonus and drainBonus
        // fill the gel.
        this.redBar.setRatio(0);

        this.bonusGel = new SplitBar(host, this.effectsLayer,
                resources.getSprite("test/bonus_gel"), null, offsetX + 748, 240);
        this.bonusGel.setRatio(0);

        new Sprite(host, this.effectsLayer,
                resources.getSprite("test/barometer_flash"), offsetX + 320, 176);

        new Sprite(host, this.effectsLayer,
                resources.getSprite("test/glass_pipe"), offsetX + 743, 241);

        // Bulbs sit at y 250, 282 and 314. crackOnce turns them off from the highest index down,
        // so the first crack removes the one at 314.
        bulbs = new Sprite[3];
        for (int i = 0; i < 3; i++) {
            bulbs[i] = new Sprite(host, this.spriteLayer,
                    resources.getSprite("test/bulb_glow"), offsetX + 354, 250 + i * 32);
        }

        // x2 to x5 images; onStarEarned shows only entry bonusCount - 1, so one star shows x2,
        // which matches meterMultiplier 2.
        multiplierImages = new Sprite[4];
        multiplierImages[0] = new Sprite(host, this.spriteLayer,
                resources.loadSprite("text/x2_sm", false, true, false), offsetX + 110, 36);
        multiplierImages[0].frame = 0xff40ccff;

        multiplierImages[1] = new Sprite(host, this.spriteLayer,
                resources.loadSprite("text/x3_sm", false, true, false), offsetX + 110, 36);
        multiplierImages[1].frame = 0xff80ff40;

        multiplierImages[2] = new Sprite(host, this.spriteLayer,
                resources.loadSprite("text/x4_sm", false, true, false), offsetX + 110, 36);
        multiplierImages[2].frame = 0xffff8040;

        multiplierImages[3] = new Sprite(host, this.spriteLayer,
                resources.loadSprite("text/x5_sm", false, true, false), offsetX + 110, 36);
        multiplierImages[3].frame = 0xffff40cc;

        // Overlay texts all start hidden and are shown only when turned on elsewhere.
        this.bonusImage = new Sprite(host, this.overlayLayer,
                resources.getSprite("text/bonus"), 400, 240);
        this.bonusImage.enabled = false;
        this.bonusImage.frame = 0xffffaa00;

        this.x2Image = new Sprite(host, this.overlayLayer,
                resources.loadSprite("text/x2", false, true, false), 400, 240);
        this.x2Image.enabled = false;
        this.x2Image.frame = 0xffffaa00;

        this.comboImage = new Sprite(host, this.overlayLayer,
                resources.loadSprite("text/combo", false, true, false), 400, 240);
        this.comboImage.enabled = false;

        this.awesomeImage = new Sprite(host, this.overlayLayer,
                resources.loadSprite("text/awesome", false, true, false), 400, 240);
        this.awesomeImage.enabled = false;

        this.outstandingImage = new Sprite(host, this.overlayLayer,
                resources.loadSprite("text/outstanding", false, true, false), 400, 240);
        this.outstandingImage.enabled = false;

        this.outstandingImage2 = new Sprite(host, this.overlayLayer,
                resources.loadSprite("text/outstanding", false, true, false), 400, 240);
        this.outstandingImage2.enabled = false;

        this.levelImage = new Sprite(host, this.overlayLayer,
                resources.loadSprite("text/level", false, true, false), 400, 240);
        this.levelImage.enabled = false;

        this.oneImage = new Sprite(host, this.overlayLayer,
                resources.loadSprite("text/_1", false, true, false), 400, 240);
        this.oneImage.enabled = false;

        this.nineImage = new Sprite(host, this.overlayLayer,
                resources.loadSprite("text/_9", false, true, false), 400, 240);
        this.nineImage.enabled = false;

        this.questionLabel = new Label(host, this.textLayer,
                "QUESTION_TEXT", offsetX + 563, 45, 292, 62);
        this.questionLabel.shadowDx = 2;
        this.questionLabel.shadowDy = 2;
        this.questionLabel.fontSize = 1;
        this.questionLabel.size = 32;
        this.questionLabel.shadowed = true;
        this.questionLabel.color = 0xffffffff;
        this.questionLabel.setBorderWidth(host, 2);
        // Five buttons, images and texts kept in step by index; setQuestion's nextInt(5) and the
        // zOrder decoding depend on that count.
        this.answers = new Button[5];
        this.answerImages = new Sprite[5];
        this.answerTexts = new String[5];
        for (int i = 0; i < 5; i++) {
            createAnswer(i);
        }

        scoreLabel = new Label(host, this.spriteLayer,
                "total_score", offsetX + 322, 34, 100, 44);
        this.scoreLabel.color = 0xeeeeddff;
        this.scoreLabel.shadowDx = 2;
        this.scoreLabel.shadowDy = 2;
        this.scoreLabel.fontSize = 6;
        this.scoreLabel.shadowed = true;
        this.scoreLabel.setBorderWidth(host, 2);

        this.timeLabel = new Label(host, this.spriteLayer,
                "time_left", offsetX + 212, 34, 76, 44);
        this.timeLabel.color = 0xee40ff40;
        this.timeLabel.shadowDx = 2;
        this.timeLabel.shadowDy = 2;
        this.timeLabel.fontSize = 6;
        this.timeLabel.shadowed = true;
        this.timeLabel.setBorderWidth(host, 2);

        this.questLabel = new Label(host, this.spriteLayer,
                "quest_score", offsetX + 334, 110, 76, 44);
        this.questLabel.color = 0xee40ff40;
        this.questLabel.shadowDx = 2;
        this.questLabel.shadowDy = 2;
        this.questLabel.fontSize = 6;
        this.questLabel.shadowed = true;
        this.questLabel.setBorderWidth(host, 2);

        // Hidden until updateHazards starts an arc, which then steps it through four frames.
        this.electrArc = new Sprite(host, this.overlayLayer,
                resources.getSprite("test/electr_anim1"), offsetX + 390, 240);
        this.electrArc.enabled = false;

        this.rightSoundId = resources.loadSound("sfx/right_01");
        this.wrongSoundId = resources.loadSound("sfx/wrong");
        this.ticSoundId = resources.loadSound("sfx/tic_tac");

        // Stays disabled until onResume enables it; a click on it closes the pause popup in
        // onButtonClick.
        this.popupButton = new Button(host, this,
                resources.getSprite("menu/menu_2"), resources.getSprite("menu/menu_2a"), 400, 240);
        this.popupButton.animator = new ColorFade(1.5f, 1.011f, 1.051f, 0xffffffff, 0xffffffff);
        this.popupButton.listener = this;
        this.popupButton.enabled = false;
    }

    /**
     * Calculates the current total score.
     */
    final int computeScore() {
        // Multiplies raw score by deck size, achievement and word-category factors and rounds up.
        // For example, score 1000 with 500 words, achievement factor 1 and weighting 1 gives
        // ceil(1000 * 0.5) = 500.
        return (int) (Math.ceil((double) this.score *
                sizeFactor() * achievementFactor() * weightedFactor()));
    }

    /**
     * Handles a correct answer.
     */
    private void onCorrectAnswer() {
        // Records the pressed button before switching, so the reset-selection sub-state sees which
        // answer was chosen.
        this.selectedIndex = this.correctIndex;
        this.stateMachine.transitionTo(this.resetSelectionState);

        if (!this.bonusPending) {
            this.score += this.pointsPerTick;
            // Each correct answer adds 3 seconds,
            // shortened by the level's time scale.
            this.timeLeft += scaleTime(3);
            this.scoreLabel.text = String.valueOf(this.score);
            updateTimeLabel(this.timeLeft, this.timeLeft);

            // advanceProgress may call nextLevel, which raises baseMultiplier before tickBonus
            // computes any streak points below.
            advanceProgress();
            addBonus();
        } else {
            this.stateMachine.enqueue(this.showTextState);
        }

        // The streak is counted whether or not bonusPending diverted this answer.
        tickBonus();
        // base pitch is 1.0 plus bonusMeter/1500 * 0.666 (2/3).
        float pitch = 1.0f + 0.666f * this.bonusMeter / 1500.0f;
        this.resources.playSoundAt(this.rightSoundId, 1.0f, pitch);
    }

    /**
     * Plays the music appropriate for the current level.
     */
    private void playMusic() {
        // Only a not-yet-active game at levels 1 to 2 passes music_01 as the first argument; every
        // other branch passes null.
        if (this.level <= 2 && !this.active) {
            this.resources.playMusic("music_01", MUSIC_1, true);
        } else if (this.level <= 2) {
            this.resources.playMusic(null, MUSIC_1, true);
        } else if (this.level <= 4) {
            this.resources.playMusic(null, MUSIC_2, true);
        } else if (this.level <= 6) {
            this.resources.playMusic(null, MUSIC_3, true);
        } else if (this.level <= 8) {
            this.resources.playMusic(null, MUSIC_4, true);
        } else {
            this.resources.playMusic(null, MUSIC_5, true);
        }
    }

    /**
     * Fills the stage order with every stage twice and shuffles it.
     */
    private void shuffleStages() {
        // Writes stage i into slots 2i and 2i+1, then swaps each slot with a random one. Each run
        // of ten picks plays every stage exactly twice in random order.
        this.orderIndex = 0;
        for (int i = 0; i < this.stages.length; i++) {
            this.stageOrder[i * 2 + 0] = (byte) i;
            this.stageOrder[i * 2 + 1] = (byte) i;
        }
        for (int i = 0; i < this.stageOrder.length; i++) {
            int j = this.random.nextInt(this.stageOrder.length);
            byte tmp = this.stageOrder[i];
            this.stageOrder[i] = this.stageOrder[j];
            this.stageOrder[j] = tmp;
        }
    }

    /**
     * Modifies a time value based on the current level.
     */
    float scaleTime(float secs) {
        // Shortens durations as levels rise: 5 seconds at timeScale 0.85 becomes 4.25.
        return this.timeScale * secs;
    }

    /**
     * Updates the countdown label and plays its ticking sounds.
     */
    void updateTimeLabel(float newTime, float oldTime) {
        // Adding 0.5 before flooring rounds half up, so 9.5 shows 10 and 9.49 shows 9. Comparing
        // the new and old rounded values means sounds play once per whole second, not every frame.
        int newInt = (int) Math.floor(newTime + 0.5f);
        int oldInt = (int) Math.floor(oldTime + 0.5f);

        // Values of 0 or below show 0, and values over 99 show an infinity sign.
        if (newInt <= 0) {
            this.timeLabel.text = "0";
        } else if (newInt > 99) {
            this.timeLabel.text = String.valueOf('∞');
        } else {
            this.timeLabel.text = String.valueOf(newInt);
        }
        // Colour bands: 60 and up, 30 to 59, 10 to 29, and below 10.
        if (newInt >= 60) {
            this.timeLabel.color = 0xee40ffff;
        } else if (newInt >= 30) {
            this.timeLabel.color = 0xee40ff40;
        } else if (newInt >= 10) {
            this.timeLabel.color = 0xeeffff40;
        } else {
            this.timeLabel.color = 0xeeff4040;
        }
        // Below 10, a pulsing ColorFade is created once and then reused. It is removed once time
        // is back at 10 or more.
        if (newInt < 10) {
            if (this.timeLabel.animator == null) {
                this.timeLabel.animator = new ColorFade(0.5f, 1, 1, 0xeeffdddd, 0xeeff4040);
            }
            // Each new whole second plays a tick, and reaching 0 plays the wrong sound once. When
            // newTime equals oldTime, as in onCorrectAnswer, no sound plays.
            if (newInt != oldInt) {
                if (newInt > 0) {
                    this.resources.playSound(this.ticSoundId);
                } else if (newInt == 0) {
                    this.resources.playSound(this.wrongSoundId);
                }
            }
        } else if (this.timeLabel.animator != null) {
            this.timeLabel.animator = null;
        }
    }

    /**
     * Creates an answer button.
     */
    private void createAnswer(int index) {
        // Buttons stack 74 units apart from y 130, so index 4 sits at y 426; the answer image
        // shares the button's position.
        Texture bg = this.resources.getSprite("test/answer_glow");
        this.answers[index] = new Button(host, this.textLayer, bg, bg, offsetX + 563, 130 + 74 * index);
        this.answers[index].disabledFrame = 0xdda0ffff;
        this.answers[index].normalFrame = 0;
        this.answers[index].holdMode = true;
        // Bit 0x10000 marks this as an answer button, and the low 16 bits carry its index.
        // onButtonClick decodes both from zOrder.
        this.answers[index].zOrder = 0x10000 | index;
        this.answers[index].listener = this;
        this.answers[index].holdDelay = 0;
        this.answers[index].normalLabel = new Label(host, this.answers[index],
                "Answer" + (index + 1), 0, 0, 292, 57);
        this.answers[index].normalLabel.shadowDx = 2;
        this.answers[index].normalLabel.shadowDy = 2;
        this.answers[index].normalLabel.fontSize = 1;
        this.answers[index].normalLabel.size = 32;
        this.answers[index].normalLabel.shadowed = true;
        this.answers[index].normalLabel.color = 0xff000000;
        this.answers[index].disabledLabel = new Label(host, this.answers[index],
                "Answer" + (index + 1), 0, 0, 292, 57);
        this.answers[index].disabledLabel.shadowDx = 2;
        this.answers[index].disabledLabel.shadowDy = 2;
        this.answers[index].disabledLabel.fontSize = 1;
        this.answers[index].disabledLabel.size = 32;
        this.answers[index].disabledLabel.shadowed = true;
        this.answers[index].disabledLabel.color = 0;

        this.answerImages[index] = new Sprite(host, spriteLayer,
                bg, offsetX + 563, 130 + 74 * index);
    }

    /**
     * Emits bubbles from the specified point.
     */
    void spawnBubbles(int x, int y, int count) {
        // Bubbles start within 5 units of the point and rise, since gravity is negative and vy is
        // -10 to -25. They live 0.5 to 1.5 seconds.
        Texture frame = this.resources.getSprite("fx/bubble");
        for (int i = 0; i < count; i++) {
            Particle p = this.overlayLayer.spawnParticle(frame,
                    host.toPixelX((int) (x - 5 + 10 * this.random.nextFloat())),
                    host.toPixelY((int) (y - 5 + 10 * this.random.nextFloat())), 0);
            p.scale = 1.0f;
            p.spin = 0;
            p.gravity = -20;
            p.vx = 0;
            p.vy = -10 - 15 * this.random.nextFloat();
            p.startColor = 0x60ffffff;
            p.endColor = 0x80ffffff;
            p.blendColor = 0x00ffffff;
            p.lifetime = 0.5f + this.random.nextFloat();
        }
    }

    /**
     * Emits smoke from the specified point.
     */
    final void spawnSmoke(int x, int y, int count, float vx, float vy) {
        // Smoke has a random start angle and spin of -180 to 180. vx and vy are each the given
        // value plus -40 to 40, and it lives 1 to 2 seconds.
        Texture frame = this.resources.getSprite("fx/smoke");
        for (int i = 0; i < count; i++) {
            Particle p = this.effectsLayer.spawnParticle(frame,
                    host.toPixelX(x), host.toPixelY(y), 360 * this.random.nextFloat());
            p.scale = 1.0f + this.random.nextFloat() * 0.25f;
            p.spin = 180 - 360 * this.random.nextFloat();
            p.gravity = 0;
            p.vx = 40 + vx - 80 * this.random.nextFloat();
            p.vy = 40 + vy - 80 * this.random.nextFloat();
            p.startColor = 0xccffffff;
            p.endColor = 0xccffffff;
            p.blendColor = 0x00ffffff;
            p.lifetime = 1 + this.random.nextFloat();
        }
    }

    /**
     * Spawns sparks from the specified position.
     */
    final void spawnSparks(int x, int y, int startColor, int endColor, int count, float vx, float vy) {
        // Sparks spread from vx - 50 to vx + 50 and rise up to 50 faster than vy before gravity 80
        // pulls them back. The blend colour keeps endColor's RGB with zero alpha.
        Texture frame = this.resources.getSprite("fx/spark");
        for (int i = 0; i < count; i++) {
            Particle s = this.overlayLayer.spawnParticle(frame,
                    host.toPixelX(x), host.toPixelY(y), 0);
            s.scale = 1.0f;
            s.spin = 0;
            s.gravity = 80;
            s.vx = 50 + vx - 100 * this.random.nextFloat();
            s.vy = vy - 50 * this.random.nextFloat();
            s.startColor = startColor;
            s.endColor = endColor;
            s.blendColor = 0x00ffffff & endColor;
            s.lifetime = 1.0f + this.random.nextFloat();
        }
    }

    /**
     * Places a question and answers on the screen.
     */
    void setQuestion(boolean primaryFirst) {
        // Splits the deck entry into pack and word index.
        int index = this.deck.next();
        int packIndex = index >> 16;
        index &= 0xffff;
        LangPack[] firstPack, secondPack;
        // primaryFirst decides which language's words go on the answers; the question shows the
        // word from the other pack.
        if (primaryFirst) {
            firstPack = this.progress.packKeysPrimary;
            secondPack = this.progress.packKeysSecondary;
        } else {
            firstPack = this.progress.packKeysSecondary;
            secondPack = this.progress.packKeysPrimary;
        }
        String firstWord = firstPack[packIndex].getWord(index);
        String secondWord = secondPack[packIndex].getWord(index);
        this.selectedIndex = -1;
        this.correctIndex = this.random.nextInt(5);
        this.questionLabel.text = secondWord;
        this.answerTexts[this.correctIndex] = firstWord;
        // Every button is blanked and hidden here, while answerTexts keeps the words for the five
        // positions.
        for (int i = 0; i < 5; i++) {
            this.answers[i].setText("");
            this.answers[i].visible = false;
            this.answers[i].normalFrame = 0x00000000;
            this.answers[i].disabledLabel.color = 0;
            if (i == this.correctIndex) {
                continue;
            }
            boolean unique = false;
            // Draws random entries until one differs from the correct pair in both languages and
            // its answer word is not on an earlier button. Comparing only earlier slots is enough
            // because later ones are not yet filled for this question.
            while (!unique) {
                index = this.deck.pickRandom();
                packIndex = index >> 16;
                index &= 0xffff;
                String extraFirst = firstPack[packIndex].getWord(index);
                String extraSecond = secondPack[packIndex].getWord(index);
                if (!extraFirst.equals(firstWord) &&
                        !extraSecond.equals(secondWord)) {
                    unique = true;
                    // Check if the (unique) words have been already used.
                    for (int j = 0; j < i; j++) {
                        if (extraFirst.equals(this.answerTexts[j])) {
                            unique = false;
                        }
                    }
                    if (unique) {
                        this.answerTexts[i] = extraFirst;
                    }
                }
            }
        }
    }

    /**
     * Updates the bonus gel panel and the multiplier images.
     */
    void setBonusState(boolean drained, boolean resetMulti, float meterAmt) {
        // bonusMeter takes meterAmt as given, even when drained empties the gel display. In
        // onWrongAnswer with a meter of 800, the meter keeps 300 while the gel shows 0 until the
        // next drainBonus redraws it.
        float oldMeter = this.bonusMeter;
        this.halfwayReached = (meterAmt >= 750);
        this.bonusMeter = meterAmt;
        // Reset the multiplier images.
        if (resetMulti) {
            for (int i = 0; i < this.multiplierImages.length; i++) {
                this.multiplierImages[i].enabled = false;
            }
            // The pet clip plays only when stars were actually lost.
            if (this.bonusCount > 0) {
                this.pet.startClip(3, false, true);
            }
            this.meterMultiplier = 1.0f;
            this.bonusCount = 0;
        }
        // Reset gel panel and machine speed.
        if (drained) {
            this.bonusGel.setRatio(0);
            this.bonusGel.bottomFrame = COLORS[0];
            this.scale.scale = 1.0f;
            // Sparks from bolt point 5 mark the draining only if the meter held anything before.
            if (oldMeter > 0) {
                spawnSparks(this.boltX[5] + offsetX, this.boltY[5],
                        0xffffffcc, 0xffff8000, 18, -80, -20);
            }
        }
    }

    /**
     * Updates the expanding wedge gauge.
     */
    void updateGauge(float seconds) {
        // end is the share of a scaled 5 seconds left. The wedge always ends at 270 degrees and
        // grows backward from there: 2.5 seconds at timeScale 1 gives start 90 and sweep 180. The
        // colour blend uses 1 - end.
        float end = seconds / scaleTime(5);
        this.gauge.startAngle = 270 - 360 * end;
        this.gauge.sweepAngle = 360 * end;
        this.gauge.enabled = (seconds > 0);
        this.gauge.frame = ColorUtils.blendFourColors(0xff40ffff, 0xff00ff40,
                0xffffee00, 0xffff4000, 1 - end);
    }

    /**
     * Handles an incorrect answer.
     */
    void onWrongAnswer(int index) {
        // Any wrong answer breaks the streak.
        resetCounters();
        this.selectedIndex = index;
        this.stateMachine.transitionTo(this.resetSelectionState);
        if (!this.bonusPending) {
            // Penalty order: with meter or stars present, lose 500 meter units (800 becomes 300,
            // 400 becomes 0) and all stars; only with both at zero does a bulb crack.
            if (this.bonusMeter > 0 || this.bonusCount > 0) {
                if (this.bonusMeter > 500) {
                    this.bonusMeter -= 500;
                    setBonusState(true, true, this.bonusMeter);
                } else {
                    setBonusState(true, true, 0);
                }
            } else {
                crackOnce();
            }
            // This also runs after a meter penalty, but cracksLeft changes only through crackOnce.
            if (this.cracksLeft == 0) {
                resetRound();
            }
        }
        // A wrong answer while bonusPending costs nothing but still clears the pending bonus.
        this.bonusPending = false;
        this.resources.playSound(this.wrongSoundId);
    }

    /**
     * Subtracts amount from the bonus meter.
     */
    void drainBonus(float seconds) {
        // 25 units per second, so a full 1500 meter empties in 60 seconds; it stops at zero.
        this.bonusMeter -= 25 * seconds;
        if (this.bonusMeter <= 0) {
            this.bonusMeter = 0;
        }
        float end = this.bonusMeter / 1500;
        this.bonusGel.setRatio(end);
        this.bonusGel.bottomFrame = ColorUtils.blendThreeColors(COLORS[0], COLORS[1], COLORS[2], end);
    }

    /**
     * Animates electrical bolts and arcs.
     */
    private void updateHazards(float seconds) {
        // Arcs cycle between four frames at 100ms interval.
        if (this.electrArc.enabled) {
            this.arcElapsed += seconds;
            if (this.arcElapsed > 0.4f) {
                this.electrArc.enabled = false;
            } else if (this.arcElapsed > 0.3f) {
                this.electrArc.image = this.resources.getSprite("test/electr_anim4");
            } else if (this.arcElapsed > 0.2f) {
                this.electrArc.image = this.resources.getSprite("test/electr_anim3");
            } else if (this.arcElapsed > 0.1f) {
                this.electrArc.image = this.resources.getSprite("test/electr_anim2");
            }
        }
        // Elapse is adjusted by scale and increases when the player is successful.
        this.boltTimer -= this.scale.scale * seconds;
        if (this.boltTimer < 0) {
            this.boltTimer = 3 + random.nextFloat() * 3;
            // Indexes 0 to 5 share one point, so the orange branch is chosen 6 times in 38.
            int index = this.random.nextInt(this.boltX.length);
            if (index < 6) { // orange bolt
                spawnSparks(this.boltX[index] + offsetX, this.boltY[index], 0xffffffcc, 0xffff8000, 18, -80, -20);
            } else { // white bolt
                spawnSparks(this.boltX[index] + offsetX, this.boltY[index], 0xffeeeeff, 0xffccccff, 12, 0, 0);
            }
        }
        this.arcTimer -= this.scale.scale * seconds;
        // Each arc restarts the four-frame sequence from frame 1 and its 0.4-second timer.
        if (this.arcTimer < 0) {
            this.arcTimer = 30 + 10 * this.random.nextFloat();
            this.resources.playEffect("sfx/electricity");
            this.arcElapsed = 0.0f;
            this.electrArc.image = this.resources.getSprite("test/electr_anim1");
            this.electrArc.enabled = true;
        }
    }

    /**
     * Combines level and star multipliers. At level 2 (1.5) with one star (2.0), the result is
     * 3.0.
     */
    final float getMultiplier() {
        return (this.meterMultiplier * this.baseMultiplier);
    }

    /**
     * Ends the current quiz round and starts a new one;
     */
    private void resetRound() {
        // Drops queued sub-states so the round end is not delayed. If a countdown, flash or score
        // reveal is running, it switches to resetSelectionState first, then queues
        // saveResultsState to follow. Timeout, losing the last bulb and the back button all end
        // rounds this way.
        this.stateMachine.clearQueue();
        if (this.stateMachine.getCurrent() == this.countdownState ||
                this.stateMachine.getCurrent() == this.flashState ||
                this.stateMachine.getCurrent() == this.scoreRevealState) {
            this.stateMachine.transitionTo(this.resetSelectionState);
        }
        this.stateMachine.enqueue(this.saveResultsState);
    }

    /**
     * Picks the next randomly-chosen stage and begins
     * playing it.
     */
    final void pickStage() {
        int helpMode = 0;
        boolean shown = false;
        // Takes the next shuffled stage. After the tenth pick, shuffleStages refills the order and
        // sets orderIndex back to 0.
        this.currentStage = this.stages[this.stageOrder[this.orderIndex]];
        if (++this.orderIndex >= this.stageOrder.length) {
            shuffleStages();
        }
        // Pauses the quiz countdown and meter drain until onEnter clears it on return.
        this.levelRunning = true;
        this.currentStage.startLevel(this.score, this.level, this.bonusCount);

        // Each stage has its own help flag and tutorial mode; the checks are exclusive because
        // currentStage matches at most one.
        if (this.currentStage == this.game.wheelGame) {
            shown = this.progress.helpShownGameSpin;
            helpMode = 1;
        }
        if (this.currentStage == this.game.diamondsScreen) {
            shown = this.progress.helpShownGameDiamonds;
            helpMode = 2;
        }
        if (this.currentStage == this.game.whackGame) {
            shown = this.progress.helpShownGameWhack;
            helpMode = 3;
        }
        if (this.currentStage == this.game.fruitFallGame) {
            shown = this.progress.helpShownGameFall;
            helpMode = 4;
        }
        if (this.currentStage == this.game.electroGame) {
            shown = this.progress.helpShownGameElectro;
            helpMode = 5;
        }
        // A stage whose help was never shown goes through the gamesTutorial first, configured
        // with the stage's help mode; otherwise the stage opens directly.
        if (shown) {
            this.host.transition(this.currentStage, 0.5f, 0, 3);
        } else {
            this.game.gamesTutorial.setRange(helpMode, helpMode + 1, this.currentStage);
            this.host.transition(this.game.gamesTutorial, 0.5f, 0, 3);
        }
    }

    /**
     * Resets the number of cracks.
     */
    final void resetCracks() {
        // Three lives, one per bulb.
        this.cracksLeft = 3;
        for (int i = 0; i < 3; i++) {
            this.bulbs[i].enabled = true;
        }
    }

    /**
     * Shows a single crack.
     */
    private void crackOnce() {
        // Decrements before indexing, so the bulb at index cracksLeft goes out and sparks start at
        // its y.
        this.cracksLeft--;
        this.bulbs[this.cracksLeft].enabled = false;
        spawnSparks(offsetX + 354, 250 + this.cracksLeft * 32,
                0xffffddaa, 0xccffcc40, 15, -50, 0);
        this.resources.playEffect("sfx/crack");
        // Skips the pet clip on the last crack, when onWrongAnswer ends the round instead.
        if (this.cracksLeft > 0) {
            this.pet.startClip(3, false, true);
        }
    }

    /**
     * Increases the meter by 120.
     */
    private void addBonus() {
        // +120 per scoring answer: from empty, the 7th reaches 840 and crosses 750, and the 13th
        // reaches 1560, which is full.
        this.bonusMeter += 120;
        float end = this.bonusMeter / 1500;
        this.bonusGel.setRatio(end);
        this.bonusGel.bottomFrame = ColorUtils.blendThreeColors(COLORS[0], COLORS[1], COLORS[2], end);
        // Machine speed rises with fill: ratio 0.4 (meter 600) gives scale 2.6, and a full meter
        // gives 5.
        this.scale.scale = 1.0f + 4.0f * end;
        // Nothing here caps the meter at 1500; the fireworks and idle sub-states are queued to
        // follow.
        if (this.bonusMeter >= 1500) {
            this.stateMachine.enqueue(this.fireworksState);
            this.stateMachine.enqueue(this.idleState);
        } else if (this.bonusMeter >= 750) {
            // The bonus round is offered at most once per crossing and only while fewer than four
            // stars are held, matching the four multiplier images.
            if (!this.halfwayReached && this.bonusCount < 4) {
                // While bonusPending is set, a correct answer scores nothing and shows text, and a
                // wrong answer costs nothing; onStarEarned and onWrongAnswer clear it.
                this.bonusPending = true;
                this.halfwayReached = true;
                this.stateMachine.enqueue(this.bonusVocalState);
            }
        }
    }

    /**
     * Updates the score and play effects when a star is earned.
     */
    final void onStarEarned() {
        // Each star adds 1 to meterMultiplier, so the first star doubles getMultiplier.
        this.bonusCount++;
        this.meterMultiplier += 1;
        this.bonusPending = false;
        for (int i = 0; i < this.multiplierImages.length; i++) {
            this.multiplierImages[i].enabled = (i == this.bonusCount - 1);
        }
        this.pet.startClip(2, false, true);
    }

    /**
     * Removes the smoke and bubbles left by the fireworks.
     */
    final void clearFireworks() {
        // Empties the whole of both layers, so sparks and other particles on them go as well.
        this.effectsLayer.particles.clear();
        this.overlayLayer.particles.clear();
    }

    /**
     * Resets the length of the red bar.
     */
    final void resetRedBar() {
        this.redBar.setRatio(0.0f);
    }

    /**
     * Advances the level progress shown by the red bar.
     */
    private void advanceProgress() {
        this.levelProgress++;
        // The bar shows progress / 49, so it is full at the 49th answer, and the 50th triggers
        // nextLevel. The bar itself is emptied by resetRedBar, not here.
        this.redBar.setRatio(this.levelProgress / 49.0f);

        if (this.levelProgress >= 50) {
            nextLevel();
            stateMachine.enqueue(this.levelUpState);
        }
    }

    /**
     * Advances to the next level.
     */
    private void nextLevel() {
        // Level 2 brings baseMultiplier 1.5 and timeScale 0.85; each level shortens added time and
        // the gauge span.
        this.level++;
        this.levelProgress = 0;
        this.baseMultiplier += 0.5f;
        this.timeScale *= 0.85f;

        playMusic(); // Play new level music.
        this.pet.startClip(2, false, true);
        this.game.achievementManager.onLevel(this.level);
    }

    /**
     * Resets the streak counters.
     */
    final void resetCounters() {
        // Called by onWrongAnswer so any mistake restarts the streak.
        this.tickCounter = 0;
        this.cycle = 0;
    }

    /**
     * Counts correct answers in a row and awards streak bonus points.
     */
    private void tickBonus() {
        // After a 24th cycle has been paid, the next call starts cycles again from 0.
        if (this.cycle >= 24) {
            this.cycle = 0;
        }
        this.tickCounter++;
        int streakPoints = 0;
        // Every 16 answers in a row completes a cycle. Cycle 4 pays step 10, cycles 12 and up pay
        // 25, cycle 24 pays 100, and all others pay 3. For example, 64 answers in a row at
        // multiplier 1 give cycle 4 and 1000 points.
        if (this.tickCounter >= 16) {
            this.tickCounter = 0;
            this.cycle++;
            this.stateMachine.enqueue(this.praiseState);
            if (this.cycle >= 24) {
                streakPoints = (int) Math.ceil(getMultiplier() * 100 * BONUS_STEPS[3]);
            } else if (this.cycle >= 12) {
                streakPoints = (int) Math.ceil(getMultiplier() * 100 * BONUS_STEPS[2]);
            } else if (this.cycle == 4) {
                streakPoints = (int) Math.ceil(getMultiplier() * 100 * BONUS_STEPS[1]);
            } else {
                streakPoints = (int) Math.ceil(getMultiplier() * 100 * BONUS_STEPS[0]);
            }
            this.pet.startClip(2, false, true);
        }
        // The achievement manager hears the current cycle after every correct answer, not only
        // when a cycle completes.
        this.game.achievementManager.onCombo(this.cycle);
        // streakPoints stays 0 unless a cycle completed, so most calls leave the score as it is.
        this.score = streakPoints + this.score;
    }

    final float sizeFactor() {
        // Linear up to 1000 words and square-root above: 250 words give 0.25, and 4000 give 2.0;
        // an empty deck gives 0.
        if (this.deck.size <= 1000) {
            return (this.deck.size / 1000.0f);
        } else {
            return (float) (Math.sqrt(this.deck.size / 1000.0));
        }
    }

    final float achievementFactor() {
        return this.game.achievementManager.getMultiplier();
    }

    final float weightedFactor() {
        // Averages the category weights over the deck size; an empty deck returns 1 instead of
        // dividing by zero. For example, 500 count-one and 500 count-three words give (500 + 750)
        // / 1000 = 1.25.
        if (this.deck.size == 0) {
            return 1.0f;
        } else {
            return (MULTIPLIERS[0] * this.deck.countOne +
                    MULTIPLIERS[1] * this.deck.countTwo +
                    MULTIPLIERS[2] * this.deck.countThree +
                    MULTIPLIERS[3] * this.deck.countFour) / this.deck.size;
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // Only an inactive game is rebuilt: the deck is reset and the queue cleared, and
        // testRunState runs with scoreRevealState queued after it. Music is restarted on every
        // call.
        if (!this.active) {
            this.deck.reset();
            this.stateMachine.clearQueue();
            this.stateMachine.transitionTo(null);
            this.stateMachine.transitionTo(this.testRunState);
            this.stateMachine.enqueue(this.scoreRevealState);
        }
        playMusic();
    }

    /**
     * The whole loop, including hazards and sub-states, is frozen while the popup is up; popupOpen
     * is set by onPause and cleared by the popup button or onBackPressed.
     */
    @Override
    public boolean update(float seconds, boolean inTransition) {
        // Suspend the game loop while the popup is shown
        if (this.popupOpen) {
            return true;
        }

        // Superclass update runs before the quiz logic and supplies the return value.
        boolean result = super.update(seconds, inTransition);
        if (this.active && !this.levelRunning) {
            float oldTime = this.timeLeft;
            this.timeLeft -= seconds;
            // Update the countdown label.
            updateTimeLabel(this.timeLeft, oldTime);
            // Reduce the bonus meter by 25 units per second.
            drainBonus(seconds);
            // This check repeats every frame while timeLeft stays at zero or below and the game is
            // still active with no stage running.
            if (this.timeLeft <= 0) {
                resetRound();
            }
        }

        // Simulate electrical machine.
        updateHazards(seconds);

        // Sub-states step last, so they see this frame's time, meter and score.
        stateMachine.update(seconds);
        return result;
    }

    @Override
    public boolean onButtonClick(Button b) {
        boolean handled = false;
        // A popup click closes the popup; it is handled as an answer only if its zOrder carries
        // the answer flag.
        if (b == this.popupButton) {
            this.popupButton.enabled = false;
            this.popupOpen = false;
        }
        // Answer buttons are recognised by the flag bit, and the low bits give their index
        // compared with correctIndex.
        if ((b.zOrder & 0x10000) != 0) {
            if ((b.zOrder & 0xffff) == this.correctIndex) {
                onCorrectAnswer();
            } else {
                onWrongAnswer(b.zOrder & 0xffff);
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public void prepare() {
        // Empties the meter and gel and resets machine speed, but keeps stars and their
        // multiplier.
        super.prepare();
        setBonusState(true, false, 0);
    }

    @Override
    public boolean onBackPressed() {
        // The back button closes the popup first. During the test run or saving it returns to the
        // title screen and deactivates; otherwise it ends the current round. It always reports the
        // press as handled.
        if (this.popupOpen) {
            this.popupOpen = false;
        } else if (stateMachine.getCurrent() == this.testRunState ||
                stateMachine.getCurrent() == this.saveResultsState) {
            this.host.transition(this.game.titleScreen, 0.5f, 0, 4);
            this.active = false;
        } else {
            resetRound();
        }
        return true;
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // Returning from a mini game adds its score, clears the stage and resumes waiting for
        // input; other entries change nothing here.
        if (this.currentStage != null && this.active) {
            this.levelRunning = false;
            this.score += this.currentStage.getScore();
            this.scoreLabel.text = String.valueOf(this.score); // Update the score label.
            this.currentStage = null;
            this.stateMachine.transitionTo(this.waitForInputState);
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        // pickStage sets currentStage before leaving, so leaving for a stage or its tutorial keeps
        // the quiz state. Any other exit clears the state machine and deactivates.
        if (this.currentStage == null) {
            this.stateMachine.clearQueue(); // Reset all sub-states.
            this.stateMachine.transitionTo(null);
            this.active = false;
        }
    }

    @Override
    public void onPause() {
        // Pausing opens the popup, which freezes update until it is dismissed.
        this.popupOpen = true;
    }

    @Override
    public void onResume() {
        // The popup button becomes clickable on resume; clicking it clears popupOpen.
        this.popupButton.enabled = true;
    }
}
