/*
 * Runs a wheel-spin round: the player drags around the wheel centre at 400, 240, and update turns
 * the finger's movement into angular velocity in degrees per second. Here levelFinished means a
 * finger is down; onTouch sets and clears it and stores the touch points that update samples. A
 * spin faster than 270 degrees per second locks the wheel and stops the 12-second clock. Once the
 * wheel slows below 5 degrees per second, snapToSlot sets the score from the resting angle and the
 * level finishes. If the clock runs out first, the score is 0.
 */
package com.belvitia.lingling.core;

public class WheelGame extends LevelScene {
    private Sprite wheel;
    private Sprite clockHand;
    /**
     * Degrees turned since the last tick sound; a tick plays every 22.5 degrees.
     */
    private float tickDistance = 0.0F;
    private float angularVelocity = 0.0F;
    /**
     * Set once the spin passes 270 degrees per second; stops the clock and, with no finger down,
     * makes onTouch ignore input.
     */
    private boolean locked = false;
    /**
     * Holds the time accumulated since the last drag sample, and is used as the divisor for drag
     * speed.
     */
    private float dragTime = 0.0F;
    /**
     * Counts time on drag-sample frames while locked; after 0.5 seconds the drag is ended.
     */
    private float lockTime = 0.0F;
    private float lastTouchX = 0.0F;
    private float lastTouchY = 0.0F;
    private float touchX = 0.0F;
    private float touchY = 0.0F;
    private int tickSound = -1;

    public WheelGame(SceneHost host, GameEngine engine, ResourceManager resources, PlayerProfile profile) {
        super(host, engine, resources, profile, 1);
        this.tickSound = resources.loadSound("sfx/wheel");
    }

    // Awards the score of the prize slot under the wheel's current rotation.
    private void snapToSlot() {
        int slot = 0;
        int[] scores = new int[10];
        scores[0] = 3000;
        scores[2] = 4000;
        scores[4] = 2000;
        scores[6] = 5000;
        scores[8] = 1000;
        float[] fractions = {0.0F, 0.02F, 0.0F, 0.03F, 0.0F, 0.05F, 0.0F, 0.07F, 0.0F, 0.1F};
        // Ten slots of 36 degrees each: rotation 250 gives slot 6, worth 5000. Odd slots score 0
        // and add only stageIndex times their fraction, rounded. An index of 10 or more falls back
        // to slot 0.
        int slotIndex = (int) Math.floor(this.wheel.rotation / (360.0F / scores.length));
        if (slotIndex < scores.length) {
            slot = slotIndex;
        }
        float bonus = this.stageIndex * fractions[slot];
        this.score = Math.round(scores[slot] + bonus);
    }

    @Override
    public void startLevel(int levelId, int stage, int difficulty) {
        super.startLevel(levelId, stage, difficulty);
        this.wheel.rotation = this.engine.random.nextFloat() * 360.0F;
        this.tickDistance = 0.0F;
        this.angularVelocity = 0.0F;
        this.locked = false;
        this.dragTime = 0.0F;
        this.lockTime = 0.0F;
        this.countdown = 12.0F;
    }

