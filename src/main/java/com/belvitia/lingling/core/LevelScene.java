/*
 * Base for timed minigame levels that share one score flow. startLevel resets the level and calls
 * the subclass's initLevel. The subclass then adds to score and may use updateCountdown and the
 * popup helpers. finishLevel shows the score label, reports the score to the achievement manager
 * and starts a 4.5-second wait. After that wait, update requests a slide back to the engine's
 * gameScreen exactly once. prepare, which the engine calls on a scene it leaves, hands cleanup to
 * releaseResources.
 */
package com.belvitia.lingling.core;

public abstract class LevelScene extends RootNode {
    protected final int levelId;
    protected GameEngine engine;
    protected ResourceManager resources;
    protected PlayerProfile gameState;
    protected boolean levelFinished = false;
    /**
     * Set once the return slide has been requested; it stops further countdown, popup handling and
     * Back handling.
     */
    protected boolean levelEnded = false;
    /**
     * True from finishLevel on; countdown then measures the wait before returning.
     */
    protected boolean finishing = false;
    protected int stageIndex = 0;
    protected int difficulty = 1;
    protected int multiplier = 1;
    protected int score = 0;
    /**
     * Seconds left, used both by the subclass timer through updateCountdown and by the
     * end-of-level wait.
     */
    protected float countdown = 0.0f;
    protected ParticleLayer scoreLabel;
    protected ParticleLayer popupLayer;
    /**
     * Seconds until popupText is hidden; update hides the popup every frame once this is at or
     * below zero.
     */
    protected float popupTimer = 0.0f;
    private Label scoreText;
    private Label popupText;
    private int tickSoundId = -1;

    /**
     * Both labels live on popupLayer and start hidden. Their border widths are converted to pixels
     * through the host, while the other values are set as given.
     */
    public LevelScene(SceneHost sceneHost, GameEngine engine, ResourceManager resources,
                      PlayerProfile gameState, int levelId) {
        super(sceneHost);
        this.levelId = levelId;
        this.engine = engine;
        this.resources = resources;
        this.gameState = gameState;

        this.scoreLabel = new ParticleLayer(sceneHost, this);
        this.popupLayer = new ParticleLayer(sceneHost, this);

        this.scoreText = new Label(sceneHost, this.popupLayer, "SCORE", 400, 240, 600, 240);
        this.scoreText.shadowDx = 2;
        this.scoreText.shadowDy = 2;
        this.scoreText.fontSize = 6;
        this.scoreText.size = 160.0f;
        this.scoreText.color = -13312;
        this.scoreText.enabled = false;
        this.scoreText.hasBorder = true;
        this.scoreText.borderWidth = sceneHost.toPixelSize(4);

        this.popupText = new Label(sceneHost, this.popupLayer, "SCORE", 400, 240, 600, 240);
        this.popupText.shadowDx = 2;
        this.popupText.shadowDy = 2;
        this.popupText.fontSize = 6;
        this.popupText.size = 40.0f;
        this.popupText.color = -13312;
        this.popupText.enabled = false;
        this.popupText.hasBorder = true;
        this.popupText.borderWidth = sceneHost.toPixelSize(2);

        this.tickSoundId = resources.loadSound("sfx/tic_tac");
    }

    @Override
    public void invalidate() {
        this.resources.playMusic("music_game", null, true);
    }

    /**
     * Plays a tick whenever the countdown crosses a whole second while the previous second was
     * below 5. From 4.02 to 3.97 the floors are 4 and 3, so it ticks; from 5.01 to 4.98 the
     * previous floor is 5, so it stays silent. Ticks continue past zero into negative seconds.
     */
    protected void updateCountdown(float dt) {
        float prev = this.countdown;
        this.countdown -= dt;
        int prevSec = (int) Math.floor(prev);
        int currSec = (int) Math.floor(this.countdown);
        if (currSec < prevSec && prevSec < 5) {
            this.resources.playSound(this.tickSoundId);
        }
    }

