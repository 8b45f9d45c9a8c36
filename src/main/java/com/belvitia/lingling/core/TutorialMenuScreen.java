/*
 * Shows a title row and six tutorial buttons in a scroll area. A click plays the select sound, and
 * if the matching tutorial exists on the engine it gets setRange(0, -1, this) and the host
 * transitions to it. Back and menu both return to the options screen with the back sound.
 * invalidate reloads the background according to the engine's graphic quality setting.
 */
package com.belvitia.lingling.core;

/**
 * Tutorial menu as a scrolling list of buttons that each open one tutorial.
 */
public class TutorialMenuScreen extends RootNode implements ButtonListener {
    /**
     * -1 until the constructor loads both sounds.
     */
    private int selectSoundId = -1, backSoundId = -1;
    private GameEngine engine;
    private ResourceManager assets;
    private PlayerProfile profile;

    private Sprite background;
    private ScrollArea menuPanel;
    private Button avatarItem, packsItem;
    private Button learnItem, testItem;
    private Button gamesItem, settingsItem;

    public TutorialMenuScreen(SceneHost host, GameEngine engine, ResourceManager assets, PlayerProfile profile) {
        super(host);
        this.engine = engine;
        this.assets = assets;
        this.profile = profile;

        background = new Sprite(host, this, assets.getSprite("bg/main/bgconfig"), 400, 240);
        // Content height 588 fits the title and six rows: yPos starts at -294 + 40 = -254, and the
        // rows fall at -170, -86, -2, 82, 166 and 250, leaving 44 below the last centre.
        menuPanel = new ScrollArea(host, this, 400, 240, 800, 480, 588);

        int yPos = -588 / 2 + 40;

        Sprite title = new Sprite(host, menuPanel.content, assets.getSprite("menu/menu_item_hot"), 0, yPos);
        title.frame = 0xCCAADDFF;

        new Label(host, title, assets.translate("tutorial_menu_title"), 0, 0, 616, 80, 0xFF000000, 40.0f, true, 5,
                2, 2);

        yPos += 84;

        avatarItem = createMenuItem(yPos, assets.translate("tutorial_avatar_title"), assets);

        yPos += 84;
        packsItem = createMenuItem(yPos, assets.translate("tutorial_packs_title"), assets);

        yPos += 84;
        learnItem = createMenuItem(yPos, assets.translate("tutorial_learn_title"), assets);

        yPos += 84;
        testItem = createMenuItem(yPos, assets.translate("tutorial_test_title"), assets);

        yPos += 84;
        gamesItem = createMenuItem(yPos, assets.translate("tutorial_games_title"), assets);

        yPos += 84;
        settingsItem = createMenuItem(yPos, assets.translate("tutorial_settings_title"), assets);

        yPos += 84;

        // Glows sit at the top (y 0) and bottom (y 480) edges and differ only in the sign of the
        // 60-pixel offset; both take menuPanel.
        Sprite pageGlow = new Sprite(host, this, assets.getSprite("menu/page_glow"), 400, 0);
        pageGlow.animator = new PulseColorEffect(1.25f, 0xDDDDDDFF, 0x80DDDDFF, host.toPixelSize(60), menuPanel);

        pageGlow = new Sprite(host, this, assets.getSprite("menu/page_glow"), 400, 480);
        pageGlow.animator = new PulseColorEffect(1.25f, 0xDDDDDDFF, 0x80DDDDFF, -host.toPixelSize(60), menuPanel);

        // Load sounds
        backSoundId = assets.loadSound("sfx/pop1");
        selectSoundId = assets.loadSound("sfx/pop3");
    }

    /**
     * Builds one button in menuPanel.content with this screen as listener, so clicks reach
     * onButtonClick. Both states share the 0xBB tint and differ in sprite and label: the normal
     * label is white with a border, the pressed one is black without.
     */
    private Button createMenuItem(int yPos, String text, ResourceManager assets) {
        Button item =
                new Button(host, menuPanel.content, assets.getSprite("menu/menu_item"),
                        assets.getSprite("menu/menu_item_hot"), 0, yPos);
        item.normalFrame = 0xBBFFFFFF;
        item.pressedFrame = 0xBBFFFFFF;
        item.listener = this;

        item.normalLabel = new Label(host, item, text, 0, 0, 616, 80);
        item.normalLabel.fontSize = 5;
        item.normalLabel.shadowDx = 2;
        item.normalLabel.shadowDy = 2;
        item.normalLabel.color = (0xFFFFFFFF);
        item.normalLabel.setBorderWidth(host, 4);

        item.pressedLabel = new Label(host, item, text, 0, 0, 616, 80);
        item.pressedLabel.fontSize = 5;
        item.pressedLabel.shadowDx = 2;
        item.pressedLabel.shadowDy = 2;
        item.pressedLabel.color = (0xFF000000);

        return item;
    }

    @Override
    public void invalidate() {
        super.invalidate();

        // -2 selects the plain bgnone background; every other value loads bgconfig.
        if (engine.gameState.graphicQuality == -2) {
            background.setImage(host, assets.loadSprite("bg/main/bgnone", false, false, true));
        } else {
            background.setImage(host, assets.loadSprite("bg/main/bgconfig", false, false, true));
        }
    }

    @Override
    public boolean onButtonClick(Button button) {
        boolean handled = true;
        // The select sound plays even when no branch matches and false is returned.
        assets.playSound(selectSoundId);

        // Each branch also checks its tutorial for null, so a missing tutorial falls through to
        // the unhandled case.
        if (button == avatarItem && engine.avatarTutorial != null) {
            engine.avatarTutorial.setRange(0, -1, this);
            // Every tutorial opens with the same arguments; back navigation below uses 2 as the
            // last argument instead of 35.
            host.transition(engine.avatarTutorial, 0.5f, 0.0f, 35);
        } else if (button == packsItem && engine.packsTutorial != null) {
            engine.packsTutorial.setRange(0, -1, this);
            host.transition(engine.packsTutorial, 0.5f, 0.0f, 35);
        } else if (button == learnItem && engine.learnTutorial != null) {
            engine.learnTutorial.setRange(0, -1, this);
            host.transition(engine.learnTutorial, 0.5f, 0.0f, 35);
        } else if (button == testItem && engine.testTutorial != null) {
            engine.testTutorial.setRange(0, -1, this);
            host.transition(engine.testTutorial, 0.5f, 0.0f, 35);
        } else if (button == gamesItem && engine.gamesTutorial != null) {
            engine.gamesTutorial.setRange(0, -1, this);
            host.transition(engine.gamesTutorial, 0.5f, 0.0f, 35);
        } else if (button == settingsItem && engine.settingsTutorial != null) {
            engine.settingsTutorial.setRange(0, -1, this);
            host.transition(engine.settingsTutorial, 0.5f, 0.0f, 35);
        } else {
            handled = false;
        }

        return handled;
    }

    @Override
    public boolean onBackPressed() {
        // Always reports the key as handled.
        host.transition(engine.optionsScreen, 0.5f, 0.0f, 2);
        assets.playSound(backSoundId);

        return true;
    }

    @Override
    public boolean onMenuPressed() {
        // Handled exactly like back.
        host.transition(engine.optionsScreen, 0.5f, 0.0f, 2);
        assets.playSound(backSoundId);
        return true;
    }

}
