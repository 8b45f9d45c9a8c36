package com.belvitia.lingling.core;

/**
 * Base for a menu background: releaseAssets and populate do nothing here and subclasses override
 * them.
 */
public class BackgroundScene {
	
	final MenuScene level;
	
	public boolean loaded;
	
	public BackgroundScene(MenuScene level) {
		this.level = level;
		loaded = false;
	}
	
    public void releaseAssets(ResourceManager assets) {
    }
    
    public void populate(ResourceManager assets, SceneHost host, SceneNode parent) {
    }
}
