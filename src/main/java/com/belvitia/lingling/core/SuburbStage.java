/*
 * Builds the suburb backdrop as a small tree. The background sprite bg is itself the parent node
 * of four clouds, a godzilla sprite and a buildings sprite, and it is the last to receive an
 * animator, a SpringMotion between y 230 and 250. releaseAssets removes the six paths populate
 * uses; sub_cloud1 is loaded twice but removed once.
 */
package com.belvitia.lingling.core;

public class SuburbStage extends BackgroundScene {

    final MenuScene host;

    public SuburbStage(MenuScene host) {
        super(host);
        this.host = host;
    }

    @Override
    public void releaseAssets(ResourceManager resources) {
        resources.removeSprite("bg/suburb/sub_bg");
        resources.removeSprite("bg/suburb/sub_godzilla");
        resources.removeSprite("bg/suburb/sub_buildings1");
        resources.removeSprite("bg/suburb/sub_cloud1");
        resources.removeSprite("bg/suburb/sub_cloud2");
        resources.removeSprite("bg/suburb/sub_cloud3");
    }

    @Override
    public void populate(ResourceManager resources, SceneHost ctx, SceneNode root) {
        Sprite bg = new Sprite(ctx, root, resources.loadSprite("bg/suburb/sub_bg", false, false, true), 400, 230);

        // clouds drift between the same left and right bounds
        int left = ctx.toPixelX(-800), right = ctx.toPixelX(800);
        new Sprite(ctx, bg, resources.loadSprite("bg/suburb/sub_cloud1", false, true, false),     0, -145).animator = new LinearMotion(60, left, ctx.toPixelY(-145), right, ctx.toPixelY(-145), ctx.toPixelX(0),   null);
        new Sprite(ctx, bg, resources.loadSprite("bg/suburb/sub_cloud2", false, true, false),   320, -190).animator = new LinearMotion(60, left, ctx.toPixelY(-190), right, ctx.toPixelY(-190), ctx.toPixelX(320), null);
        new Sprite(ctx, bg, resources.loadSprite("bg/suburb/sub_cloud3", false, true, false),  -220, -175).animator = new LinearMotion(60, left, ctx.toPixelY(-175), right, ctx.toPixelY(-175), ctx.toPixelX(-220), null);
        new Sprite(ctx, bg, resources.loadSprite("bg/suburb/sub_cloud1", false, true, false),  -630, -155).animator = new LinearMotion(60, left, ctx.toPixelY(-155), right, ctx.toPixelY(-155), ctx.toPixelX(-630), null);

        // The WaveMotion points (-330, -56) and (-190, -86) lie on either side of the sprite's x
        // of -230. Its last three values, 4, 5 and 9, match those given to bg's SpringMotion.
        new Sprite(ctx, bg, resources.loadSprite("bg/suburb/sub_godzilla", false, true, false), -230, -56).animator =
          new WaveMotion(ctx.toPixelX(-330), ctx.toPixelY(-56), ctx.toPixelX(-190), ctx.toPixelY(-86), 4, 5, 9);

        new Sprite(ctx, bg, resources.loadSprite("bg/suburb/sub_buildings1", false, true, false), -229, 4);
        bg.animator = new SpringMotion(ctx.toPixelY(230), ctx.toPixelY(250), 4, 5, 9);

    }

}
