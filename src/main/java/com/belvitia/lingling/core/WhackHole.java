/*
 * A pop-up hole that shows one of six child sprites, index 0 the bomb and 1 to 5 the fruit. launch
 * starts the item 200 units down, and update moves it along a sine arc over duration seconds. Taps
 * on the child Button reach onButtonClick, which passes them to WhackGame.explodeBomb or
 * onFruitHit. reset ends every launch, whether the arc finished or the item was hit.
 */
package com.belvitia.lingling.core;

// A single hole on the whack game board that fruit or bombs pop out of.
class WhackHole extends Sprite implements ButtonListener {
    final WhackGame game;
    /**
     * True from launch until reset; WhackGame only launches into holes where this is false.
     */
    boolean active = false;
    /**
     * Index into sprites of the shown item, -1 while dormant.
     */
    private int selected = -1;
    private float elapsed = 0.0F;
    private float duration = 0.0F;
    private float spinSpeed = 0.0F;
    private Sprite[] sprites = new Sprite[6];

    public WhackHole(WhackGame game, SceneHost host, SceneNode parent, int index, int x, int y) {
        super(host, parent, x, y - 60, 240, 240, 0);
        this.game = game;
        // Sprite layers: sprites[0] = bomb, sprites[1..5] = fruit types 1-5
        this.sprites[0] = new Sprite(host, this, game.resources.loadSprite("games/whack/whack_bomb", true, true, false), 0, 0);
        this.sprites[1] = new Sprite(host, this, game.resources.loadSprite("games/whack/whack_fruit1", true, true, false), 0, 0);
        this.sprites[2] = new Sprite(host, this, game.resources.loadSprite("games/whack/whack_fruit2", true, true, false), 0, 0);
        this.sprites[3] = new Sprite(host, this, game.resources.loadSprite("games/whack/whack_fruit3", true, true, false), 0, 0);
        this.sprites[4] = new Sprite(host, this, game.resources.loadSprite("games/whack/whack_fruit4", true, true, false), 0, 0);
        this.sprites[5] = new Sprite(host, this, game.resources.loadSprite("games/whack/whack_fruit5", true, true, false), 0, 0);
        Button hitButton = new Button(host, this, 0, 0, 120, 120, 0, 0);
        hitButton.listener = this;
        hitButton.holdMode = true;
        hitButton.zOrder = index;
    }

    // Hides all sprites and resets the hole to its dormant state.
    public void reset() {
        this.active = false;
        this.selected = -1;
        for (int index = 0; index < this.sprites.length; index++) {
            this.sprites[index].enabled = false;
            this.sprites[index].position.x = 0;
            this.sprites[index].position.y = 0;
            this.sprites[index].rotation = 0.0F;
        }
    }

    // Launches the chosen fruit/bomb sprite to pop out from this hole.
    public void launch(int selected, float duration) {
        // Same play-state test as WhackGame.onTouch; outside play nothing is launched.
        if (!this.game.levelFinished || this.game.levelEnded || this.game.finishing) {
            return;
        }
        this.active = true;
        this.selected = selected;
        this.elapsed = 0.0F;
        this.duration = duration;
        for (int index = 0; index < this.sprites.length; index++) {
            this.sprites[index].enabled = false;
        }
        this.sprites[selected].enabled = true;
        this.sprites[selected].position.x = 0;
        this.sprites[selected].position.y = this.host.toPixelSize(200);
        this.sprites[selected].rotation = this.game.engine.random.nextFloat() * 360.0F;
        // Spin rate between -180 and 180 degrees per second, applied each frame in update.
        this.spinSpeed = (this.game.engine.random.nextFloat() * 360.0F) - 180.0F;
    }

    // Animates the fruit rising and falling; resets when the animation ends.
    @Override
    public boolean update(float deltaTime, boolean forceVisible) {
        boolean result = super.update(deltaTime, forceVisible);
        if (this.active) {
            this.elapsed += deltaTime;
            // The sine runs from 0 to 1 and back over duration, and the 0.2 power makes the item
            // rise fast and linger near the top: at a tenth of the duration sin is 0.309, its 0.2
            // power is 0.79, and the offset (1 - 0.79) * 200 is 41 units.
            float progress = (float) Math.sin((this.elapsed / this.duration) * Math.PI);
            float easing = (float) Math.pow(progress, 0.2);
            this.sprites[this.selected].position.y = this.host.toPixelSize((int) ((1.0 - easing) * 200.0));
            this.sprites[this.selected].rotation += this.spinSpeed * deltaTime;
            if (this.elapsed >= this.duration) {
                reset();
            }
        }
        return result || this.active;
    }

    // Handles player tapping on an active fruit: scores hit, or triggers bomb.
    @Override
    public boolean onButtonClick(Button button) {
        if (this.game.hitCooldown > 0.0F || !this.active) {
            return true;
        }
        // Taps count only in the middle 80 percent of the arc; with duration 1.0 that is from 0.1
        // to 0.9 seconds after launch.
        float progress = this.elapsed / this.duration;
        if (progress < 0.1F || progress > 0.9F) {
            return true;
        }
        // Child, hole and row positions are summed to place the popup and effects in screen
        // coordinates.
        int screenX = this.sprites[this.selected].position.x + this.position.x + this.parent.position.x;
        int screenY = this.sprites[this.selected].position.y + this.position.y + this.parent.position.y;
        if (this.selected == 0) {
            this.game.explodeBomb(screenX, screenY);
        } else {
            this.game.onFruitHit(this.selected, screenX, screenY);
        }
        reset();
        // The shared cooldown makes taps on any hole ignored for the next 0.1 seconds.
        this.game.hitCooldown = 0.1F;
        return true;
    }
}
