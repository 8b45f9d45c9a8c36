/*
 * Builds the volcano backdrop in layers. First come a background and two smoke2a sprites whose
 * LinearMotion bounds run from left2 to right2. Next is an image-less container holding eight
 * short lava bursts, then two smoke1a sprites with the bounds reversed. Last come thirteen lava6
 * drops added through addLava. Several sprites reuse one image path: every addLava drop uses
 * lava6, and the later bursts reuse lava2, lava3 and lava5.
 */
package com.belvitia.lingling.core;

public class VolcanoStage extends BackgroundScene {

    final MenuScene host;

    public VolcanoStage(MenuScene host) {
        super(host);
        this.host = host;
    }
    
    /**
     * Adds one vlc_lava6 sprite under the given node at (x, y) and gives it a LissajousMotion
     * whose three points all use that x: y -80, y 560, and y itself. For example, addLava(..., 70,
     * 155) yields (70, -80), (70, 560) and (70, 155) before pixel conversion. The integer after
     * the points is 0, and randomness comes from host.game.random.
     */
    private void addLava(ResourceManager resources, SceneHost ctx, SceneNode root, int x, int y) {
        new Sprite(ctx, root, resources.loadSprite("bg/volcano/vlc_lava6", false, true, false), x, y).animator = new LissajousMotion(10, ctx.toPixelX(x), ctx.toPixelY(-80), ctx.toPixelX(x), ctx.toPixelY(560), ctx.toPixelX(x), ctx.toPixelY(y), 0, 1.2f, 1.5f, ctx.toPixelSize(30), ctx.toPixelSize(10), host.game.random);
    }

    @Override
    public void releaseAssets(ResourceManager resources) {
        resources.removeSprite("bg/volcano/vlc_bg");
        resources.removeSprite("bg/volcano/vlc_smoke1a");
        resources.removeSprite("bg/volcano/vlc_smoke2a");
        resources.removeSprite("bg/volcano/vlc_lava1");
        resources.removeSprite("bg/volcano/vlc_lava2");
        resources.removeSprite("bg/volcano/vlc_lava3");
        resources.removeSprite("bg/volcano/vlc_lava4");
        resources.removeSprite("bg/volcano/vlc_lava5");
        resources.removeSprite("bg/volcano/vlc_lava6");
        resources.removeSprite("bg/volcano/vlc_lava7");
    }

