/*
 * Runs a 30-second tapping round on seven WhackHole objects. update counts down, drives the time
 * bar and launches a random kind (0 bomb, 1 to 5 fruit) in a random hole every 0.15 to 0.85
 * seconds, and each hole reports taps back through onFruitHit or explodeBomb. Fruit score grows
 * with runs of the same kind, while a bomb halves the score and shakes the screen. levelFinished,
 * finishing and levelEnded form the round state, which WhackHole.launch also checks, and all holes
 * share hitCooldown. initLevel must have built the holes, time bar and explosion before startLevel
 * or update use them.
 */
package com.belvitia.lingling.core;

import java.util.Random;

public class WhackGame extends LevelScene {
    /**
     * Parallel by index: reaching exactly the streak listed here adds the bonus and plays the
     * sound at the same index.
     */
    private static final int[] STREAK_MILESTONES = {3, 7, 12};
    private static final int[] STREAK_BONUSES = {1000, 3000, 5000};
    private static final String[] MILESTONE_SOUNDS = {"vocal/combo", "vocal/awesome", "vocal/outstanding"};
    private ParticleLayer particles;
    private Sprite explosion;
    private SplitSliderTrack timeBar;
    private WhackHole[] holes;
    private float explosionTimer = 0.0F;
    /**
     * Kind of the last hit, -1 before any hit in the round; compared with the next hit to extend
     * or restart streakCount.
     */
    private int lastKind = -1;
    private int streakCount = 0;
    private int streakBase = 0;
    /**
     * Package-private because WhackHole reads it to ignore taps and sets it to 0.1 seconds after
     * each hit; update counts it down.
     */
    float hitCooldown = 0.0F;
    private float spawnTimer = 0.0F;
    private int fruitSound = -1;
    private int bombSound = -1;

    public WhackGame(SceneHost host, GameEngine engine, ResourceManager resources, PlayerProfile profile) {
        super(host, engine, resources, profile, 3);
        this.fruitSound = resources.loadSound("sfx/fruit");
        this.bombSound = resources.loadSound("sfx/bomb");
    }

    void explodeBomb(int x, int y) {
        // Sets lastKind to the bomb's slot 0 with a streak of 1, so a streak is broken by a bomb
        // and cannot continue into fruit slots 1..5.
        this.lastKind = 0;
        this.streakCount = 1;
        // Integer division truncates toward zero, so a score of 1501 loses 750 and drops to 751.
        int bonus = -this.score / 2;
        showBonusPopup(x, y - this.host.toPixelSize(40), bonus);
        this.score = bonus + this.score;
        this.engine.startShake(0.0F, 0.0F, 0.45F, 0.08F);
        this.explosionTimer = 0.45F;
        this.explosion.position.x = x;
        this.explosion.position.y = y;
        this.explosion.enabled = true;
        this.explosion.update(0.0F, true);
        this.resources.playSound(this.bombSound);
    }

    final void onFruitHit(int slot, int x, int y) {
        if (this.lastKind == slot) {
            this.streakCount++;
        } else {
            this.lastKind = slot;
            this.streakCount = 1;
        }
        int perHit = this.streakBase + 100;
        // With stage 3, streakBase is 20 and each hit is worth 120 times the run length: the third
        // same-kind hit gives 360 plus the 1000 milestone bonus, and the fourth gives 480 with no
        // bonus, since milestones match exactly.
        int points = this.streakCount * perHit;
        for (int milestone = 0; milestone < STREAK_MILESTONES.length; milestone++) {
            if (this.streakCount == STREAK_MILESTONES[milestone]) {
                points += STREAK_BONUSES[milestone];
                this.resources.playEffect(MILESTONE_SOUNDS[milestone]);
            }
        }
        this.score += points;
        showBonusPopup(x, y - this.host.toPixelSize(40), points);
        spawnStars(x, y, slot);
        this.resources.playSound(this.fruitSound);
    }

