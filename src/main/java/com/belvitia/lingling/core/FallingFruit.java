/*
 * Simulates one reusable fruit or bomb slot of the catch game, in playfield units where gravity
 * increases y. launch resets the slot and picks its image. Each advance call then grows it in
 * place, and afterwards moves it, tests the wagon's two rims and its opening, and reports bounces,
 * catches and bomb hits back to the owning game. It reads the game's random source, wagon position
 * and wagon speed.
 */
package com.belvitia.lingling.core;

class FallingFruit {
    final FruitFallGame game;
    public float x;
    public float y;
    public float angle;
    public float velocityX;
    public float velocityY;
    public float spin;
    /**
     * Seconds spent hanging, clamped to 3; the game draws the sprite at scale age/3, so a fruit
     * reaches full size just as it starts to fall.
     */
    public float age;
    public boolean active;
    /**
     * Once set, the fruit can no longer be caught; it only keeps falling until y passes 1.0.
     */
    public boolean missed;
    public Sprite sprite;
    /**
     * 0 marks a bomb and 1 to 5 are fruit; the game also uses it as an index into its image and
     * star-colour tables.
     */
    public int kind;
    public int bounces;

    public FallingFruit(FruitFallGame fruitFallGame, Sprite sprite) {
        this.game = fruitFallGame;
        this.x = 0.0f;
        this.y = 0.0f;
        this.angle = 0.0f;
        this.velocityX = 0.0f;
        this.velocityY = 0.0f;
        this.spin = 0.0f;
        this.age = 0.0f;
        this.active = false;
        this.missed = false;
        this.sprite = sprite;
        this.kind = 0;
        this.bounces = 0;
    }

    public void advance(float delta) {
        if (this.active) {
            // the fruit hangs in place until it has grown for three seconds, then starts to fall
            if (this.age < 3.0f) {
                this.age += delta;
                if (this.age >= 3.0f) {
                    this.age = 3.0f;
                    // Fruit get a random drift here: x speed in [-0.25, 0.25) and an upward y
                    // speed in (-0.4, -0.1]. Bombs keep the velocity their spawner gave them.
                    if (this.kind != 0) {
                        this.velocityX = ((this.game.random.nextFloat() * 2.0f) - 1.0f) * 1.0f * 0.25f;
                        this.velocityY = ((-this.game.random.nextFloat()) * 1.0f * 0.3f) - 0.1f;
                    }
                    this.spin = (this.game.random.nextFloat() * 180.0f) - 90.0f;
                    return;
                }
                return;
            }
            // Gravity is 0.7 units/s²; for example a fruit thrown at -0.3 is moving down at 0.4
            // one second later.
            this.velocityY += 0.7f * delta;
            this.x += this.velocityX * delta;
            this.y += this.velocityY * delta;
            this.angle += this.spin * delta;
            // bounce off the left rim of the wagon
            float leftDx = this.x - (this.game.wagonX - 0.215f);
            float leftDy = this.y - 0.5f;
            float leftDistance = (float) Math.sqrt((leftDx * leftDx) + (leftDy * leftDy));
            // A hit needs the centre within 0.06 of the rim point at height 0.5 and a downward
            // speed, so a fruit rising from a bounce is not hit again. The bounce keeps 75% of the
            // speed, turning 0.8 down into 0.6 up, and adds half the wagon's speed sideways.
            if (leftDistance <= 0.06f && leftDistance > 0.0f && this.velocityY > 0.0f) {
                this.velocityX += this.game.wagonVelocity * 0.5f;
                this.velocityY = (-this.velocityY) * 0.75f;
                this.bounces++;
                // The game syncs sprite positions only after advance returns, so this is where the
                // fruit was drawn last frame.
                int pixelX = this.sprite.position.x + this.sprite.parent.position.x;
                int pixelY = this.sprite.position.y + this.sprite.parent.position.y;
                // After more than five bounces, a rim hit counts as a catch and ends the fruit.
                if (this.bounces > 5) {
                    this.active = false;
                    if (this.kind == 0) {
                        this.game.explodeBomb(pixelX, pixelY);
                    } else {
                        this.game.catchFruit(this.kind, pixelX, pixelY, this.bounces);
                    }
                } else if (this.kind == 0) {
                    this.game.onBombBounce(pixelX, pixelY, this.bounces);
                } else {
                    this.game.onFruitBounce(pixelX, pixelY, this.bounces);
                }
            }
            // bounce off the right rim of the wagon
            float rightDx = this.x - (this.game.wagonX + 0.215f);
            float rightDy = this.y - 0.5f;
            float rightDistance = (float) Math.sqrt((rightDx * rightDx) + (rightDy * rightDy));
            if (rightDistance <= 0.06f && rightDistance > 0.0f && this.velocityY > 0.0f) {
                this.velocityX += this.game.wagonVelocity * 0.5f;
                this.velocityY = (-this.velocityY) * 0.75f;
                this.bounces++;
                int pixelX2 = this.sprite.position.x + this.sprite.parent.position.x;
                int pixelY2 = this.sprite.position.y + this.sprite.parent.position.y;
                if (this.bounces > 5) {
                    this.active = false;
                    if (this.kind == 0) {
                        this.game.explodeBomb(pixelX2, pixelY2);
                    } else {
                        this.game.catchFruit(this.kind, pixelX2, pixelY2, this.bounces);
                    }
                } else if (this.kind == 0) {
                    this.game.onBombBounce(pixelX2, pixelY2, this.bounces);
                } else {
                    this.game.onFruitBounce(pixelX2, pixelY2, this.bounces);
                }
            }
            // A catch needs the fruit still active, not missed, below rim height and within ±0.215
            // of the wagon centre; a bomb landing there explodes instead.
            if (this.active && !this.missed && this.y > 0.5f && this.x >= this.game.wagonX - 0.215f && this.x <= this.game.wagonX + 0.215f) {
                this.active = false;
                int pixelX3 = this.sprite.position.x + this.sprite.parent.position.x;
                int pixelY3 = this.sprite.position.y + this.sprite.parent.position.y;
                if (this.kind == 0) {
                    this.game.explodeBomb(pixelX3, pixelY3);
                } else {
                    this.game.catchFruit(this.kind, pixelX3, pixelY3, this.bounces);
                }
            } else if (this.y > 0.56f) {
                this.missed = true;
            }
            // Past 1.0 the slot is freed for reuse by the spawners.
            if (this.y > 1.0f) {
                this.active = false;
            }
        }
    }

    /**
     * Velocity and spin are left as they were: fruit get new ones when age reaches 3, and the bomb
     * spawner sets them right after this call.
     */
    public void launch(int kind, float x, float y) {
        this.kind = kind;
        this.active = true;
        this.missed = false;
        this.x = x;
        this.y = y;
        this.angle = 0.0f;
        this.age = 0.0f;
        this.bounces = 0;
        this.sprite.setImage(this.game.host, this.game.fruitImages[kind]);
    }
}
