/*
 * Builds the stairs backdrop from a background, an eyes sprite with a BounceMotion and four ball
 * sprites with LissajousBounceMotion, every random motion drawing on host.game.random.
 * releaseAssets removes the same six paths that populate loads.
 */
package com.belvitia.lingling.core;

public class StairsStage extends BackgroundScene {

    final MenuScene host;

    public StairsStage(MenuScene host) {
        super(host);
        this.host = host;
    }

    @Override
    public void releaseAssets(ResourceManager resources) {
        resources.removeSprite("bg/stairs/st_bg");
        resources.removeSprite("bg/stairs/st_eyes");
        resources.removeSprite("bg/stairs/st_ball1");
        resources.removeSprite("bg/stairs/st_ball2");
        resources.removeSprite("bg/stairs/st_ball3");
        resources.removeSprite("bg/stairs/st_ball4");
    }

    @Override
    public void populate(ResourceManager resources, SceneHost ctx, SceneNode root) {
        new Sprite(ctx, root, resources.loadSprite("bg/stairs/st_bg", false, false, true), 400, 240);
        // BounceMotion gets the same point as the sprite, (521, 418), converted to pixels.
        new Sprite(ctx, root, resources.loadSprite("bg/stairs/st_eyes", false, true, false), 521, 418).animator =
          new BounceMotion(ctx.toPixelX(521), ctx.toPixelY(418), 5, 4, 1, 0.5f, host.game.random);

        // Balls 1 and 2 share the bounds (900, -20) and (-100, 390) with a leading value of 10,
        // and balls 3 and 4 share (-100, 360) and (900, 492) with 12. Every ball is created at
        // (620, 300), but each motion gets its own x (90, 520, 30, 450) with null where a y would
        // go. Each also gets its own float: 2.11, 2.43, 1.77 or 2.23.
        new Sprite(ctx, root, resources.loadSprite("bg/stairs/st_ball1", false, true, false), 620, 300).animator =
          new LissajousBounceMotion(10, ctx.toPixelX(900), ctx.toPixelY(-20), ctx.toPixelX(-100), ctx.toPixelY(390), ctx.toPixelX(90), null, 0, 1, 2.11f, 0, ctx.toPixelSize(80), host.game.random);
        new Sprite(ctx, root, resources.loadSprite("bg/stairs/st_ball2", false, true, false), 620, 300).animator =
          new LissajousBounceMotion(10, ctx.toPixelX(900), ctx.toPixelY(-20), ctx.toPixelX(-100), ctx.toPixelY(390), ctx.toPixelX(520), null, 0, 1, 2.43f, 0, ctx.toPixelSize(80), host.game.random);
        new Sprite(ctx, root, resources.loadSprite("bg/stairs/st_ball3", false, true, false), 620, 300).animator =
          new LissajousBounceMotion(12, ctx.toPixelX(-100), ctx.toPixelY(360), ctx.toPixelX(900), ctx.toPixelY(492), ctx.toPixelX(30), null, 0, 1, 1.77f, 0, ctx.toPixelSize(80), host.game.random);
        new Sprite(ctx, root, resources.loadSprite("bg/stairs/st_ball4", false, true, false), 620, 300).animator =
          new LissajousBounceMotion(12, ctx.toPixelX(-100), ctx.toPixelY(360), ctx.toPixelX(900), ctx.toPixelY(492), ctx.toPixelX(450), null, 0, 1, 2.23f, 0, ctx.toPixelSize(80), host.game.random);

    }

}