    private void spawnStars(int x, int y, int colorIndex) {
        Random random = this.engine.random;
        // Indexed by slot; onFruitHit only passes fruit slots 1 to 5, so index 0 is not reached
        // from here.
        int[] colors = {0xFF404040, 0xFFED8D40, 0xFFD84000, 0xFF66308F, 0xFFFFF000, 0xFF8ACC40};
        Texture star = this.resources.getSprite("fx/star");
        for (int index = 0; index < 10; index++) {
            float offsetX = ((random.nextFloat() * 2.0F) - 1.0F) * this.host.toPixelSize(30);
            float offsetY = ((random.nextFloat() * 2.0F) - 1.0F) * this.host.toPixelSize(30);
            Particle particle = this.particles.spawnParticle(star, offsetX + x, offsetY + y, 360.0F * random.nextFloat());
            particle.scale = (0.5F + (random.nextFloat() * 0.75F)) * 1.5F;
            particle.spin = 180.0F - (360.0F * random.nextFloat());
            particle.gravity = 60.0F;
            particle.vx = 50.0F - (100.0F * random.nextFloat());
            particle.vy = -50.0F * random.nextFloat();
            particle.startColor = colors[colorIndex];
            particle.endColor = colors[colorIndex];
            // The blend colour keeps only the RGB bits, dropping alpha.
            particle.blendColor = colors[colorIndex] & 0xFFFFFF;
            particle.lifetime = 0.5F + (random.nextFloat() * 0.5F);
        }
    }

    @Override
    public void startLevel(int levelId, int stage, int difficulty) {
        super.startLevel(levelId, stage, difficulty);
        // Stage 1 adds nothing to the 100-point per-hit base; stage 4 adds 30.
        this.streakBase = (int) (10.0F * (stage - 1));
        // A true levelFinished marks the round as playing; launch refuses to spawn unless it holds
        // with finishing and levelEnded both false.
        this.levelFinished = true;
        this.countdown = 30.0F;
        this.explosion.enabled = false;
        this.lastKind = -1;
        this.streakCount = 0;
        for (int index = 0; index < this.holes.length; index++) {
            this.holes[index].reset();
        }
        this.timeBar.enabled = true;
    }

