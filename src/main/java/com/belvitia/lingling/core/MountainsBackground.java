package com.belvitia.lingling.core;

/**
 * Mountains background scene with hot air balloons and birds.
 */
public class MountainsBackground extends BackgroundScene {

    final MenuScene context;
    /** Creates a mountains background scene instance. */
    public MountainsBackground(MenuScene ctx) {
        super(ctx);
        this.context = ctx;
    }

    @Override
    public void releaseAssets(ResourceManager r) {
        r.removeSprite("bg/mountains/mnt_bg");
        r.removeSprite("bg/mountains/mnt_plain");
        r.removeSprite("bg/mountains/mnt_balloon1");
        r.removeSprite("bg/mountains/mnt_balloon2");
        r.removeSprite("bg/common/left_birds");
    }

    @Override
    public void populate(ResourceManager r, SceneHost h, SceneNode n) {
        // Background
        new Sprite(h, n, r.loadSprite("bg/mountains/mnt_bg", false, false, true), 400, 240);

        // Plain drifting left to right
        int fromX = h.toPixelX(-200), toX = h.toPixelX(1100);
        // A 15 s trip, so it crosses faster than the 60 s and 40 s balloons.
        new Sprite(h, n, r.loadSprite("bg/mountains/mnt_plain", false, true, false), 70, 40)
            .animator = new LinearMotion(15, fromX, h.toPixelY(40), toX, h.toPixelY(40), h.toPixelX(70), h.toPixelY(40));

        // Balloon 1 - Lissajous drift
        new Sprite(h, n, r.loadSprite("bg/mountains/mnt_balloon1", false, true, false), 283, 70)
            .animator = new LissajousMotion(60, fromX, h.toPixelY(70), toX, h.toPixelY(70), h.toPixelX(283), h.toPixelY(70), 0, 0.5f, 0.5f, h.toPixelSize(5), h.toPixelSize(10), context.game.random);

        // Balloon 1 - second instance
        new Sprite(h, n, r.loadSprite("bg/mountains/mnt_balloon1", false, true, false), 1083, 70)
            .animator = new LissajousMotion(60, fromX, h.toPixelY(70), toX, h.toPixelY(70), h.toPixelX(1083), h.toPixelY(70), 0, 0.5f, 0.5f, h.toPixelSize(5), h.toPixelSize(10), context.game.random);

        // Balloon 2
        new Sprite(h, n, r.loadSprite("bg/mountains/mnt_balloon2", false, true, false), 420, 120)
            .animator = new LissajousMotion(40, fromX, h.toPixelY(120), toX, h.toPixelY(120), h.toPixelX(420), h.toPixelY(120), 0, 0.4f, 0.4f, h.toPixelSize(5), h.toPixelSize(20), context.game.random);

        // Birds flying right to left
        new Sprite(h, n, r.loadSprite("bg/common/left_birds", false, true, false), 700, 100)
            .animator = new LinearMotion(20, toX, h.toPixelY(240), fromX, h.toPixelY(0), h.toPixelX(700), h.toPixelY(200));
    }
}
