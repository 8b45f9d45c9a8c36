/*
 * Builds a laboratory scene: a backdrop, two doors that each get an EaseMotion toward a point 40
 * units away (348 to 308 on the left, 394 to 434 on the right), a static entrance, two robots with
 * SineWaveMotion that take fromX and toX in opposite orders, twelve bubbles made by addBubble, and
 * static equipment. Each bubble takes two values from context.game.random, so its motion arguments
 * change on every populate call. releaseAssets removes the eight distinct paths; lab_bubble is
 * loaded twelve times but removed once.
 */
package com.belvitia.lingling.core;

/**
 * Laboratory background scene with robots, bubbles, and lab equipment.
 */
public class LaboratoryBackground extends BackgroundScene {

    /**
     * Kept so populate and addBubble can reach context.game.random.
     */
    final MenuScene context;
    /** Creates a laboratory background scene instance. */
    public LaboratoryBackground(MenuScene ctx) {
        super(ctx);
        this.context = ctx;
    }

    /**
     * The bubble's x is passed as both the start and end x, so it keeps its column while y runs
     * between 432 and 360 in scene units converted to pixels. The first argument is 0.5 plus a
     * quarter of nextFloat, which lands in [0.5, 0.75), and another argument lands in [10, 20).
     */
    private void addBubble(ResourceManager r, SceneHost h, SceneNode n, int x, int y) {
        // All bubbles load the same sprite path, so a single removal in releaseAssets covers them
        // all.
        new Sprite(h, n, r.loadSprite("bg/laboratory/lab_bubble", false, true, false), x, y)
            .animator = new LissajousMotion(0.5f + context.game.random.nextFloat() * 0.25f,
                h.toPixelX(x), h.toPixelY(432), h.toPixelX(x), h.toPixelY(360), null, h.toPixelY(y),
                0, 10 + context.game.random.nextFloat() * 10, 0, h.toPixelSize(3), 0, context.game.random);
    }

    @Override
    public void releaseAssets(ResourceManager r) {
        r.removeSprite("bg/laboratory/lab_bg");
        r.removeSprite("bg/laboratory/lab_bubble");
        r.removeSprite("bg/laboratory/lab_door_left");
        r.removeSprite("bg/laboratory/lab_door_right");
        r.removeSprite("bg/laboratory/lab_entrance");
        r.removeSprite("bg/laboratory/lab_equip");
        r.removeSprite("bg/laboratory/lab_robot1");
        r.removeSprite("bg/laboratory/lab_robot2");
    }

    @Override
    public void populate(ResourceManager r, SceneHost h, SceneNode n) {
        // Background
        new Sprite(h, n, r.loadSprite("bg/laboratory/lab_bg", false, false, true), 400, 240);

        // The range is wider than the cloud range of -200 to 1100, so the larger robots clear both
        // edges.
        int fromX = h.toPixelX(-502), toX = h.toPixelX(1302);

        // Left door
        new Sprite(h, n, r.loadSprite("bg/laboratory/lab_door_left", true, true, false), 348, 210)
            .animator = new EaseMotion(h.toPixelX(348), h.toPixelY(210), h.toPixelX(308), h.toPixelY(210), 12, 0.7f, 0);

        // Right door
        new Sprite(h, n, r.loadSprite("bg/laboratory/lab_door_right", true, true, false), 394, 210)
            .animator = new EaseMotion(h.toPixelX(394), h.toPixelY(210), h.toPixelX(434), h.toPixelY(210), 12, 0.7f, 0);

        // Entrance
        new Sprite(h, n, r.loadSprite("bg/laboratory/lab_entrance", true, true, false), 363, 169);

        // Robot 2 - right to left
        Sprite robot2 = new Sprite(h, n, r.loadSprite("bg/laboratory/lab_robot2", true, true, false), 609, 267);
        // As with the plants, the pivot is in source-image pixels times r.getScale(); at a scale
        // of 1.5 it becomes (66, 171).
        robot2.pivotX = 44 * r.getScale();
        robot2.pivotY = 114 * r.getScale();
        // robot2 takes toX before fromX and robot1 takes them in the other order; the two are
        // otherwise set up alike apart from duration (15 against 12), row and start x.
        robot2.animator = new SineWaveMotion(15, toX, h.toPixelY(267), fromX, h.toPixelY(267),
            h.toPixelX(609), null, 0.85f, 0, 0, 0, 0, context.game.random, 5);

        // Robot 1 - left to right
        Sprite robot1 = new Sprite(h, n, r.loadSprite("bg/laboratory/lab_robot1", true, true, false), 183, 294);
        robot1.pivotX = 34 * r.getScale();
        robot1.pivotY = 182 * r.getScale();
        robot1.animator = new SineWaveMotion(12, fromX, h.toPixelY(294), toX, h.toPixelY(294),
            h.toPixelX(183), null, 0.85f, 0, 0, 0, 0, context.game.random, 5);

        // Bubbles cluster 1
        addBubble(r, h, n, 633, 369);
        // Each call draws fresh random values, so bubbles in one cluster do not share motion
        // arguments even when they stand a few units apart.
        addBubble(r, h, n, 633, 381);
        addBubble(r, h, n, 638, 413);
        addBubble(r, h, n, 638, 428);

        // Bubbles cluster 2
        addBubble(r, h, n, 703, 370);
        addBubble(r, h, n, 696, 375);
        addBubble(r, h, n, 696, 400);
        addBubble(r, h, n, 703, 430);

        // Bubbles cluster 3
        addBubble(r, h, n, 764, 365);
        addBubble(r, h, n, 774, 385);
        addBubble(r, h, n, 770, 397);
        addBubble(r, h, n, 770, 415);

        // Lab equipment
        new Sprite(h, n, r.loadSprite("bg/laboratory/lab_equip", false, true, false), 698, 416);
    }
}
