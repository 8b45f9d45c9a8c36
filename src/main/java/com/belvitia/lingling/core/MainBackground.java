package com.belvitia.lingling.core;

/**
 * Plain menu background; it only adds one static image and does not override releaseAssets.
 */
public class MainBackground extends BackgroundScene {
  final MenuScene scene;

  public MainBackground(MenuScene scene) {
    super(scene);
    this.scene = scene;
  }

  @Override
  public void populate(ResourceManager resources, SceneHost host, SceneNode sceneLayer) {
    Sprite mainBg = new Sprite(host, sceneLayer, resources.loadSprite("bg/main/bgnone", false, false, true), 400, 240);
  }
}
