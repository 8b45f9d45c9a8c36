/*
 * Fades the results screen out over 0.75 seconds, then moves to idleState. Entry pushes the
 * high-score or title screen depending on screen.confirmed, blocks input and slides both buttons
 * back down; each update blends the glow, title and every label toward a transparent colour while
 * shrinking the rays; leave pops the scene and clears confirmed.
 */
package com.belvitia.lingling.core;

class ColorFadeState implements GameState {
  final ResultsScreen screen;

  ColorFadeState(ResultsScreen resultsScreen) {
    this.screen = resultsScreen;
  }

  @Override
  public GameState getNext() {
    return screen.idleState;
  }

  @Override
  public void update(float delta, float elapsed) {
    // Masking with 0xFFFFFF keeps the RGB and clears alpha, so at 0.75s the glow blends to
    // fully transparent.
    screen.backdrop.frame = ColorUtils.blend(screen.bgTexture, screen.bgTexture & 0xFFFFFF, elapsed / 0.75f);
    // Rays shrink linearly with the fade: at 0.375 seconds their scale is 0.5 and at 0.75 it
    // reaches 0.
    for (int i = 0; i < StarburstScreen.BURST_SEGMENTS; i++)
        screen.rays[i].scale = 1.0f - (elapsed / 0.75f);
    screen.title.frame = ColorUtils.blend(screen.accentTexture, screen.accentTexture & 0xFFFFFF, elapsed / 0.75f);
    // Only the top byte differs between the two colours, so each label fades out while its RGB
    // stays the same.
    screen.pointsEarnedLabel.color = ColorUtils.blend(0xFFAACCFF, 0x00AACCFF, elapsed / 0.75f);
    screen.wordFactorLabel.color = ColorUtils.blend(0xFFAACCFF, 0x00AACCFF, elapsed / 0.75f);
    screen.achievementFactorLabel.color = ColorUtils.blend(0xFFAACCFF, 0x00AACCFF, elapsed / 0.75f);
    screen.difficultyFactorLabel.color = ColorUtils.blend(0xFFAACCFF, 0x00AACCFF, elapsed / 0.75f);
    screen.finalScoreLabel.color = ColorUtils.blend(0xFFFFFFFF, 0x00FFFFFF, elapsed / 0.75f);
    screen.pointsValue.color = ColorUtils.blend(0xFFAACCFF, 0x00AACCFF, elapsed / 0.75f);
    screen.wordValue.color = ColorUtils.blend(0xFFAACCFF, 0x00AACCFF, elapsed / 0.75f);
    screen.achievementValue.color = ColorUtils.blend(0xFFAACCFF, 0x00AACCFF, elapsed / 0.75f);
    screen.difficultyValue.color = ColorUtils.blend(0xFFAACCFF, 0x00AACCFF, elapsed / 0.75f);
    screen.countValue.color = ColorUtils.blend(0xFFFFFFFF, 0x00FFFFFF, elapsed / 0.75f);
  }

  @Override
  public void enter(GameState previous) {
    // confirmed chooses the destination: true opens the high-score screen, false the title screen.
    if (screen.confirmed)
        screen.host.pushScene(screen.engine.highScoreScreen);
    else
        screen.host.pushScene(screen.engine.titleScreen);
    screen.host.setInteractive(false);
    // Reverses the slide from ScoreCountState.enter: start and end y are swapped to 410 then 540
    // and the 2.0 argument becomes -2.0, with okButton again given 0.2 where scoreButton gets 0.0.
    screen.scoreButton.animator = new EaseOutMotion(screen.scoreButton, screen.scoreButton.position.x, screen.host.toPixelY(410), screen.scoreButton.position.x, screen.host.toPixelY(540), -2.0f, 0.6f, 0.0f);
    screen.okButton.animator = new EaseOutMotion(screen.okButton, screen.okButton.position.x, screen.host.toPixelY(410), screen.okButton.position.x, screen.host.toPixelY(540), -2.0f, 0.6f, 0.2f);
  }

  @Override
  public void leave(GameState next, boolean forced) {
    // Clearing confirmed here means the next pass through this state opens the title screen unless
    // it is set again.
    screen.host.popScene(null);
    screen.confirmed = false;
  }

  @Override
  public float getDuration() {
    return 0.75f;
  }
}