    @Override
    public boolean update(float deltaTime, boolean forceVisible) {
        boolean result = super.update(deltaTime, forceVisible);
        if (!this.levelEnded) {
            if (this.finishing) {
                this.countdown -= deltaTime;
                if (this.countdown <= 0.0F) {
                    this.host.transition(this.engine.gameScreen, 0.5F, 0.0F, 4);
                    this.levelEnded = true;
                }
            } else {
                if (this.levelFinished) {
                    // Finger-down time accumulates until the next drag sample divides by it.
                    this.dragTime += deltaTime;
                }
                if (!this.locked) {
                    updateCountdown(deltaTime);
                    if (this.countdown <= 0.0F) {
                        this.score = 0;
                        finishLevel(true);
                        return result;
                    }
                    // The hand turns once over the 12 seconds: 3 seconds left puts it at 270
                    // degrees.
                    this.clockHand.rotation = (1.0F - (this.countdown / 12.0F)) * 360.0F;
                    result = true;
                }
                // A sample runs only after finger-down time has built up, then resets it; dx, dy
                // is the finger's move and rx, ry is the last point's offset from the wheel
                // centre.
                if (this.dragTime > 0.0F) {
                    float dx = this.touchX - this.lastTouchX;
                    float dy = this.touchY - this.lastTouchY;
                    float rx = this.lastTouchX - this.host.toPixelX(400);
                    float ry = this.lastTouchY - this.host.toPixelY(240);
                    float distSq = (rx * rx) + (ry * ry);
                    if (distSq > 1.0F) {
                        // Drag movement around the wheel center converted to degrees per second.
                        float torque = (((dy * rx) - (dx * ry)) / this.dragTime) * 57.29747F / distSq;
                        // Example: a finger 100 units right of centre moving 10 units along y in
                        // 0.1 seconds turns 0.1 radian, giving 57.3 degrees per second. A sample
                        // is blended in only when faster than the current spin, so a slow drag
                        // never brakes the wheel. The result is clamped to ±540 and jittered by up
                        // to 22.5 either way.
                        if (Math.abs(torque) > Math.abs(this.angularVelocity)) {
                            this.angularVelocity = (torque * 0.5F) + (this.angularVelocity * 0.5F);
                        }
                        this.angularVelocity = Math.min(this.angularVelocity, 540.0F);
                        this.angularVelocity = Math.max(this.angularVelocity, -540.0F);
                        this.angularVelocity += (this.engine.random.nextFloat() * 45.0F) - 22.5F;
                    }
                    // Above 270 degrees per second the wheel locks; after 0.5 seconds of locked
                    // samples, the node is detached and levelFinished is cleared, so dragging
                    // stops counting.
                    if (Math.abs(this.angularVelocity) > 270.0F) {
                        this.locked = true;
                        this.lockTime += deltaTime;
                        if (this.lockTime >= 0.5F) {
                            this.host.detachNode(this);
                            this.levelFinished = false;
                        }
                    }
                    this.lastTouchX = this.touchX;
                    this.lastTouchY = this.touchY;
                    this.dragTime = 0.0F;
                }
                if (Math.abs(this.angularVelocity) > 5.0F) {
                    this.tickDistance += Math.abs(this.angularVelocity * deltaTime);
                    if (this.tickDistance > 22.5F) {
                        this.tickDistance = 0.0F;
                        this.resources.playSound(this.tickSound);
                    }
                    // One add or subtract keeps rotation in [0, 360) as long as a frame turns less
                    // than a full circle.
                    this.wheel.rotation += this.angularVelocity * deltaTime;
                    if (this.wheel.rotation < 0.0F) {
                        this.wheel.rotation += 360.0F;
                    }
                    if (this.wheel.rotation >= 360.0F) {
                        this.wheel.rotation -= 360.0F;
                    }
                    // A free wheel, unlocked with no finger down, keeps 5 percent of its speed per
                    // second; a dragged or locked one keeps 62.5 percent, and both lose 5 more
                    // degrees per second. A locked wheel at 400 thus falls to about 245 after one
                    // second.
                    if (!this.levelFinished && !this.locked) {
                        this.angularVelocity = (float) (this.angularVelocity * Math.pow(0.05000000074505806d, deltaTime));
                    } else {
                        this.angularVelocity = (float) (this.angularVelocity * Math.pow(0.625d, deltaTime));
                    }
                    if (this.angularVelocity > 0.0F) {
                        this.angularVelocity = Math.max(0.0F, this.angularVelocity - (5.0F * deltaTime));
                    } else {
                        this.angularVelocity = Math.min(0.0F, this.angularVelocity + (5.0F * deltaTime));
                    }
                    result = true;
                } else {
                    // Below 5 degrees per second the wheel stops; if it was locked, the resting
                    // angle is scored and the level is finished.
                    this.angularVelocity = 0.0F;
                    if (this.locked) {
                        snapToSlot();
                        finishLevel(true);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public boolean onTouch(int action, float x, float y) {
        boolean handled = false;
        // Input is taken while a finger is down or before the lock: action 1 starts a drag and
        // zeroes the spin, action 2 ends it, and action 3 moves the finger.
        if (this.levelFinished || !this.locked) {
            if (action == 1) {
                this.host.attachNode(this);
                this.lastTouchX = x;
                this.lastTouchY = y;
                this.touchX = x;
                this.touchY = y;
                this.angularVelocity = 0.0F;
                this.dragTime = 0.0F;
                this.levelFinished = true;
            }
            if (action == 2) {
                this.host.detachNode(this);
                this.levelFinished = false;
            }
            if (action == 3) {
                this.touchX = x;
                this.touchY = y;
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public void cancelTouch() {
        // Only clears the finger-down flag; unlike action 2 it does not detach the node.
        this.levelFinished = false;
    }

    @Override
    protected void initLevel() {
        new Sprite(this.host, this.scoreLabel, this.resources.getSprite("games/wheel/spin_bg"), 400, 240);
        Sprite zombie = new Sprite(this.host, this.scoreLabel, this.resources.loadSprite("games/wheel/spin_zombie", true, true, false), 130, 245);
        zombie.pivotY = 0.95F * zombie.height;
        zombie.animator = new SineOscillator(0.9F, 2.4F, 5.0F);
        Sprite octopus = new Sprite(this.host, this.scoreLabel, this.resources.loadSprite("games/wheel/spin_octopus", true, true, false), 682, 236);
        octopus.pivotY = 0.94F * octopus.height;
        octopus.animator = new SineOscillator(0.0F, 2.2F, 5.0F);
        new Sprite(this.host, this.scoreLabel, this.resources.loadSprite("games/wheel/spin_clock", true, true, false), 238, 67);
        this.clockHand = new Sprite(this.host, this.scoreLabel, this.resources.loadSprite("games/wheel/spin_clock_hand", true, true, false), 192, 48);
        this.clockHand.pivotY = 0.88F * this.clockHand.height;
        // The wheel sits at 400, 240, the same point update uses as the drag centre.
        this.wheel = new Sprite(this.host, this.scoreLabel, this.resources.loadSprite("games/wheel/spin_wheel", true, true, false), 400, 240);
        new Sprite(this.host, this.scoreLabel, this.resources.loadSprite("games/wheel/spin_wheel_over", true, true, false), 399, 240);
    }

    @Override
    protected void releaseResources() {
        this.wheel = null;
        this.clockHand = null;
        this.scoreLabel.children.clear();
        this.resources.removeSprite("games/wheel/spin_bg");
        this.resources.removeSprite("games/wheel/spin_wheel");
        this.resources.removeSprite("games/wheel/spin_wheel_over");
        this.resources.removeSprite("games/wheel/spin_clock");
        this.resources.removeSprite("games/wheel/spin_clock_hand");
        this.resources.removeSprite("games/wheel/spin_fish");
        this.resources.removeSprite("games/wheel/spin_octopus");
        this.resources.removeSprite("games/wheel/spin_zombie");
    }
}
