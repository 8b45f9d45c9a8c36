/*
 * Builds a futuristic city scene from one static backdrop, five light sprites that each get a
 * BlinkTimer, and three sprites that each get a LinearMotion between two off-screen x positions.
 * populate loads every sprite through the ResourceManager and hangs it under the given node.
 * releaseAssets removes the same nine paths. The BlinkTimers draw on the game's shared random
 * source, which populate reaches through the context field set in the constructor.
 */
package com.belvitia.lingling.core;

/**
 * Futuristic city background with blinking building lights and flying objects.
 */
public class FutureCityBackground extends BackgroundScene {
    /**
     * Kept next to the reference passed to super so populate can reach context.game.random; being
     * final, it is fixed once construction ends.
     */
    final MenuScene context;
    /** Creates a future city background renderer. */
    public FutureCityBackground(MenuScene ctx) {
        super(ctx);
        this.context = ctx;
    }

    @Override
    public void releaseAssets(ResourceManager r) {
        // releaseAssets only removes sprites; populate loads them again, so any sprite path added to
        // populate must also be removed here.
        r.removeSprite("bg/futurecity/fut_bg");
        r.removeSprite("bg/futurecity/fut_fo1");
        r.removeSprite("bg/futurecity/fut_fo2");
        r.removeSprite("bg/futurecity/fut_fo3");
        r.removeSprite("bg/futurecity/fut_light1");
        r.removeSprite("bg/futurecity/fut_light2");
        r.removeSprite("bg/futurecity/fut_light3");
        r.removeSprite("bg/futurecity/fut_light4");
        r.removeSprite("bg/futurecity/fut_light5");
    }

    @Override
    public void populate(ResourceManager r, SceneHost h, SceneNode n) {
        // The backdrop is the only sprite here loaded with flags (false, false, true) and it gets
        // no animator.
        new Sprite(h, n, r.loadSprite("bg/futurecity/fut_bg", false, false, true), 400, 240);

        // Blinking lights on buildings
        new Sprite(h, n, r.loadSprite("bg/futurecity/fut_light1", false, true, false), 283, 72)
            .animator = new BlinkTimer(1, 3, 2, 4, context.game.random);
        // All five lights get a BlinkTimer with the same four arguments and the same random
        // source, so only that source and their positions set them apart.
        new Sprite(h, n, r.loadSprite("bg/futurecity/fut_light2", false, true, false), 206, 200)
            .animator = new BlinkTimer(1, 3, 2, 4, context.game.random);
        new Sprite(h, n, r.loadSprite("bg/futurecity/fut_light3", false, true, false), 209, 159)
            .animator = new BlinkTimer(1, 3, 2, 4, context.game.random);
        new Sprite(h, n, r.loadSprite("bg/futurecity/fut_light4", false, true, false), 208, 134)
            .animator = new BlinkTimer(1, 3, 2, 4, context.game.random);
        new Sprite(h, n, r.loadSprite("bg/futurecity/fut_light5", false, true, false), 38, 97)
            .animator = new BlinkTimer(1, 3, 2, 4, context.game.random);

        // Flying objects
        int fromX = h.toPixelX(-200), toX = h.toPixelX(1100);
        // Sprite positions are passed raw in scene units, while every animator value goes through
        // toPixelX or toPixelY first; e.g. the start x of 500 is passed to LinearMotion as
        // h.toPixelX(500).
        new Sprite(h, n, r.loadSprite("bg/futurecity/fut_fo1", false, true, false), 500, 50)
            .animator = new LinearMotion(35, toX, h.toPixelY(50), fromX, h.toPixelY(50), h.toPixelX(500), null);
        // fut_fo3 takes fromX before toX, the reverse of fut_fo1 and fut_fo2, and the first
        // argument differs per object (35, 25, 15).
        new Sprite(h, n, r.loadSprite("bg/futurecity/fut_fo3", false, true, false), 130, 85)
            .animator = new LinearMotion(25, fromX, h.toPixelY(85), toX, h.toPixelY(85), h.toPixelX(130), null);
        new Sprite(h, n, r.loadSprite("bg/futurecity/fut_fo2", false, true, false), 400, 130)
            .animator = new LinearMotion(15, toX, h.toPixelY(130), fromX, h.toPixelY(130), h.toPixelX(400), null);
    }
}
