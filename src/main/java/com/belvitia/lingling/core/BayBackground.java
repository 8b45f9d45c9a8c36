/*
 * Builds the bay menu background. populate adds a backdrop, two waves, a flock of birds and two
 * yachts under the given parent, and releaseAssets removes the same six sprite names, including
 * bg/common/right_birds.
 */
package com.belvitia.lingling.core;

public class BayBackground extends BackgroundScene {
	
	final MenuScene level;

	public BayBackground(MenuScene level) {
		super(level);
		this.level = level;
	}
	
    @Override
	public void releaseAssets(ResourceManager assets) {
		// Release this background's sprites.
    	assets.removeSprite("bg/bay/bay_bg");
		assets.removeSprite("bg/bay/bay_yacht1");
		assets.removeSprite("bg/bay/bay_yacht2");
		assets.removeSprite("bg/bay/bay_wave1");
		assets.removeSprite("bg/bay/bay_wave2");
		assets.removeSprite("bg/common/right_birds");
    }

    @Override
	public void populate(ResourceManager assets, SceneHost host, SceneNode parent) {
		Sprite sprite;
		sprite = new Sprite(host, parent, assets.loadSprite("bg/bay/bay_bg", false, false, true), 400, 240); 
		sprite = new Sprite(host, parent, assets.loadSprite("bg/bay/bay_wave1", false, true, false), 360, 326);
		// The three x values surround the sprite's own x: 400, 320 and 360 for wave1 (360 ± 40),
		// and 646, 586 and 616 for wave2 (616 ± 30), all at the sprite's y.
		sprite.animator = new FadingPathMotion(2.333f, 1.25f, host.toPixelX(400), host.toPixelY(326),
				host.toPixelX(320), host.toPixelY(326), host.toPixelX(360), host.toPixelY(326));
		sprite = new Sprite(host, parent, assets.loadSprite("bg/bay/bay_wave2", false, true, false), 616, 400);
		sprite.animator = new FadingPathMotion(2.0f, 1.0f, host.toPixelX(646), host.toPixelY(400),
				host.toPixelX(586), host.toPixelY(400), host.toPixelX(616), host.toPixelY(400));		
		int start = host.toPixelX(-400);
		int stop = host.toPixelX(1200);
		sprite = new Sprite(host, parent, assets.loadSprite("bg/common/right_birds", false, true, false), 180, 160);
		// The start and stop pairs here are design (-400, 240) and (1200, -50), so y falls by 290
		// across the path; the last argument is null.
		sprite.animator = new LinearMotion(20.0f, start, host.toPixelY(240),
				stop, host.toPixelY(-50), host.toPixelX(50), null);
		sprite = new Sprite(host, parent, assets.loadSprite("bg/bay/bay_yacht1", false, true, false), 760, 270);
		// Each yacht's CircleMotion gets the sprite's own position as its first pair, plus
		// toPixelSize of 150 for yacht1 or 270 for yacht2.
		sprite.animator = new CircleMotion(host.toPixelX(760), host.toPixelY(270),
				host.toPixelSize(150), 0, 27.0f, 1.0f, 2.0f, 0.0f);
		sprite = new Sprite(host, parent, assets.loadSprite("bg/bay/bay_yacht2", false, true, false), 700, 270);
		sprite.animator = new CircleMotion(host.toPixelX(700), host.toPixelY(270),
				host.toPixelSize(270), 0, 22.0f, 1.0f, 2.0f, 0.0f);
    }
}