    @Override
    public boolean update(float deltaTime, boolean forceVisible) {
        boolean result = super.update(deltaTime, forceVisible);
        this.popupTimer -= deltaTime;
        if (this.popupTimer <= 0.0F) {
            hidePopup();
        }
        if (!this.levelEnded) {
            // Once finishing, countdown is spent down again, and the transition to gameScreen
            // fires when it reaches zero; levelEnded then stops all work here.
            if (this.finishing) {
                this.countdown -= deltaTime;
                if (this.countdown <= 0.0F) {
                    this.host.transition(this.engine.gameScreen, 0.5F, 0.0F, 4);
                    this.levelEnded = true;
                }
            } else {
                updateCountdown(deltaTime);
                // The bar ratio is the fraction of the 30 seconds left, e.g. 0.5 with 15 seconds
                // remaining, and the same fraction picks the bar colour.
                this.timeBar.setRatio(this.countdown / 30.0F);
                this.timeBar.bottomFrame = ColorUtils.blendFourColors(-285261760, -285212864, -297730240, -297730049, this.countdown / 30.0F);
                if (this.countdown <= 0.0F) {
                    finishLevel(false);
                    this.timeBar.enabled = false;
                } else {
                    if (this.hitCooldown > 0.0F) {
                        this.hitCooldown -= deltaTime;
                    }
                    this.spawnTimer -= deltaTime;
                    if (this.spawnTimer <= 0.0F) {
                        // If the chosen hole is still busy, the spawn is skipped for this turn,
                        // but the timer is still rearmed.
                        int hole = this.engine.random.nextInt(7);
                        int kind = this.engine.random.nextInt(6);
                        if (!this.holes[hole].active) {
                            this.holes[hole].launch(kind, 1.0F);
                        }
                        // Adding to the timer rather than setting it keeps any overshoot from the
                        // last frame.
                        this.spawnTimer += (this.engine.random.nextFloat() * 0.70000005F) + 0.15F;
                    }
                    if (this.explosionTimer > 0.0F) {
                        this.explosionTimer -= deltaTime;
                        if (this.explosionTimer <= 0.0F) {
                            this.explosion.enabled = false;
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public boolean onTouch(int pointer, float x, float y) {
        // False only during play, the same condition WhackHole.launch checks; true otherwise.
        return !this.levelFinished || this.levelEnded || this.finishing;
    }

    @Override
    protected void initLevel() {
        this.holes = new WhackHole[7];
        new Sprite(this.host, this.scoreLabel, this.resources.getSprite("games/whack/whack_bg"), 400, 240);
        Sprite row1 = new Sprite(this.host, this.scoreLabel, 400, 98, 800, 194, 0);
        // Hole positions are relative to their row sprite, since WhackHole.onButtonClick adds
        // sprite, hole and row positions to get screen coordinates.
        this.holes[0] = new WhackHole(this, this.host, row1, 0, -92, 98);
        this.holes[1] = new WhackHole(this, this.host, row1, 1, 100, 98);
        // Each row is followed by an overlay sprite, so the children alternate from the back row
        // at y 98 to the front row at y 178.
        new Sprite(this.host, this.scoreLabel, this.resources.loadSprite("games/whack/whack_bg_over1", true, true, false), 403, 177);
        Sprite row2 = new Sprite(this.host, this.scoreLabel, 400, 136, 800, 270, 0);
        this.holes[2] = new WhackHole(this, this.host, row2, 2, -194, 136);
        this.holes[3] = new WhackHole(this, this.host, row2, 3, 4, 136);
        this.holes[4] = new WhackHole(this, this.host, row2, 4, 202, 136);
        new Sprite(this.host, this.scoreLabel, this.resources.loadSprite("games/whack/whack_bg_over2", true, true, false), 403, 255);
        Sprite row3 = new Sprite(this.host, this.scoreLabel, 400, 178, 800, 356, 0);
        this.holes[5] = new WhackHole(this, this.host, row3, 5, -112, 178);
        this.holes[6] = new WhackHole(this, this.host, row3, 6, 118, 178);
        new Sprite(this.host, this.scoreLabel, this.resources.loadSprite("games/whack/whack_bg_over3", true, true, false), 402, 339);
        this.timeBar = new SplitSliderTrack(this.host, this.scoreLabel, this.resources.getSprite("games/whack/whack_timebar"), null, 407, 418);
        this.particles = new ParticleLayer(this.host, this.scoreLabel);
        // Parented to the particle layer; explodeBomb moves and shows it, and update hides it 0.45
        // seconds later.
        this.explosion = new Sprite(this.host, this.particles, this.resources.loadSprite("games/whack/whack_expl", true, true, false), 0, 0);
        this.explosion.enabled = false;
    }

    @Override
    protected void releaseResources() {
        this.particles = null;
        this.explosion = null;
        this.holes = null;
        this.timeBar = null;
        this.scoreLabel.children.clear();
        this.resources.removeSprite("games/whack/whack_bg");
        this.resources.removeSprite("games/whack/whack_bg_over1");
        this.resources.removeSprite("games/whack/whack_bg_over2");
        this.resources.removeSprite("games/whack/whack_bg_over3");
        this.resources.removeSprite("games/whack/whack_timebar");
        this.resources.removeSprite("games/whack/whack_expl");
        // Each WhackHole loads the bomb and fruit sprites, not initLevel, but they are freed here
        // with the rest.
        this.resources.removeSprite("games/whack/whack_bomb");
        this.resources.removeSprite("games/whack/whack_fruit1");
        this.resources.removeSprite("games/whack/whack_fruit2");
        this.resources.removeSprite("games/whack/whack_fruit3");
        this.resources.removeSprite("games/whack/whack_fruit4");
        this.resources.removeSprite("games/whack/whack_fruit5");
    }
}
