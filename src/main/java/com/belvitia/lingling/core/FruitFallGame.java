/*
 * Runs a timed catch game in which the player steers a wagon along a rail to catch fruit, while
 * bombs cost half the score. startLevel resets the state and seeds three hanging fruit. Each
 * update then moves the wagon from the held arrow flags, spawns fruit and bombs into a pool of
 * sixteen FallingFruit slots, advances every slot and copies its position, angle, size and
 * visibility onto its sprite. The slots call back into explodeBomb, catchFruit, onFruitBounce and
 * onBombBounce, which change the score and combo state and show popups. Touch handlers only set
 * the two pressed flags that update reads. startLevel and update both use the sprites and slots
 * that initLevel creates.
 */
package com.belvitia.lingling.core;

import java.util.Random;

public class FruitFallGame extends LevelScene {
    private SplitSliderTrack timeBar;
    private Sprite[] fruitSprites;
    private FallingFruit[] fruits;
    /**
     * Indexed by kind: 0 is the bomb image and 1 to 5 are the fruit images.
     */
    Texture[] fruitImages;
    private Sprite wagon;
    private Sprite leftWheel;
    private Sprite rightWheel;
    private Sprite leftArrow;
    private Sprite leftArrowDown;
    private Sprite rightArrow;
    private Sprite rightArrowDown;
    private boolean leftPressed;
    private boolean rightPressed;
    private ParticleLayer particles;
    private Sprite explosion;
    /**
     * Shared with every FallingFruit for its launch drift and spin.
     */
    final Random random;
    private float explosionTimer;
    /**
     * Wagon centre in playfield units, kept within [-1, 1]; the slots read it for their rim and
     * catch tests.
     */
    float wagonX;
    /**
     * Kept within [-1, 1] by update; slots add half of it to a fruit's sideways speed on a rim
     * hit.
     */
    float wagonVelocity;
    /**
     * Seconds until the next fruit spawn; it can stay negative while no slot is free.
     */
    private float fruitTimer;
    private float bombTimer;
    /**
     * -1 before any catch and 0 after a bomb, so the next fruit (kinds 1 to 5) always starts a new
     * combo.
     */
    private int lastKind;
    private int comboCount;
    private int levelBonus;
    private int sfxFruit;
    private int sfxBomb;
    private int sfxPop2;
    private int sfxPop3;

    public FruitFallGame(SceneHost sceneHost, GameEngine gameEngine, ResourceManager resourceManager, PlayerProfile playerProfile) {
        super(sceneHost, gameEngine, resourceManager, playerProfile, 4);
        this.random = new Random();
        this.explosionTimer = 0.0f;
        this.fruitTimer = 0.0f;
        this.bombTimer = 0.0f;
        this.lastKind = -1;
        this.comboCount = 0;
        this.levelBonus = 0;
        this.sfxFruit = -1;
        this.sfxBomb = -1;
        this.sfxPop2 = -1;
        this.sfxPop3 = -1;
        this.sfxFruit = resourceManager.loadSound("sfx/fruit");
        this.sfxBomb = resourceManager.loadSound("sfx/bomb");
        this.sfxPop3 = resourceManager.loadSound("sfx/pop3");
        this.sfxPop2 = resourceManager.loadSound("sfx/pop2");
    }

    /**
     * Halves the score, with the loss rounded toward zero: a score of 1001 gives a penalty of -500
     * and leaves 501. It also breaks the combo, shakes the view and shows the explosion for 0.45
     * s, after which update hides it.
     */
    void explodeBomb(int pixelX, int pixelY) {
        this.lastKind = 0;
        this.comboCount = 1;
        int penalty = -(this.score / 2);
        super.showBonusPopup(pixelX, pixelY - this.host.toPixelSize(40), penalty);
        this.score = penalty + this.score;
        this.engine.startShake(0.0f, 0.0f, 0.45f, 0.08f);
        this.explosionTimer = 0.45f;
        this.explosion.position.x = pixelX;
        this.explosion.position.y = pixelY;
        this.explosion.enabled = true;
        this.explosion.update(0.0f, true);
        this.resources.playSound(this.sfxBomb);
    }

