/*
 * Builds the balloons menu background. populate adds a backdrop, a sun with a ColorFade, four
 * clouds and two balloons under the given parent, and releaseAssets removes the same six sprite
 * names. Sprites get unconverted coordinates, while every animator gets values passed through
 * host.toPixelX, toPixelY or toPixelSize.
 */
package com.belvitia.lingling.core;

public class BalloonsBackground extends BackgroundScene {

	/**
	 * Hides the base field of the same name; both hold the constructor's MenuScene, and populate
	 * reads level.game.random through this one.
	 */
	final MenuScene level;

	public BalloonsBackground(MenuScene level) {
		super(level);
		this.level = level;
	}
	
    @Override
	public void releaseAssets(ResourceManager assets) {
		// Release this background's sprites.
    	assets.removeSprite("bg/balloons/bln_bg");
    	assets.removeSprite("bg/balloons/bln_sun");
		assets.removeSprite("bg/balloons/bln_cloud1");
		assets.removeSprite("bg/balloons/bln_cloud2");
		assets.removeSprite("bg/balloons/bln_balloon1");
		assets.removeSprite("bg/balloons/bln_balloon2");
    }
	
    @Override
    public void populate(ResourceManager assets, SceneHost host, SceneNode parent) {
		
		Sprite sprite;
		sprite = new Sprite(host, parent, assets.loadSprite("bg/balloons/bln_bg", false, false, true), 400, 240); 
		sprite = new Sprite(host, parent, assets.loadSprite("bg/balloons/bln_sun", true, true, false), 832, 0);
		sprite.pivotX = sprite.width;
		sprite.pivotY = 0.0f;
		sprite.animator = new ColorFade(1.5f, 1.01f, 1.05f, 0xffffffff, 0xffffdddd);
		// Computed once and shared by all four clouds and both balloons, so each one gets design x
		// -200 and 1100 as its start and stop values.
		int start = host.toPixelX(-200);
		int stop = host.toPixelX(1100);
		sprite = new Sprite(host, parent, assets.loadSprite("bg/balloons/bln_cloud1", false, true, false), 260, 100);
		// The last two arguments repeat the sprite's own design position in pixels, here (260,
		// 100); every cloud and balloon below does the same.
		sprite.animator = new LinearMotion(60.0f, start, host.toPixelY(100), stop, host.toPixelY(100), host.toPixelX(260), host.toPixelY(100));
		sprite = new Sprite(host, parent, assets.loadSprite("bg/balloons/bln_cloud2", false, true, false), 640, 150);
		sprite.animator = new LinearMotion(60.0f, start, host.toPixelY(150), stop, host.toPixelY(150), host.toPixelX(640), host.toPixelY(150));
		sprite = new Sprite(host, parent, assets.loadSprite("bg/balloons/bln_cloud1", false, true, false), 900, 100);
		sprite.animator = new LinearMotion(60.0f, start, host.toPixelY(100), stop, host.toPixelY(100), host.toPixelX(900), host.toPixelY(100));
		sprite = new Sprite(host, parent, assets.loadSprite("bg/balloons/bln_cloud2", false, true, false), -150, 150);
		sprite.animator = new LinearMotion(60.0f, start, host.toPixelY(150), stop, host.toPixelY(150), host.toPixelX(-150), host.toPixelY(150));
		sprite = new Sprite(host, parent, assets.loadSprite("bg/balloons/bln_balloon1", false, true, false), 346, 220);
		// The balloons also take the game's shared random generator and two toPixelSize values, 5
		// and 20 here and 5 and 40 for balloon2.
		sprite.animator = new LissajousMotion(30.0f, start, host.toPixelY(220), stop, host.toPixelY(220),
				host.toPixelX(346), host.toPixelY(220), 0.0f, 0.5f, 0.5f, host.toPixelSize(5), host.toPixelSize(20), 
				level.game.random);
		sprite = new Sprite(host, parent, assets.loadSprite("bg/balloons/bln_balloon2", false, true, false), 480, 150);
		sprite.animator = new LissajousMotion(40.0f, start, host.toPixelY(150), stop, host.toPixelY(150),
				host.toPixelX(480), host.toPixelY(150), 0.0f, 0.4f, 0.4f, host.toPixelSize(5), host.toPixelSize(40), 
				level.game.random);
    }
}
