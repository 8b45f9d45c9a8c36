/*
 * Builds a jungle scene: a static backdrop, three plants that each get a pivot and a
 * SineOscillator, one more static plant, and a coconut with a LissajousBounceMotion between x -200
 * and 1100. releaseAssets removes the six paths that populate loads.
 */
package com.belvitia.lingling.core;

/**
 * Jungle background scene with swaying plants and a coconut.
 */
public class JungleBackground extends BackgroundScene {

    /**
     * Kept so populate can pass context.game.random to the coconut's motion.
     */
    final MenuScene context;
    /** Creates a jungle background scene instance. */
    public JungleBackground(MenuScene ctx) {
        super(ctx);
        this.context = ctx;
    }

    @Override
    public void releaseAssets(ResourceManager r) {
        r.removeSprite("bg/jungle/jgl_bg");
        r.removeSprite("bg/jungle/jgl_coconut");
        r.removeSprite("bg/jungle/jgl_plant3");
        r.removeSprite("bg/jungle/jgl_plant4");
        r.removeSprite("bg/jungle/jgl_plant7");
        r.removeSprite("bg/jungle/jgl_plant8");
    }

    @Override
    public void populate(ResourceManager r, SceneHost h, SceneNode n) {
        // Background
        new Sprite(h, n, r.loadSprite("bg/jungle/jgl_bg", false, false, true), 400, 240);

        // Plant 3 - swinging
        Sprite plant3 = new Sprite(h, n, r.loadSprite("bg/jungle/jgl_plant3", false, true, false), 450, 333);
        // Pivots are given in source-image pixels and multiplied by r.getScale(); at a scale of 2
        // this pivot becomes (10, 204).
        plant3.pivotX = 5 * r.getScale();
        plant3.pivotY = 102 * r.getScale();
        // Each swinging plant gets its own first three SineOscillator arguments: (0, 0.75, 10)
        // here, (0.4, 1.25, 8) and (0.8, 1, 15) below.
        plant3.animator = new SineOscillator(0, 0.75f, 10, 0);

        // Plant 4 - swinging
        Sprite plant4 = new Sprite(h, n, r.loadSprite("bg/jungle/jgl_plant4", false, true, false), 436, 334);
        // At a scale of 1.5 this pivot becomes (196.5, 183).
        plant4.pivotX = 131 * r.getScale();
        plant4.pivotY = 122 * r.getScale();
        plant4.animator = new SineOscillator(0.4f, 1.25f, 8, 0);

        // Plant 7 - swinging
        Sprite plant7 = new Sprite(h, n, r.loadSprite("bg/jungle/jgl_plant7", false, true, false), 69, 215);
        // plant7 has the tallest pivot of the three (163 against 102 and 122) and the largest
        // third argument, 15.
        plant7.pivotX = 6 * r.getScale();
        plant7.pivotY = 163 * r.getScale();
        plant7.animator = new SineOscillator(0.8f, 1, 15, 0);

        // Plant 8 - static
        new Sprite(h, n, r.loadSprite("bg/jungle/jgl_plant8", false, false, true), 100, 80);

        // Bouncing coconut
        new Sprite(h, n, r.loadSprite("bg/jungle/jgl_coconut", true, true, false), 440, 380)
            .animator = new LissajousBounceMotion(8, h.toPixelX(-200), h.toPixelY(380), h.toPixelX(1100), h.toPixelY(380), h.toPixelX(440), h.toPixelY(380), 180, 0, 3, h.toPixelSize(0), h.toPixelSize(50), context.game.random);
    }
}