    /**
     * Points are (levelBonus + 200) × the run of same-kind catches × (bounces + 1). At level 3
     * (bonus 40), the third fruit of one kind in a row caught after one bounce gives 240 × 3 × 2 =
     * 1440.
     */
    final void catchFruit(int kind, int pixelX, int pixelY, int boundaryPassed) {
        if (this.lastKind == kind) {
            this.comboCount++;
        } else {
            this.lastKind = kind;
            this.comboCount = 1;
        }
        int comboMult = this.comboCount * (boundaryPassed + 1);
        int points = (this.levelBonus + 200) * comboMult;
        // The combo voice plays once per run, at the moment the run reaches three.
        if (this.comboCount == 3) {
            this.resources.playEffect("vocal/combo");
        }
        super.showBonusPopup(pixelX, pixelY - this.host.toPixelSize(40), points);
        this.score = points + this.score;
        spawnStarBurst(pixelX, pixelY, kind);
        this.resources.playSound(this.sfxFruit);
    }

    /**
     * Rejects a point within 0.12 units of any active slot whose age is below 1, meaning a fruit
     * that has only just appeared; older fruit do not block. Callers give up after ten retries and
     * use the last point tried.
     */
    private boolean isSpawnClear(float x, float y) {
        for (int i = 0; i < 16; i++) {
            if (this.fruits[i].active && !(this.fruits[i].age >= 1.0f)) {
                float dx = x - this.fruits[i].x;
                float dy = y - this.fruits[i].y;
                if (((float) Math.sqrt((dx * dx) + (dy * dy))) < 0.12f) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Shows the multiplier that a catch of this fruit would now earn, bounces + 1.
     */
    final void onFruitBounce(int pixelX, int pixelY, int boundaryPassed) {
        super.showMultiplierPopup(pixelX, pixelY, boundaryPassed + 1);
        this.resources.playSound(this.sfxPop2);
    }

    /**
     * Pays 500 per bounce so far, for example 1000 on the second; a sixth rim hit explodes the
     * bomb instead of reaching here.
     */
    final void onBombBounce(int pixelX, int pixelY, int boundaryPassed) {
        int points = boundaryPassed * 500;
        super.showBonusPopup(pixelX, pixelY - this.host.toPixelSize(40), points);
        this.score += points;
        this.resources.playSound(this.sfxPop3);
    }

    /**
     * Emits ten star particles within 30 scaled pixels of the point, tinted by kind, so kind must
     * lie within 0 to 5 to index starColors.
     */
    private void spawnStarBurst(int pixelX, int pixelY, int kind) {
        Random rng = this.engine.random;
        int[] starColors = {-12566464, -1209024, -2605056, -10080113, -4096, -7680960};
        Texture star = this.resources.getSprite("fx/star");
        int i = 0;
        while (i < 10) {
            float spreadX = ((rng.nextFloat() * 2.0f) - 1.0f) * this.host.toPixelSize(30);
            float spreadY = ((rng.nextFloat() * 2.0f) - 1.0f) * this.host.toPixelSize(30);
            float rotation = rng.nextFloat() * 360.0f;
            Particle particle = this.particles.spawnParticle(star, pixelX + spreadX, pixelY + spreadY, rotation);
            // Each star starts at scale 0.75 to 1.875. It is thrown upward at 50 to 100 px/s with
            // a sideways speed within ±50, then pulled down by gravity, and lives 0.5 to 1 s.
            particle.scale = (0.5f + (rng.nextFloat() * 0.75f)) * 1.5f;
            particle.spin = 180.0f - (360.0f * rng.nextFloat());
            particle.gravity = 60.0f;
            particle.vx = 50.0f - (100.0f * rng.nextFloat());
            particle.vy = (-50.0f * rng.nextFloat()) - 50.0f;
            particle.startColor = starColors[kind];
            particle.endColor = starColors[kind];
            // Masking keeps only the RGB bits of the colour and drops alpha.
            particle.blendColor = starColors[kind] & 16777215;
            particle.lifetime = 0.5f + (rng.nextFloat() * 0.5f);

            i++;
        }
    }

    @Override
    public void startLevel(int id, int level, int mode) {
        super.startLevel(id, level, mode);
        // Level 1 gets no bonus and each later level adds 20 per catch. The round lasts 30 s, and
        // the first bomb waits 4.5 s.
        this.levelBonus = (int) ((level - 1) * 20.0f);
        // onTouch ignores input while this is false.
        this.levelFinished = true;
        this.countdown = 30.0f;
        this.fruitTimer = 0.0f;
        this.bombTimer = 4.5f;
        this.lastKind = -1;
        this.comboCount = 0;
        this.leftPressed = false;
        this.rightPressed = false;
        this.wagonX = 0.0f;
        this.wagonVelocity = 0.0f;
        int slot = 0;
        // Seeds slots 0 to 2 with ages 0.5, 1.5 and 2.5 ((slot + 0.5) / 3 × 3), so they start
        // falling 2.5, 1.5 and 0.5 s in rather than all at once.
        while (slot < 3) {
            float x = (this.random.nextFloat() * 2.0f) - 1.0f;
            float y = -0.8f + (this.random.nextFloat() * 0.5f);
            int tries = 0;
            while (tries < 10 && !isSpawnClear(x, y)) {
                x = (this.random.nextFloat() * 2.0f) - 1.0f;
                y = -0.8f + (this.random.nextFloat() * 0.5f);
                tries++;
            }
            this.fruits[slot].launch(this.random.nextInt(5) + 1, x, y);
            this.fruits[slot].age = ((slot + 0.5f) / 3.0f) * 3.0f;
            slot++;
        }
        this.explosion.enabled = false;
        // The arrow sprites show the pressed or released image to match the flags; onTouch and
        // cancelTouch repeat this sync.
        this.leftArrow.enabled = !this.leftPressed;
        this.leftArrowDown.enabled = this.leftPressed;
        this.rightArrow.enabled = !this.rightPressed;
        this.rightArrowDown.enabled = this.rightPressed;
    }

    @Override
    public boolean update(float delta, boolean visible) {
        // The order matters: popup timeout first, then an early exit once the level has ended,
        // then the post-finish delay, and only then the timer, wagon, spawns and slots.
        boolean update = super.update(delta, visible);
        this.popupTimer -= delta;
        if (this.popupTimer <= 0.0f) {
            super.hidePopup();
        }
        if (this.levelEnded) {
            return update;
        }
        // While finishing, countdown is reused as the delay before switching to the game screen.
        if (this.finishing) {
            this.countdown -= delta;
            if (this.countdown <= 0.0f) {
                this.host.transition(this.engine.gameScreen, 0.5f, 0.0f, 4);
                this.levelEnded = true;
            }
            return true;
        }
        updateCountdown(delta);
        // The bar shows the remaining fraction of the 30 s round.
        this.timeBar.setRatio(this.countdown / 30.0f);
        if (this.countdown <= 0.0f) {
            finishLevel(false);
            return update;
        }
        if (this.explosionTimer > 0.0f) {
            this.explosionTimer -= delta;
            if (this.explosionTimer <= 0.0f) {
                this.explosion.enabled = false;
            }
        }
        // 1 while the wagon skids (braking or reversing); the wheels only turn otherwise
        int skidding;
        // Pushing in the current direction accelerates at 3.5/s². Pushing against the motion
        // brakes at 4.5/s² and counts as skidding. Speed is capped at 1 in either direction.
        if (this.leftPressed) {
            if (this.wagonVelocity < 0.0f) {
                this.wagonVelocity -= 3.5f * delta;
                skidding = 0;
            } else {
                this.wagonVelocity -= 4.5f * delta;
                skidding = 1;
            }
            if (this.wagonVelocity < -1.0f) {
                this.wagonVelocity = -1.0f;
            }
        } else {
            skidding = 0;
        }
        if (this.rightPressed) {
            if (this.wagonVelocity > 0.0f) {
                this.wagonVelocity += 3.5f * delta;
            } else {
                this.wagonVelocity += 4.5f * delta;
                skidding = 1;
            }
            if (this.wagonVelocity > 1.0f) {
                this.wagonVelocity = 1.0f;
            }
        }
        // With no input, friction of 4.5/s² brings the speed to zero without crossing it; for
        // example 0.3 at delta 0.1 becomes 0 rather than -0.15.
        if (!this.leftPressed && !this.rightPressed) {
            if (this.wagonVelocity > 0.0f) {
                this.wagonVelocity -= 4.5f * delta;
                if (this.wagonVelocity < 0.0f) {
                    this.wagonVelocity = 0.0f;
                } else {
                    skidding = 1;
                }
            }
            if (this.wagonVelocity < 0.0f) {
                this.wagonVelocity += 4.5f * delta;
                if (this.wagonVelocity > 0.0f) {
                    this.wagonVelocity = 0.0f;
                } else {
                    skidding = 1;
                }
            }
        }
        this.wagonX += this.wagonVelocity * delta;
        // At either end of the rail, a wagon faster than 0.5 rebounds at 70% speed (0.8 becomes
        // -0.56); a slower one just stops.
        if (this.wagonX < -1.0f) {
            this.wagonX = -1.0f;
            if (this.wagonVelocity < -0.5f) {
                this.wagonVelocity *= -0.7f;
            } else {
                this.wagonVelocity = 0.0f;
            }
        }
        if (this.wagonX > 1.0f) {
            this.wagonX = 1.0f;
            if (this.wagonVelocity > 0.5f) {
                this.wagonVelocity *= -0.7f;
            } else {
                this.wagonVelocity = 0.0f;
            }
        }
        // Design pixel x is wagonX × 290 + 400, so the wagon centre spans 110 to 690, and the
        // wheels sit 22 pixels to either side.
        this.wagon.position.x = this.host.toPixelX((int) ((this.wagonX * 290.0f) + 400.0f));
        this.leftWheel.position.x = this.host.toPixelX((int) ((this.wagonX * 290.0f) + 378.0f));
        this.rightWheel.position.x = this.host.toPixelX((int) ((this.wagonX * 290.0f) + 422.0f));
        if (skidding == 0) {
            // The turn is added per update call, not scaled by delta: at full speed each wheel
            // turns 36 degrees per call.
            this.leftWheel.rotation += (this.wagonVelocity * 360.0f) / 10.0f;
            this.rightWheel.rotation += (this.wagonVelocity * 360.0f) / 10.0f;
        }
        this.fruitTimer -= delta;
        // The first free slot gets a fruit at x in [-0.9, 0.9) and y in [-0.75, -0.25), and the
        // next spawn comes 0.35 to 0.75 s later. If all sixteen slots are busy, the timer stays
        // expired and spawning is retried on the next update.
        if (this.fruitTimer <= 0.0f) {
            for (int slot = 0; slot < 16; slot++) {
                if (!this.fruits[slot].active) {
                    this.fruitTimer += 0.35f + (0.4f * this.random.nextFloat());
                    float x = ((this.random.nextFloat() * 2.0f) - 1.0f) * 0.9f;
                    float y = -0.75f + (this.random.nextFloat() * 0.5f);
                    int tries = 0;
                    while (tries < 10 && !isSpawnClear(x, y)) {
                        x = ((this.random.nextFloat() * 2.0f) - 1.0f) * 0.9f;
                        y = -0.75f + (this.random.nextFloat() * 0.5f);
                        tries++;
                    }
                    this.fruits[slot].launch(this.random.nextInt(5) + 1, x, y);
                    break;
                }
            }
        }
        this.bombTimer -= delta;
        if (this.bombTimer <= 0.0f) {
            // A bomb starts from a fixed point left of the rail, is thrown right at 0.2 to 0.7 and
            // upward at 0.5 to 1.0, and hangs only 0.25 s because its age starts at 2.75. The next
            // bomb follows 2 to 4.5 s later.
            for (int slot = 0; slot < 16; slot++) {
                if (!this.fruits[slot].active) {
                    this.bombTimer += 2.0f + (this.random.nextFloat() * 2.5f);
                    this.fruits[slot].launch(0, -1.1034483f, -0.13793103f);
                    this.fruits[slot].velocityX = 0.2f + (this.random.nextFloat() * 0.5f);
                    this.fruits[slot].velocityY = (-this.random.nextFloat()) * 0.5f;
                    this.fruits[slot].velocityY = this.fruits[slot].velocityY - 0.5f;
                    this.fruits[slot].spin = (this.random.nextFloat() * 180.0f) - 90.0f;
                    this.fruits[slot].age = 2.75f;
                    break;
                }
            }
        }
        // Each slot advances before its sprite is synced. Scale age/3 grows a new fruit from
        // nothing to full size while it hangs, and disabling the sprite hides freed slots.
        for (int slot = 0; slot < 16; slot++) {
            this.fruits[slot].advance(delta);
            this.fruitSprites[slot].position.x = this.host.toPixelX((int) (this.fruits[slot].x * 290.0f));
            this.fruitSprites[slot].position.y = this.host.toPixelY((int) (this.fruits[slot].y * 290.0f));
            this.fruitSprites[slot].rotation = this.fruits[slot].angle;
            this.fruitSprites[slot].scale = this.fruits[slot].age / 3.0f;
            this.fruitSprites[slot].enabled = this.fruits[slot].active;
        }
        return true;
    }

    @Override
    public boolean onTouch(int action, float x, float y) {
        // Input is refused until levelFinished is set, and once the level is finishing or has
        // ended.
        if (!this.levelFinished || this.finishing || this.levelEnded) {
            return false;
        }
        // Action 1 also attaches this scene to the host, and action 2 detaches it and releases
        // both arrows; actions 0 and 3 only re-read the position.
        if (action == 1) {
            this.host.attachNode(this);
            // A touch in the lower half presses the arrow on its side of the centre line and the
            // upper half releases both, so at most one direction is pressed.
            if (y > this.host.toPixelY(240)) {
                this.leftPressed = x < ((float) this.host.toPixelX(400));
                this.rightPressed = !this.leftPressed;
            } else {
                this.leftPressed = false;
                this.rightPressed = false;
            }
        }
        if (action == 2) {
            this.host.detachNode(this);
            this.leftPressed = false;
            this.rightPressed = false;
        }
        if (action == 3 || action == 0) {
            if (y > this.host.toPixelY(240)) {
                this.leftPressed = x < ((float) this.host.toPixelX(400));
                this.rightPressed = !this.leftPressed;
            } else {
                this.leftPressed = false;
                this.rightPressed = false;
            }
        }
        this.leftArrow.enabled = !this.leftPressed;
        this.leftArrowDown.enabled = this.leftPressed;
        this.rightArrow.enabled = !this.rightPressed;
        this.rightArrowDown.enabled = this.rightPressed;
        return true;
    }

    @Override
    public void cancelTouch() {
        // Releasing both arrows lets the wagon coast to a stop under friction.
        this.leftPressed = false;
        this.rightPressed = false;
        this.leftArrow.enabled = !this.leftPressed;
        this.leftArrowDown.enabled = this.leftPressed;
        this.rightArrow.enabled = !this.rightPressed;
        this.rightArrowDown.enabled = this.rightPressed;
    }

    @Override
    protected void initLevel() {
        // Builds every sprite of the level under scoreLabel. The fruit sprites sit in middleLayer,
        // so fruit coordinates are relative to it.
        new Sprite(this.host, this.scoreLabel, this.resources.getSprite("games/fruitfall/fall_bg"), 400, 240);
        Sprite boxesLeft = new Sprite(this.host, this.scoreLabel, this.resources.getSprite("games/fruitfall/fall_boxes_left"), 50, 281);
        boxesLeft.position.x = this.host.alignLeft((int) (boxesLeft.unitScale * boxesLeft.width));
        Sprite boxesRight = new Sprite(this.host, this.scoreLabel, this.resources.getSprite("games/fruitfall/fall_boxes_right"), 750, 280);
        // The right-side pieces use alignRight where the left-side ones use alignLeft.
        boxesRight.position.x = this.host.alignRight((int) (boxesRight.unitScale * boxesRight.width));
        Sprite middleLayer = new Sprite(this.host, this.scoreLabel, 400, 220, 800, 440, 0);
        // Sixteen slots, each owning one sprite; the fruit4 image is replaced when launch sets the
        // image for the slot's kind.
        this.fruitSprites = new Sprite[16];
        this.fruits = new FallingFruit[16];
        for (int i = 0; i < 16; i++) {
            this.fruitSprites[i] = new Sprite(this.host, middleLayer, this.resources.getSprite("games/fruitfall/fall_fruit4"), 10, 10);
            this.fruitSprites[i].enabled = false;
            this.fruits[i] = new FallingFruit(this, this.fruitSprites[i]);
        }
        Sprite horseHead = new Sprite(this.host, this.scoreLabel, this.resources.getSprite("games/fruitfall/fall_horsehead"), 50, 140);
        horseHead.pivotY = horseHead.height * 0.9f;
        horseHead.position.x = this.host.alignLeft((int) (154.0f * this.host.getScale()));
        horseHead.animator = new SineOscillator(0.0f, 2.3f, 10.0f);
        Sprite pigHead = new Sprite(this.host, this.scoreLabel, this.resources.getSprite("games/fruitfall/fall_pighead"), 750, 140);
        pigHead.pivotY = pigHead.height * 0.85f;
        pigHead.position.x = this.host.alignRight((int) (100.0f * this.host.getScale()));
        pigHead.animator = new SineOscillator(0.5f, 2.1f, 10.0f);
        Sprite horseLeg = new Sprite(this.host, this.scoreLabel, this.resources.getSprite("games/fruitfall/fall_horseleg"), 36, 225);
        horseLeg.pivotX = horseLeg.width * 0.12f;
        horseLeg.pivotY = horseLeg.height * 0.1f;
        horseLeg.position.x = this.host.alignLeft((int) (72.0f * this.host.getScale()));
        horseLeg.animator = new SineOscillator(0.0f, 2.4f, 8.0f);
        Sprite horseHand = new Sprite(this.host, this.scoreLabel, this.resources.getSprite("games/fruitfall/fall_horsehand"), 56, 182);
        horseHand.pivotX = horseHand.width * 0.02f;
        horseHand.pivotY = horseHand.height * 0.0f;
        horseHand.position.x = this.host.alignLeft((int) (112.0f * this.host.getScale()));
        horseHand.animator = new SineOscillator(0.3f, 2.5f, 12.0f);
        this.wagon = new Sprite(this.host, this.scoreLabel, this.resources.loadSprite("games/fruitfall/fall_wagon", true, true, false), 400, 385);
        this.leftWheel = new Sprite(this.host, this.scoreLabel, this.resources.loadSprite("games/fruitfall/fall_wheel", true, true, false), 378, 418);
        this.leftWheel.rotation = 10.0f;
        this.rightWheel = new Sprite(this.host, this.scoreLabel, this.resources.loadSprite("games/fruitfall/fall_wheel", true, true, false), 422, 418);
        this.rightWheel.rotation = 60.0f;
        new Sprite(this.host, this.scoreLabel, this.resources.getSprite("games/fruitfall/fall_rail"), 400, 439);
        this.timeBar = new SplitSliderTrack(this.host, this.scoreLabel, this.resources.loadSprite("games/fruitfall/fall_timebar", true, true, false), null, 395, 441);
        this.particles = new ParticleLayer(this.host, this.scoreLabel);
        // The explosion lives in the particle layer and stays hidden until explodeBomb places and
        // shows it.
        this.explosion = new Sprite(this.host, this.particles, this.resources.loadSprite("games/whack/whack_expl", true, true, false), 0, 0);
        this.explosion.enabled = false;
        this.leftArrow = new Sprite(this.host, this.scoreLabel, this.resources.getSprite("btn/arrow_left"), 50, 430);
        this.leftArrow.position.x = this.engine.alignLeft((int) (this.leftArrow.width * this.leftArrow.unitScale));
        this.leftArrow.frame = -855638017;
        this.leftArrowDown = new Sprite(this.host, this.scoreLabel, this.resources.getSprite("btn/arrow_left_down"), 50, 430);
        // The pressed arrows are aligned using the released arrows' widths, so both images land at
        // the same spot.
        this.leftArrowDown.position.x = this.engine.alignLeft((int) (this.leftArrow.width * this.leftArrow.unitScale));
        this.leftArrowDown.frame = -855638017;
        this.rightArrow = new Sprite(this.host, this.scoreLabel, this.resources.getSprite("btn/arrow_right"), 50, 430);
        this.rightArrow.position.x = this.engine.alignRight((int) (this.rightArrow.width * this.rightArrow.unitScale));
        this.rightArrow.frame = -855638017;
        this.rightArrowDown = new Sprite(this.host, this.scoreLabel, this.resources.getSprite("btn/arrow_right_down"), 50, 430);
        this.rightArrowDown.position.x = this.engine.alignRight((int) (this.rightArrow.width * this.rightArrow.unitScale));
        this.rightArrowDown.frame = -855638017;
        // The index order matches kind: the bomb at 0, then fall_fruit5 down to fall_fruit1 for
        // kinds 1 to 5.
        this.fruitImages = new Texture[6];
        this.fruitImages[0] = this.resources.getSprite("games/fruitfall/fall_bomb");
        this.fruitImages[1] = this.resources.getSprite("games/fruitfall/fall_fruit5");
        this.fruitImages[2] = this.resources.getSprite("games/fruitfall/fall_fruit4");
        this.fruitImages[3] = this.resources.getSprite("games/fruitfall/fall_fruit3");
        this.fruitImages[4] = this.resources.getSprite("games/fruitfall/fall_fruit2");
        this.fruitImages[5] = this.resources.getSprite("games/fruitfall/fall_fruit1");
    }

    @Override
    protected void releaseResources() {
        // Drops the references and the whole scene tree, then unloads each texture that initLevel
        // loaded, including the explosion image from the whack folder.
        this.particles = null;
        this.explosion = null;
        this.leftArrow = null;
        this.leftArrowDown = null;
        this.rightArrow = null;
        this.rightArrowDown = null;
        this.wagon = null;
        this.leftWheel = null;
        this.rightWheel = null;
        this.fruitSprites = null;
        this.fruits = null;
        this.fruitImages = null;
        this.scoreLabel.children.clear();
        this.resources.removeSprite("games/fruitfall/fall_bg");
        this.resources.removeSprite("games/fruitfall/fall_rail");
        this.resources.removeSprite("games/fruitfall/fall_timebar");
        this.resources.removeSprite("games/fruitfall/fall_boxes_left");
        this.resources.removeSprite("games/fruitfall/fall_boxes_right");
        this.resources.removeSprite("games/fruitfall/fall_horsehead");
        this.resources.removeSprite("games/fruitfall/fall_pighead");
        this.resources.removeSprite("games/fruitfall/fall_horseleg");
        this.resources.removeSprite("games/fruitfall/fall_horsehand");
        this.resources.removeSprite("games/fruitfall/fall_wagon");
        this.resources.removeSprite("games/fruitfall/fall_wheel");
        this.resources.removeSprite("games/fruitfall/fall_bomb");
        this.resources.removeSprite("games/whack/whack_expl");
        this.resources.removeSprite("games/fruitfall/fall_fruit1");
        this.resources.removeSprite("games/fruitfall/fall_fruit2");
        this.resources.removeSprite("games/fruitfall/fall_fruit3");
        this.resources.removeSprite("games/fruitfall/fall_fruit4");
        this.resources.removeSprite("games/fruitfall/fall_fruit5");
    }

    @Override
    public void onPause() {
        // Releasing the arrows on pause keeps a held press from driving the wagon after the game
        // resumes.
        this.host.detachNode(this);
        cancelTouch();
    }
}