    @Override
    public void populate(ResourceManager resources, SceneHost ctx, SceneNode root) {
        new Sprite(ctx, root, resources.loadSprite("bg/volcano/vlc_bg", false, false, true), 400, 240);

        // left2 and right2 are converted once and shared by all four smoke LinearMotions. The two
        // smoke2a copies differ only in the x given after the bounds: 400 for one and left2 itself
        // for the other.
        int left2 = ctx.toPixelX(-502), right2 = ctx.toPixelX(1302);
        new Sprite(ctx, root, resources.loadSprite("bg/volcano/vlc_smoke2a", true, true, false),  400, 56).animator = new LinearMotion(60, left2, ctx.toPixelY( 56), right2, ctx.toPixelY( 56),  ctx.toPixelX(400), null);
        new Sprite(ctx, root, resources.loadSprite("bg/volcano/vlc_smoke2a", true, true, false),  -51, 56).animator = new LinearMotion(60, left2, ctx.toPixelY( 56), right2, ctx.toPixelY( 56), left2, null);

        // image-less container for the lava bursts
        Sprite lavaRoot = new Sprite(ctx, root, 350, 76, 600, 152, 0);
       
        Sprite lava1 =      new Sprite(ctx, lavaRoot, resources.loadSprite("bg/volcano/vlc_lava1", false, true, false), 0, 90);
        lava1.rotation = -20f;                    lava1.animator = new LinearMotion(0.60f, ctx.toPixelX(  0),  ctx.toPixelY(90), -ctx.toPixelX(150), ctx.toPixelY(-90), null, 50);
        Sprite lava2 =      new Sprite(ctx, lavaRoot, resources.loadSprite("bg/volcano/vlc_lava2", false, true, false), 0, 90);
        lava2.rotation = -10f;                    lava2.animator = new LinearMotion(0.50f, ctx.toPixelX(-10), ctx.toPixelY(90), -ctx.toPixelX( 40), ctx.toPixelY(-90), null, 10);
        Sprite lava3 =      new Sprite(ctx, lavaRoot, resources.loadSprite("bg/volcano/vlc_lava3", false, true, false), 0, 90);
        lava3.rotation = -22f;                    lava3.animator = new LinearMotion(0.40f, ctx.toPixelX( -5), ctx.toPixelY(90), -ctx.toPixelX(180), ctx.toPixelY(-90), null, -10);
        Sprite lava4 =      new Sprite(ctx, lavaRoot, resources.loadSprite("bg/volcano/vlc_lava4", false, true, false), 0, 90);
        lava4.rotation = 4f;                      lava4.animator = new LinearMotion(0.51f, ctx.toPixelX( -2), ctx.toPixelY(90),  ctx.toPixelX( 20), ctx.toPixelY(-90), null, 70);
        Sprite lava5 =      new Sprite(ctx, lavaRoot, resources.loadSprite("bg/volcano/vlc_lava5", false, true, false), 0, 90);
        lava5.rotation = -16f;                    lava5.animator = new LinearMotion(0.30f, ctx.toPixelX( -7), ctx.toPixelY(90), -ctx.toPixelX(120), ctx.toPixelY(-90), null, -40);
       
        // The last three bursts reuse lava2, lava3 and lava5 with the sign of rotation and end x
        // flipped. For example, lava8 is rotated 22 and ends at x 180, where lava3 has -22 and
        // -180.
        Sprite lava7 =      new Sprite(ctx, lavaRoot, resources.loadSprite("bg/volcano/vlc_lava2", false, true, false), 0, 90);
        lava7.rotation = 20f;                     lava7.animator = new LinearMotion(0.57f, ctx.toPixelX(   0), ctx.toPixelY(90), ctx.toPixelX(120), ctx.toPixelY(-90), null, -30);
        Sprite lava8 =      new Sprite(ctx, lavaRoot, resources.loadSprite("bg/volcano/vlc_lava3", false, true, false), 0, 90);
        lava8.rotation = 22f;                     lava8.animator = new LinearMotion(0.42f, ctx.toPixelX(  -5), ctx.toPixelY(90), ctx.toPixelX(180), ctx.toPixelY(-90), null, 10);
        Sprite lava9 =      new Sprite(ctx, lavaRoot, resources.loadSprite("bg/volcano/vlc_lava5", false, true, false), 0, 90);
        lava9.rotation = 16f;                     lava9.animator = new LinearMotion(0.35f, ctx.toPixelX(  -7), ctx.toPixelY(90), ctx.toPixelX( 90), ctx.toPixelY(-90), null, -70);

        // The smoke1a pair lists right2 before left2, the reverse of the smoke2a pair, and places
        // one copy at x 400 and the other at right2.
        new Sprite(ctx, root, resources.loadSprite("bg/volcano/vlc_smoke1a", true, true, false),  400, 44).animator = new LinearMotion(45, right2, ctx.toPixelY( 45),  left2, ctx.toPixelY( 45), ctx.toPixelX(400), null);
        new Sprite(ctx, root, resources.loadSprite("bg/volcano/vlc_smoke1a", true, true, false),  851, 44).animator = new LinearMotion(45, right2, ctx.toPixelY( 45),  left2, ctx.toPixelY( 45), right2, null);

        // The drops are spread across the scene, and four of them get a negative y: -20, -70, -120
        // and -80.
        addLava(resources, ctx, root,  70, 155);
        addLava(resources, ctx, root, 210, 110);
        addLava(resources, ctx, root,  80, 300);
        addLava(resources, ctx, root,  20, 470);
        addLava(resources, ctx, root, 500, 250);
        addLava(resources, ctx, root, 630, 130);
        addLava(resources, ctx, root, 700, 180);
        addLava(resources, ctx, root, 500, 300);
        addLava(resources, ctx, root, 390, 420);
        addLava(resources, ctx, root, 530, -20);
        addLava(resources, ctx, root, 280, -70);
        addLava(resources, ctx, root, 740, -120);
        addLava(resources, ctx, root,  30, -80);
    }
}
