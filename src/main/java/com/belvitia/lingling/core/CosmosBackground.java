/*
 * Builds the space backdrop from twelve stars, three bodies crossing between converted bounds, two
 * aliens inside image-less group sprites, and two front pieces with no animator. addStar wraps the
 * repeated star setup, so populate only lists positions and sizes. scene.game.random feeds the
 * star fades and the meteor and saturn motions, so scene.game must be set before populate.
 * releaseAssets removes ten cosmos paths.
 */
package com.belvitia.lingling.core;

public class CosmosBackground extends BackgroundScene {
  final MenuScene scene;

  public CosmosBackground(MenuScene scene) {
    super(scene);
    this.scene = scene;
  }

  // Adds a twinkling star with a random period and phase
  private void addStar(ResourceManager resources, SceneHost host, SceneNode sceneLayer, int x, int y, float size) {
    // size is used three times: as the sprite scale and as the second and third ColorFade
    // arguments. For example, 0.5 is used for the smaller row of stars.
    Sprite star1 = new Sprite(host, sceneLayer, resources.loadSprite("bg/cosmos/csm_star1", false, true, false), x, y);
    star1.scale = size;
    star1.animator = new ColorFade(1 + scene.game.random.nextFloat(), size, size, 0xFFFFFFFF, 0x00FFFFFF, scene.game.random.nextFloat());
  }


  @Override
  public void releaseAssets(ResourceManager resources) {
    resources.removeSprite("bg/cosmos/csm_bg");
    resources.removeSprite("bg/cosmos/csm_over1");
    resources.removeSprite("bg/cosmos/csm_over2");
    resources.removeSprite("bg/cosmos/csm_alien");
    resources.removeSprite("bg/cosmos/csm_earth");
    resources.removeSprite("bg/cosmos/csm_meteorite");
    resources.removeSprite("bg/cosmos/csm_saturn");
    resources.removeSprite("bg/cosmos/csm_star1");
    resources.removeSprite("bg/cosmos/csm_star2");
    resources.removeSprite("bg/cosmos/csm_star3");
  }

  @Override
  public void populate(ResourceManager resources, SceneHost host, SceneNode sceneLayer) {
    Sprite mainBg = new Sprite(host, sceneLayer, resources.loadSprite("bg/cosmos/csm_bg", false, false, true), 400, 240);

    // Six stars at size 1f and six at 0.5f. Each call loads csm_star1 again through loadSprite.
    addStar(resources, host, sceneLayer, 540, 188, 1f);
    addStar(resources, host, sceneLayer, 590, 320, 1f);
    addStar(resources, host, sceneLayer, 790, 330, 1f);
    addStar(resources, host, sceneLayer, 770, 40, 1f);
    addStar(resources, host, sceneLayer, 310, 30, 1f);
    addStar(resources, host, sceneLayer, 160, 340, 1f);

    addStar(resources, host, sceneLayer, 500, 250, .5f);
    addStar(resources, host, sceneLayer, 50, 150, .5f);
    addStar(resources, host, sceneLayer, 5, 290, .5f);
    addStar(resources, host, sceneLayer, 600, 130, .5f);
    addStar(resources, host, sceneLayer, 300, 300, .5f);
    addStar(resources, host, sceneLayer, 150, 80, .5f);



    int pixelLeft = host.toPixelX(-200);
    int pixelRight = host.toPixelX(1100);

    // The three crossing bodies are loaded with the third flag set to true, unlike the other
    // moving pieces. They share the first argument 60f and the row y 160.
    Sprite earth = new Sprite(host, sceneLayer, resources.loadSprite("bg/cosmos/csm_earth", false, true, true), 50, 160);
    earth.animator = new LinearMotion(60f, pixelLeft, host.toPixelY(160), pixelRight, host.toPixelY(160),
      host.toPixelX(50), host.toPixelY(160));

    Sprite meteor = new Sprite(host, sceneLayer, resources.loadSprite("bg/cosmos/csm_meteorite", false, true, true), 400, 160);
    // The meteor passes -50f and zeros for its remaining shape arguments. Saturn's SineWaveMotion
    // uses the same layout plus a trailing 10f, and both still receive scene.game.random.
    meteor.animator = new LissajousMotion(60f, pixelLeft, host.toPixelY(160), pixelRight, host.toPixelY(160),
                                                  host.toPixelX(400), host.toPixelY(160),
                                                  -50f, 0f, 0f, 0, 0, scene.game.random);

    Sprite saturn = new Sprite(host, sceneLayer, resources.loadSprite("bg/cosmos/csm_saturn", false, true, true), 750, 160);
    saturn.animator = new SineWaveMotion(60f, pixelLeft, host.toPixelY(160), pixelRight, host.toPixelY(160),
                                                  host.toPixelX(750), host.toPixelY(160),
                                                  3f, 0f, 0f, 0 , 0, scene.game.random, 10f);

    // Group sprites are built from numbers only, with no image. Each alien is then created with
    // its group, rather than sceneLayer, as its parent node.
    Sprite alienGroup1 = new Sprite(host, sceneLayer, 62, 232, 300, 200, 0);
    Sprite alienGroup2 = new Sprite(host, sceneLayer, 384, 222, 300, 200, 0);

    Sprite alien1 = new Sprite(host, alienGroup1, resources.loadSprite("bg/cosmos/csm_alien", false, true, false), -10, 70);
    // The second EaseMotion point (-10, 70) equals the alien's placement, and the first point lies
    // 40 along x and 80 along y from it. The last three arguments (12f, 0.75f, 2f) differ from
    // alien2's (10f, 0.7f, 5f).
    alien1.animator = new EaseMotion(host.toPixelX(30), host.toPixelY(150),
      host.toPixelX(-10), host.toPixelY(70), 12f, 0.75f, 2f);
    alien1.rotation = -25f;

    Sprite alien2 = new Sprite(host, alienGroup2, resources.loadSprite("bg/cosmos/csm_alien", false, true, false), 0, 75);
    alien2.animator = new EaseMotion(host.toPixelX(0), host.toPixelY(165),
      host.toPixelX(0), host.toPixelY(75), 10f, 0.7f, 5f);


    // The two front pieces are created after the aliens and have no animator.
    Sprite over1 = new Sprite(host, sceneLayer, resources.loadSprite("bg/cosmos/csm_over1", false, true, false), 65, 324);
    Sprite over2 = new Sprite(host, sceneLayer, resources.loadSprite("bg/cosmos/csm_over2", false, true, false), 384, 322);
  }
}
