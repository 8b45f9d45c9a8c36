/*
 * Builds the snow backdrop from one background sprite and eight sprites that all load the same
 * snowflake path, each set to its own rotation and scale and given a LissajousMotion.
 * releaseAssets removes the two paths once each, even though populate loads the snowflake path
 * eight times. The host field is kept for host.game.random, the one random source that every
 * flake's motion receives.
 */
package com.belvitia.lingling.core;

public class SnowStage extends BackgroundScene {

    final MenuScene host;

    public SnowStage(MenuScene host) {
        super(host);
        this.host = host;
    }

    @Override
    public void releaseAssets(ResourceManager resources) {
        resources.removeSprite("bg/snow/sn_bg");
        resources.removeSprite("bg/snow/sn_snowflake");
    }

    @Override
    public void populate(ResourceManager resources, SceneHost ctx, SceneNode root) {
        // The background loads with the flags false, false, true, while every flake below uses
        // false, true, false.
        new Sprite(ctx, root, resources.loadSprite("bg/snow/sn_bg", false, false, true), 400, 240);

        // Each flake's motion gets its x three times, with y bounds of -80 and 560 design units
        // before conversion. For example, this first flake gets (305, -80), (305, 560) and (305,
        // 112), the last matching the sprite's position. Only the integer after the points and the
        // two floats after it change between flakes, while the trailing toPixelSize(30) and
        // toPixelSize(20) are shared.
        Sprite flake = new Sprite(ctx, root, resources.loadSprite("bg/snow/sn_snowflake", false, true, false), 305, 112);
        // Rotation and scale are written before the animator is attached. Scale is 1.0 for the
        // first three flakes, 0.8 for the next two and 0.6 for the last four.
        flake.rotation = 0f;  flake.scale = 1.0f;     flake.animator = new LissajousMotion(10, ctx.toPixelX(305), ctx.toPixelY(-80), ctx.toPixelX(305), ctx.toPixelY(560), ctx.toPixelX(305), ctx.toPixelY(112), 60, 1.3f, 1.65f, ctx.toPixelSize(30), ctx.toPixelSize(20), host.game.random);
        flake = new Sprite(ctx, root, resources.loadSprite("bg/snow/sn_snowflake", false, true, false),  190, 270);
        flake.rotation = -30f; flake.scale = 1.0f;     flake.animator = new LissajousMotion(10, ctx.toPixelX(190), ctx.toPixelY(-80), ctx.toPixelX(190), ctx.toPixelY(560), ctx.toPixelX(190), ctx.toPixelY(270), 60, 1.35f, 1.6f, ctx.toPixelSize(30), ctx.toPixelSize(20), host.game.random);
        flake = new Sprite(ctx, root, resources.loadSprite("bg/snow/sn_snowflake", false, true, false), 620, 300);
        flake.rotation = 10f;  flake.scale = 1.0f;     flake.animator = new LissajousMotion(10, ctx.toPixelX(620), ctx.toPixelY(-80), ctx.toPixelX(620), ctx.toPixelY(560), ctx.toPixelX(620), ctx.toPixelY(300), 60, 1.3f, 1.5f, ctx.toPixelSize(30), ctx.toPixelSize(20), host.game.random);
        // The smaller flakes pair their scale with a larger integer argument: 0.8 goes with 70 and
        // 0.6 with 90, against 60 for the full-size flakes.
        flake = new Sprite(ctx, root, resources.loadSprite("bg/snow/sn_snowflake", false, true, false),  40, 380);
        flake.rotation = 15f;  flake.scale = 0.8f;     flake.animator = new LissajousMotion(10, ctx.toPixelX(40), ctx.toPixelY(-80), ctx.toPixelX(40), ctx.toPixelY(560), ctx.toPixelX(40), ctx.toPixelY(380), 70, 1.2f, 1.4f, ctx.toPixelSize(30), ctx.toPixelSize(20), host.game.random);
        flake = new Sprite(ctx, root, resources.loadSprite("bg/snow/sn_snowflake", false, true, false), 190, 270);
        flake.rotation = 25f;  flake.scale = 0.8f;      flake.animator = new LissajousMotion(10, ctx.toPixelX(330), ctx.toPixelY(-80), ctx.toPixelX(330), ctx.toPixelY(560), ctx.toPixelX(330), ctx.toPixelY(370), 70, 1.4f, 1.75f, ctx.toPixelSize(30), ctx.toPixelSize(20), host.game.random);
        flake = new Sprite(ctx, root, resources.loadSprite("bg/snow/sn_snowflake", false, true, false),  65, 80);
        flake.rotation = -15f; flake.scale = 0.6f;     flake.animator = new LissajousMotion(10, ctx.toPixelX(65), ctx.toPixelY(-80), ctx.toPixelX(65), ctx.toPixelY(560), ctx.toPixelX(65), ctx.toPixelY(80), 90, 1.2f, 1.5f, ctx.toPixelSize(30), ctx.toPixelSize(20), host.game.random);
        flake = new Sprite(ctx, root, resources.loadSprite("bg/snow/sn_snowflake", false, true, false), 510, 120);
        flake.rotation = 0f;   flake.scale = 0.6f;     flake.animator = new LissajousMotion(10, ctx.toPixelX(510), ctx.toPixelY(-80), ctx.toPixelX(510), ctx.toPixelY(560), ctx.toPixelX(510), ctx.toPixelY(120), 90, 1.3f, 1.65f, ctx.toPixelSize(30), ctx.toPixelSize(20), host.game.random);
        flake = new Sprite(ctx, root, resources.loadSprite("bg/snow/sn_snowflake", false, true, false),  80, 490);
        flake.rotation = -15f; flake.scale = 0.6f;     flake.animator = new LissajousMotion(10, ctx.toPixelX(80), ctx.toPixelY(-80), ctx.toPixelX(80), ctx.toPixelY(560), ctx.toPixelX(80), ctx.toPixelY(490), 90, 1.2f, 1.5f, ctx.toPixelSize(30), ctx.toPixelSize(20), host.game.random);
        flake = new Sprite(ctx, root, resources.loadSprite("bg/snow/sn_snowflake", false, true, false), 490, 490);
        flake.rotation = 0f;   flake.scale = 0.6f;     flake.animator = new LissajousMotion(10, ctx.toPixelX(490), ctx.toPixelY(-80), ctx.toPixelX(490), ctx.toPixelY(560), ctx.toPixelX(490), ctx.toPixelY(490), 90, 1.3f, 1.65f, ctx.toPixelSize(30), ctx.toPixelSize(20), host.game.random);
    }

}
