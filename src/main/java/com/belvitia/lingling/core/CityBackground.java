/*
 * Builds the city menu backdrop from a base image, one plane crossing between converted left and
 * right bounds, and five window images on BlinkTimer. populate loads each path through
 * ResourceManager into a new Sprite on the layer, and releaseAssets removes exactly the seven
 * paths loaded here. The window timers read scene.game.random, so scene.game must be non-null when
 * populate runs.
 */
package com.belvitia.lingling.core;

public class CityBackground extends BackgroundScene {
  final MenuScene scene;

  public CityBackground(MenuScene scene) {
    super(scene);
    this.scene = scene;
  }


  @Override
  public void releaseAssets(ResourceManager resources) {
    resources.removeSprite("bg/city/city_bg");
    resources.removeSprite("bg/city/city_plain");
    resources.removeSprite("bg/city/city_window1");
    resources.removeSprite("bg/city/city_window2");
    resources.removeSprite("bg/city/city_window3");
    resources.removeSprite("bg/city/city_window4");
    resources.removeSprite("bg/city/city_window5");
  }

  @Override
  public void populate(ResourceManager resources, SceneHost host, SceneNode sceneLayer) {
    Sprite mainBg = new Sprite(host, sceneLayer, resources.loadSprite("bg/city/city_bg", false, false, true), 400, 240);


    // Converted once and used only as the plane's LinearMotion endpoints.
    int pixelLeft = host.toPixelX(-200);
    int pixelRight = host.toPixelX(1100);

    // The plane's start point (70, 40) matches the position given to its Sprite, and its first
    // argument is 15f rather than the 60f the cloud motions use.
    Sprite plane = new Sprite(host, sceneLayer, resources.loadSprite("bg/city/city_plain", false, true, false), 70, 40);
    plane.animator = new LinearMotion(15f, pixelLeft, host.toPixelY(40), pixelRight, host.toPixelY(40),
      host.toPixelX(70), host.toPixelY(40));



    // Every window gets the same BlinkTimer settings but shares scene.game.random, so the five
    // windows still blink at different moments.
    Sprite window1 = new Sprite(host, sceneLayer, resources.loadSprite("bg/city/city_window1", false, true, false), 534, 247);
    // Each window has its own image path. Adding a window means adding both a sprite here and its
    // removeSprite call in releaseAssets.
    window1.animator = new BlinkTimer(1f, 3f, 2f, 4f, scene.game.random);

    Sprite window2 = new Sprite(host, sceneLayer, resources.loadSprite("bg/city/city_window2", false, true, false), 418, 226);
    window2.animator = new BlinkTimer(1f, 3f, 2f, 4f, scene.game.random);

    Sprite window3 = new Sprite(host, sceneLayer, resources.loadSprite("bg/city/city_window3", false, true, false), 273, 294);
    window3.animator = new BlinkTimer(1f, 3f, 2f, 4f, scene.game.random);

    Sprite window4 = new Sprite(host, sceneLayer, resources.loadSprite("bg/city/city_window4", false, true, false), 259, 181);
    window4.animator = new BlinkTimer(1f, 3f, 2f, 4f, scene.game.random);

    Sprite window5 = new Sprite(host, sceneLayer, resources.loadSprite("bg/city/city_window5", false, true, false), 203, 125);
    window5.animator = new BlinkTimer(1f, 3f, 2f, 4f, scene.game.random);



  }
}
