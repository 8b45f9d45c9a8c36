/*
 * Builds the achievement screen's ribbon, a shield with a level badge on it, and two bordered text
 * labels, and copies four reward durations from the config. Five state objects each receive this
 * screen. invalidate restarts the inherited state machine at the fade-in state.
 */
package com.belvitia.lingling.core;

public class AchievementScreen extends StarburstScreen {

    final AchievementManager achievements;
    GameConfig config;
    Sprite ribbon, shield, levelBadge;
    Label titleLabel, descriptionLabel;
    FrameSequence frameSequence;
    float avatarRewardDuration, backgroundRewardDuration, garmentRewardDuration, multiplierRewardDuration;

    private final GameState fadeInState = new SceneTransitionCallback(this);
    final GameState fadeOutState = new FadeTransition(this);
    final GameState congratsState = new CongratulationsState(this);
    final GameState achievementState = new AchievementState(this);
    final GameState slideOutState = new IntroSlideStep(this);

    public AchievementScreen(SceneHost host, GameEngine game, ResourceManager manager, AchievementManager achievementManager, GameConfig gameConfig) {
        super(host, game, manager, 0xFF501510, 0x80FFDD30, 0xFFFFDD00);
        achievements = achievementManager;
        config = gameConfig;
        ribbon = new Sprite(host, titleLayer, manager.getSprite("achiev/ribbon"), 400, 256);
        shield = new Sprite(host, titleLayer, manager.getSprite("achiev/shield_1"), 400, 240);
        // Its parent is the shield, not titleLayer, so the offset 4,0 is given against the shield.
        levelBadge = new Sprite(host, shield, manager.getSprite("achiev/test.level"), 4, 0);
        // The text starts empty.
        titleLabel = new Label(host, titleLayer, "", 400, 360, 720, 60, 0xFFFFDD40, 64, true, 6, 2, 2);
        titleLabel.setBorderWidth(host, 4);
        descriptionLabel = new Label(host, titleLayer, "", 400, 420, 720, 60, 0xFFFFDD40, 48, true, 6, 2, 2);
        descriptionLabel.setBorderWidth(host, 4);
        // The durations are copied once here, so later changes to the config are not seen by this
        // screen.
        avatarRewardDuration = config.getAvatarRewardDuration();
        backgroundRewardDuration = config.getBackgroundRewardDuration();
        garmentRewardDuration = config.getGarmentRewardDuration();
        multiplierRewardDuration = config.getMultiplierRewardDuration();
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // The inherited invalidation runs first, and only then does the state machine restart at
        // fadeInState.
        stateMachine.transitionTo(fadeInState);
    }

    @Override
    public void prepare() {
        super.prepare();
    }
}
