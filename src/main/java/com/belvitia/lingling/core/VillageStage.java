/*
 * Builds the village backdrop from three eye sprites with BounceMotion, a leaf swinging about its
 * stem and a ball on a LissajousBounceMotion, all drawing on host.game.random. releaseAssets
 * removes the same six paths that populate loads.
 */
package com.belvitia.lingling.core;

public class VillageStage extends BackgroundScene {

    final MenuScene host;

    public VillageStage(MenuScene host) {
        super(host);
        this.host = host;
    }

    @Override
    public void releaseAssets(ResourceManager resources) {
        resources.removeSprite("bg/village/vil_bg");
        resources.removeSprite("bg/village/vil_ball");
        resources.removeSprite("bg/village/vil_eyes1");
        resources.removeSprite("bg/village/vil_eyes2");
        resources.removeSprite("bg/village/vil_eyes3");
        resources.removeSprite("bg/village/vil_leaf");
    }

    @Override
    public void populate(ResourceManager resources, SceneHost ctx, SceneNode root) {
        new Sprite(ctx, root, resources.loadSprite("bg/village/vil_bg", false, false, true), 400, 240);

        // Each BounceMotion repeats its sprite's position in pixels. Only the two integers after
        // it change (6 and 12, 6 and 7, 7 and 6), while 1 and 0.5f are shared.
        new Sprite(ctx, root, resources.loadSprite("bg/village/vil_eyes1", false, true, false), 288, 286).animator = new BounceMotion(ctx.toPixelX(288), ctx.toPixelY(286), 6, 12, 1, 0.5f, host.game.random);
        new Sprite(ctx, root, resources.loadSprite("bg/village/vil_eyes2", false, true, false), 707, 316).animator = new BounceMotion(ctx.toPixelX(707), ctx.toPixelY(316), 6,  7, 1, 0.5f, host.game.random);
        new Sprite(ctx, root, resources.loadSprite("bg/village/vil_eyes3", false, true, false), 474, 301).animator = new BounceMotion(ctx.toPixelX(474), ctx.toPixelY(301), 7,  6, 1, 0.5f, host.game.random);

        // the leaf swings about a pivot near its stem
        Sprite leaf = new Sprite(ctx, root, resources.loadSprite("bg/village/vil_leaf", false, true, false), 394, 174);
        // As with the lollipop in the sweets backdrop, offsets 4 and 209 are multiplied by
        // resources.getScale(), so at scale 1.5 the pivot sits at (6, 313.5). This SineOscillator
        // takes a fourth value, -30.
        leaf.pivotX  = 4f * resources.getScale();
        leaf.pivotY  = 209f * resources.getScale();
        leaf.animator = new SineOscillator(0, 0.75f, 5, -30);

        // Both bounds of the ball's motion sit at y 380, from x -200 to x 1100. Its third point,
        // (440, 380), repeats the sprite's own position.
        new Sprite(ctx, root, resources.loadSprite("bg/village/vil_ball",  false, true, false),  440, 380).animator = new LissajousBounceMotion(8, ctx.toPixelX(-200), ctx.toPixelY(380), ctx.toPixelX(1100), ctx.toPixelY(380), ctx.toPixelX(440), ctx.toPixelY(380), 180,   0, 2, ctx.toPixelSize(0), ctx.toPixelSize(80), host.game.random);
    }

}
