/*
 * Builds a meadow scene: a backdrop, a cloud with a CircleMotion around its own start point, a
 * windmill with a RotationMotion, and two butterflies with HeadingMotion that share one sprite
 * path and the game's random source. releaseAssets removes the four distinct paths populate loads.
 */
package com.belvitia.lingling.core;

/**
 * Meadow background scene with drifting clouds, spinning windmill, and butterflies.
 */
public class MeadowBackground extends BackgroundScene {

    /**
     * Kept so populate can pass context.game.random to both butterflies.
     */
    final MenuScene context;
    /** Creates a meadow background scene instance. */
    public MeadowBackground(MenuScene ctx) {
        super(ctx);
        this.context = ctx;
    }

    @Override
    public void releaseAssets(ResourceManager r) {
        r.removeSprite("bg/meadow/mdw_bg");
        r.removeSprite("bg/meadow/mdw_cloud");
        r.removeSprite("bg/meadow/mdw_windmill");
        // One removal covers both butterflies, because populate loads this same path for each.
        r.removeSprite("bg/common/butterfly");
    }

    @Override
    public void populate(ResourceManager r, SceneHost h, SceneNode n) {
        // Background
        new Sprite(h, n, r.loadSprite("bg/meadow/mdw_bg", false, false, true), 400, 240);

        // Cloud - orbits around a point
        new Sprite(h, n, r.loadSprite("bg/meadow/mdw_cloud", false, true, false), 165, 67)
            .animator = new CircleMotion(h.toPixelX(165), h.toPixelY(67), h.toPixelSize(200), 0, 65, 1, 0, 0);

        // Windmill - rotating
        new Sprite(h, n, r.loadSprite("bg/meadow/mdw_windmill", false, true, true), 274, 187)
            .animator = new RotationMotion(0, 60, null);

        // Butterfly 1
        new Sprite(h, n, r.loadSprite("bg/common/butterfly", false, true, false), 100, 385)
            .animator = new HeadingMotion(25, h.toPixelX(180), h.toPixelY(560), h.toPixelX(510), h.toPixelY(-80), h.toPixelX(100), h.toPixelY(220), 90, 1.23f, 1.33f, h.toPixelSize(60), h.toPixelSize(80), context.game.random);

        // Butterfly 2
        new Sprite(h, n, r.loadSprite("bg/common/butterfly", false, true, false), 100, 385)
            .animator = new HeadingMotion(28, h.toPixelX(660), h.toPixelY(560), h.toPixelX(210), h.toPixelY(-80), h.toPixelX(100), h.toPixelY(380), 90, 1.15f, 1.53f, h.toPixelSize(60), h.toPixelSize(80), context.game.random);
    }
}
