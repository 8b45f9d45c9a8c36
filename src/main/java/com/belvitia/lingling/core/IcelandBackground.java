/*
 * Builds an Iceland scene: a static backdrop, two clouds that each get a CircleMotion around their
 * own start point, four ice sprites under one group node, and a ball with a LissajousBounceMotion
 * over a -200 to 1100 span. Sprite positions are given in scene units, while animators get values
 * converted by toPixelX, toPixelY or toPixelSize. releaseAssets removes the eight paths that
 * populate loads.
 */
package com.belvitia.lingling.core;

/**
 * Iceland background scene with floating ice chunks and clouds.
 */
public class IcelandBackground extends BackgroundScene {

    /**
     * Kept so populate can pass context.game.random to the ball's motion.
     */
    final MenuScene context;
    /** Creates an Iceland background scene instance. */
    public IcelandBackground(MenuScene ctx) {
        super(ctx);
        this.context = ctx;
    }

    @Override
    public void releaseAssets(ResourceManager r) {
        r.removeSprite("bg/iceland/ice_bg");
        r.removeSprite("bg/iceland/ice_ball");
        r.removeSprite("bg/iceland/ice_cloud1");
        r.removeSprite("bg/iceland/ice_cloud2");
        r.removeSprite("bg/iceland/ice_ice1");
        r.removeSprite("bg/iceland/ice_ice2");
        r.removeSprite("bg/iceland/ice_ice3");
        r.removeSprite("bg/iceland/ice_ice4");
    }

    @Override
    public void populate(ResourceManager r, SceneHost h, SceneNode n) {
        // Background
        new Sprite(h, n, r.loadSprite("bg/iceland/ice_bg", false, false, true), 400, 240);

        // Clouds orbiting
        new Sprite(h, n, r.loadSprite("bg/iceland/ice_cloud2", false, true, false), 690, 30)
            .animator = new CircleMotion(h.toPixelX(690), h.toPixelY(30), h.toPixelSize(250), 0, 65, 1, 15, 0);
        // Apart from its start point, ice_cloud1 differs from ice_cloud2 only in its size argument
        // (150 against 250), its fifth argument (40 against 65) and its seventh (0 against 15).
        new Sprite(h, n, r.loadSprite("bg/iceland/ice_cloud1", false, true, false), 690, 80)
            .animator = new CircleMotion(h.toPixelX(690), h.toPixelY(80), h.toPixelSize(150), 0, 40, 1, 0, 0);

        // Only the ball at the end uses these; the ice pieces take their x from their own
        // positions instead.
        int fromX = h.toPixelX(-200), toX = h.toPixelX(1100);

        // Ice group
        Sprite iceGroup = new Sprite(h, n, 300, 243, 300, 290, 0);
        // Each ice piece is created with iceGroup as its parent rather than n, with offsets -30,
        // -100, 50 and 0 and y 0.
        Sprite ice1 = new Sprite(h, iceGroup, r.loadSprite("bg/iceland/ice_ice1", false, true, false), -30, 0);
        // position.x is read only after the sprite exists and is passed as both start and end x,
        // so each piece keeps one x while its y runs between h.toPixelY(-500) and h.toPixelY(500).
        ice1.animator = new LinearMotion(3, ice1.position.x, h.toPixelY(-500), ice1.position.x, h.toPixelY(500), null, h.toPixelY(-200));
        Sprite ice2 = new Sprite(h, iceGroup, r.loadSprite("bg/iceland/ice_ice2", false, true, false), -100, 0);
        // Besides sprite and offset, the pieces differ only in the first argument (3, 3.5, 3.2,
        // 2.8) and the last (-200, 200, -50, 400).
        ice2.animator = new LinearMotion(3.5f, ice2.position.x, h.toPixelY(-500), ice2.position.x, h.toPixelY(500), null, h.toPixelY(200));
        Sprite ice3 = new Sprite(h, iceGroup, r.loadSprite("bg/iceland/ice_ice3", false, true, false), 50, 0);
        ice3.animator = new LinearMotion(3.2f, ice3.position.x, h.toPixelY(-500), ice3.position.x, h.toPixelY(500), null, h.toPixelY(-50));
        Sprite ice4 = new Sprite(h, iceGroup, r.loadSprite("bg/iceland/ice_ice4", false, true, false), 0, 0);
        ice4.animator = new LinearMotion(2.8f, ice4.position.x, h.toPixelY(-500), ice4.position.x, h.toPixelY(500), null, h.toPixelY(400));

        // Bouncing ball
        new Sprite(h, n, r.loadSprite("bg/iceland/ice_ball", false, true, false), 440, 380)
            .animator = new LissajousBounceMotion(8, fromX, h.toPixelY(380), toX, h.toPixelY(380), h.toPixelX(440), h.toPixelY(380), 0, 0, 1, h.toPixelSize(0), h.toPixelSize(80), context.game.random);
    }
}
