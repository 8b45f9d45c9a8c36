/*
 * Builds the sweets backdrop from a background, three sweets that share one set of LissajousMotion
 * bounds and a lollipop that swings about a fixed pivot, with randomness taken from
 * host.game.random. releaseAssets removes the same five paths that populate loads.
 */
package com.belvitia.lingling.core;

public class SweetStage extends BackgroundScene {

    final MenuScene host;

    public SweetStage(MenuScene host) {
        super(host);
        this.host = host;
    }

    @Override
    public void releaseAssets(ResourceManager resources) {
        resources.removeSprite("bg/sweet/st_bg");
        resources.removeSprite("bg/sweet/st_sweet1");
        resources.removeSprite("bg/sweet/st_sweet2");
        resources.removeSprite("bg/sweet/st_sweet3");
        resources.removeSprite("bg/sweet/st_lollipop");
    }

    @Override
    public void populate(ResourceManager resources, SceneHost ctx, SceneNode root) {
        new Sprite(ctx, root, resources.loadSprite("bg/sweet/st_bg", false, false, true), 400, 240);

        // All three sweets are created at (620, 300) with rotation 10 and scale 1. Their motions
        // share the points (-60, 260) and (500, -60) and the zero tail, and differ only in the x
        // that follows (90, 20, 320) and the integer after null (90, 110, 120).
        Sprite fruit = new Sprite(ctx, root, resources.loadSprite("bg/sweet/st_sweet1", false, true, false), 620, 300);
        fruit.rotation = 10; fruit.scale = 1;
        fruit.animator = new LissajousMotion(10, ctx.toPixelX(-60), ctx.toPixelY(260), ctx.toPixelX(500), ctx.toPixelY(-60), ctx.toPixelX(90),  null, 90, 0, 0, 0, 0, host.game.random);
        fruit = new Sprite(ctx, root, resources.loadSprite("bg/sweet/st_sweet2", false, true, false), 620, 300);
        fruit.rotation = 10; fruit.scale = 1;
        fruit.animator = new LissajousMotion(10, ctx.toPixelX(-60), ctx.toPixelY(260), ctx.toPixelX(500), ctx.toPixelY(-60), ctx.toPixelX(20),  null, 110, 0, 0, 0, 0, host.game.random);
        fruit = new Sprite(ctx, root, resources.loadSprite("bg/sweet/st_sweet3", false, true, false), 620, 300);
        fruit.rotation = 10; fruit.scale = 1;
        fruit.animator = new LissajousMotion(10, ctx.toPixelX(-60), ctx.toPixelY(260), ctx.toPixelX(500), ctx.toPixelY(-60), ctx.toPixelX(320), null, 120, 0, 0, 0, 0, host.game.random);

        // swings about a pivot near the bottom of the stick
        Sprite lollipop = new Sprite(ctx, root, resources.loadSprite("bg/sweet/st_lollipop", false, true, false), 280, 420);
        // The pivot offsets are written at unit scale and multiplied by resources.getScale(), so a
        // scale of 2 puts the pivot at (8, 678).
        lollipop.pivotX  = 4f * resources.getScale();
        lollipop.pivotY  = 339f * resources.getScale();
        lollipop.animator = new SineOscillator(0, 0.75f, 10);
    }

}