    /**
     * Resets per-level state and hides the score label before initLevel runs, so the subclass
     * starts on a clean state. countdown and popupTimer are not reset here.
     */
    public void startLevel(int stageIndex, int difficulty, int multiplier) {
        this.levelFinished = false;
        this.levelEnded = false;
        this.finishing = false;
        this.score = 0;
        this.stageIndex = stageIndex;
        this.difficulty = difficulty;
        this.multiplier = multiplier;
        this.scoreText.enabled = false;
        this.initLevel();
    }

    /**
     * Sets the 4.5-second wait that update counts down and shows the score as "+" followed by its
     * value. It also reports the score with levelId to the achievement manager. When playSound is
     * true, the music jumps to position 28500.
     */
    protected void finishLevel(boolean playSound) {
        this.finishing = true;
        this.countdown = 4.5f;

        int originX = this.host.toPixelX(400);
        int originY = this.host.toPixelY(240);
        int startY = this.host.toPixelY(540);

        this.scoreText.text = "+" + String.valueOf(this.score);
        this.scoreText.enabled = true;
        this.scoreText.animator = new EaseOutMotion(this.scoreText,
                originX, startY, originX, originY, 2.0f, 0.75f, 0.0f);

        if (playSound) {
            this.resources.seekMusic(28500);
        }

        this.engine.achievementManager.onMinigameScore(this.score, this.levelId);
    }

    @Override
    public boolean update(float dt, boolean childrenUpdate) {
        boolean result = super.update(dt, childrenUpdate);
        if (!this.levelEnded) {
            if (this.finishing) {
                this.countdown -= dt;
                if (this.countdown <= 0.0f) {
                    this.host.transition(this.engine.gameScreen, 0.5f, 0.0f, 4);
                    this.levelEnded = true;
                }
            }
            this.popupTimer -= dt;
            if (this.popupTimer <= 0.0f) {
                this.hidePopup();
            }
        }
        return result;
    }

    @Override
    public void prepare() {
        this.releaseResources();
    }

    /**
     * Shows a signed bonus at x, y for 1.2 seconds; zero shows nothing. Positive values get a "+"
     * and a different colour from negative ones, which already carry their minus sign, so -3 shows
     * as -3. There is a single popupText, so each call replaces any popup still visible.
     */
    protected void showBonusPopup(int x, int y, int bonus) {
        if (bonus != 0) {
            this.popupText.position.x = x;
            this.popupText.position.y = y;
            if (bonus > 0) {
                this.popupText.text = "+" + bonus;
                this.popupText.color = -12517568;
            } else {
                this.popupText.text = "" + bonus;
                this.popupText.color = -49088;
            }

            this.popupText.animator = new OffsetPulseEffect(1.2f, 0.6f, y,
                    y - this.host.toPixelSize(40), y - this.host.toPixelSize(80));
            this.popupText.enabled = true;
            this.popupTimer = 1.2f;
        }
    }

    /**
     * Works like showBonusPopup but shows "x" followed by the multiplier, and only for positive
     * values.
     */
    protected void showMultiplierPopup(int x, int y, int multiplier) {
        if (multiplier > 0) {
            this.popupText.position.x = x;
            this.popupText.position.y = y;
            this.popupText.text = "x" + multiplier;
            this.popupText.color = -12558081;
            this.popupText.animator = new OffsetPulseEffect(1.2f, 0.6f, y,
                    y - this.host.toPixelSize(40), y - this.host.toPixelSize(80));
            this.popupText.enabled = true;
            this.popupTimer = 1.2f;
        }
    }

    protected abstract void initLevel();

    protected abstract void releaseResources();

    protected void hidePopup() {
        this.popupText.enabled = false;
    }

    @Override
    public boolean onBackPressed() {
        if (!this.levelEnded && !this.finishing) {
            this.finishLevel(true);
        }
        return true;
    }

    public int getScore() {
        return this.score;
    }
}
