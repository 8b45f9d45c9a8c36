/*
 * Builds the sea backdrop under the root node and frees its images again. populate loads nine
 * image paths, wraps each in a Sprite and gives most of them an animator, and releaseAssets
 * removes those same nine paths. Positions reach Sprite as plain numbers but reach each motion
 * object through ctx.toPixelX, toPixelY or toPixelSize, so both sides are written with the same
 * figures. The shark hangs off an image-less carrier sprite, and the last wave's OrbitMotion is
 * handed the shark object itself, so the shark has to exist before that wave is built.
 */
package com.belvitia.lingling.core;

public class SeaStage extends BackgroundScene {

    final MenuScene host;

    public SeaStage(MenuScene host) {
        super(host);
        this.host = host;
    }

    @Override
    public void releaseAssets(ResourceManager resources) {
        // releaseAssets only calls removeSprite for every sprite path that populate loads below, so
        // the two lists must be kept in step when a sprite is added or renamed.
        resources.removeSprite("bg/sea/sea_bg");
        resources.removeSprite("bg/sea/sea_over");
        resources.removeSprite("bg/sea/sea_shark");
        resources.removeSprite("bg/sea/sea_shell_top");
        resources.removeSprite("bg/sea/sea_wave");
        resources.removeSprite("bg/sea/sea_wave_big1");
        resources.removeSprite("bg/sea/sea_wave_big2");
        resources.removeSprite("bg/sea/sea_wave_big3");
        resources.removeSprite("bg/sea/sea_wave_big4");
    }

    /**
     * The background comes first, then four big waves whose CircleMotion centres repeat their
     * sprite positions, from (400, 308) down to (400, 360). The size argument grows 40, 50, 60,
     * 70, and the value before the final zero differs per wave: 0, 3, 1, 4.
     */
    @Override
    public void populate(ResourceManager resources, SceneHost ctx, SceneNode root) {
        new Sprite(ctx, root, resources.loadSprite("bg/sea/sea_bg", false, false, true), 400, 240);

        new Sprite(ctx, root, resources.loadSprite("bg/sea/sea_wave_big1", true, true, false), 400, 308).animator =
          new CircleMotion(ctx.toPixelX(400), ctx.toPixelY(308), ctx.toPixelSize(40), 0, 6, 1, 0, 0);
        new Sprite(ctx, root, resources.loadSprite("bg/sea/sea_wave_big2", true, true, false), 400, 318).animator =
          new CircleMotion(ctx.toPixelX(400), ctx.toPixelY(318), ctx.toPixelSize(50), 0, 6, 1, 3, 0);
        new Sprite(ctx, root, resources.loadSprite("bg/sea/sea_wave_big3", true, true, false), 400, 336).animator =
          new CircleMotion(ctx.toPixelX(400), ctx.toPixelY(336), ctx.toPixelSize(60), 0, 6, 1, 1, 0);
        new Sprite(ctx, root, resources.loadSprite("bg/sea/sea_wave_big4", true, true, false), 400, 360).animator =
          new CircleMotion(ctx.toPixelX(400), ctx.toPixelY(360), ctx.toPixelSize(70), 0, 6, 1, 4, 0);
        new Sprite(ctx, root, resources.loadSprite("bg/sea/sea_over", true, true, true), 52, 335);

        // shell swings about its bottom-left corner
        Sprite shell = new Sprite(ctx, root, resources.loadSprite("bg/sea/sea_shell_top", true, true, false), 35, 412);
        shell.pivotX     = 0f;
        shell.pivotY     = shell.height;
        shell.animator   = new SineOscillator(0f, 0.5f, 20f, 5f);

        // image-less carrier node for the shark
        Sprite sharkRing = new Sprite(ctx, root, 630, 360, 120, 120, 0);
        sharkRing.animator = new CircleMotion(ctx.toPixelX(630), ctx.toPixelY(360), ctx.toPixelSize(240),
          0, 15, 1, 0, 0);

        // The shark's parent is sharkRing rather than root. Its EaseMotion's two points share x 0
        // and differ only in y, 112 and 11, the second matching the sprite's own y.
        Sprite shark = new Sprite(ctx, sharkRing, resources.loadSprite("bg/sea/sea_shark", true, true, false), 0, 11);
        shark.animator = new EaseMotion(ctx.toPixelX(0), ctx.toPixelY(112), ctx.toPixelX(0), ctx.toPixelY(11), 30, 0.75f, 7.5f);

        // shark is passed as the final OrbitMotion argument, which is why this wave is created
        // after the shark. Its centre x and size (630 and 240) repeat sharkRing's circle, while
        // its y is 416 against the ring's 360.
        new Sprite(ctx, root, resources.loadSprite("bg/sea/sea_wave", false, true, false), 630, 416).animator =
          new OrbitMotion(ctx.toPixelX(630), ctx.toPixelY(416), ctx.toPixelSize(240), 0, 15, 1, 0, 0,
            ctx.toPixelY(110), ctx.toPixelSize(20), shark);
    }
}
