/*
 * Lets the player pick one of three language packs to start a lesson. The constructor lays out a
 * header and three rows, each with a translated name and a learn button stored in packButtons. A
 * click marks the matching pack in PlayerProfile, builds the session, and moves to the learn
 * tutorial with the learn screen as its target. Back and menu both return to the title screen.
 */
package com.belvitia.lingling.core;

public class PackSelectScene
extends RootNode
implements ButtonListener {
    private ResourceManager assets;
    private PlayerProfile progress;
    private GameEngine game;
    private Sprite background;
    private Button[] packButtons;
    private int pop1Sound = -1;
    private int pop3Sound = -1;

    public PackSelectScene(SceneHost sceneHost, GameEngine gameEngine, ResourceManager manager, PlayerProfile playerProfile) {
        super(sceneHost);
        this.game = gameEngine;
        this.assets = manager;
        this.progress = playerProfile;
        this.background = new Sprite(sceneHost, this, manager.getSprite("bg/main/bgconfig"), 400, 240);
        this.pop1Sound = manager.loadSound("sfx/pop1");
        this.pop3Sound = manager.loadSound("sfx/pop3");
        // Three slots, filled by addPackEntry with indexes 1 to 3; the rows sit 84 units apart
        // below the header at -126.
        this.packButtons = new Button[3];
        Sprite sprite = new Sprite(this.host, this.background, manager.getSprite("menu/menu_item_hot"), 0, -126);
        sprite.frame = -861217281;
        new Label(sceneHost, sprite, manager.translate("lang_pack_select"), 0, 0, 616, 80, -16777216, 40.0f, true, 5, 2, 2);
        this.addPackEntry(manager, 1, -42);
        this.addPackEntry(manager, 2, 42);
        this.addPackEntry(manager, 3, 126);
    }

    /**
     * Adds one row. index is 1-based and chooses both the label key (index 2 gives pack_201) and
     * the packButtons slot, index - 1.
     */
    private void addPackEntry(ResourceManager resourceManager, int index, int y) {
        String key = "pack_" + index + "01";
        Sprite sprite = new Sprite(this.host, this.background, resourceManager.getSprite("menu/menu_item"), 0, y);
        sprite.frame = -1140850689;
        Label label = new Label(this.host, sprite, resourceManager.translate(key), -97, 0, 398, 64);
        label.fontSize = 5;
        label.shadowDy = 0;
        label.shadowDx = 0;
        label.shadowed = true;
        label.size = 32.0f;
        label.color = -1;
        label.setBorderWidth(this.host, 4);
        Texture learnImage = resourceManager.getSprite("menu/btn_learn");
        Button button = new Button(this.host, sprite, learnImage, learnImage, 223, 0);
        button.listener = this;
        button.normalFrame = -1;
        button.pressedFrame = -3355444;
        button.disabledFrame = -13108;
        // Replaces the button's normal label with the translated learn caption.
        button.normalLabel = new Label(this.host, button, resourceManager.translate("pack_learn"), 0, 0, 190, 72);
        button.normalLabel.color = -16777216;
        button.normalLabel.shadowDx = 2;
        button.normalLabel.shadowDy = 1;
        button.normalLabel.size = 20.0f;
        button.normalLabel.fontSize = 1;
        // Integer.MIN_VALUE + index gives each button a distinct, very low z order that grows with
        // the row.
        button.zOrder = Integer.MIN_VALUE + index;
        this.packButtons[index - 1] = button;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // A graphicQuality of -2 swaps in the "bgnone" image; any other value uses the configured
        // one.
        if (this.game.gameState.graphicQuality == -2) {
            this.background.setImage(this.host, this.assets.loadSprite("bg/main/bgnone", false, false, true));
        } else {
            this.background.setImage(this.host, this.assets.loadSprite("bg/main/bgconfig", false, false, true));
        }
    }

    /**
     * Each button maps to a fixed profile pack, 0, 10 or 20, which is marked cleared and not
     * finished before buildSession runs.
     */
    @Override
    public boolean onButtonClick(Button button) {
        if (button == this.packButtons[0]) {
            this.progress.packs[0].cleared = true;
            this.progress.packs[0].finished = false;
        }
        if (button == this.packButtons[1]) {
            this.progress.packs[10].cleared = true;
            this.progress.packs[10].finished = false;
        }
        if (button == this.packButtons[2]) {
            this.progress.packs[20].cleared = true;
            this.progress.packs[20].finished = false;
        }
        this.progress.buildSession();
        this.assets.playSound(this.pop3Sound);
        // The tutorial gets its range and the learn screen before the transition starts.
        this.game.learnTutorial.setRange(1, -1, this.game.learnScreen);
        this.host.transition(this.game.learnTutorial, 0.5f, 0.0f, 3);
        return true;
    }

    @Override
    public void prepare() {
        super.prepare();
    }

    /**
     * Back and menu behave the same: they return to the title screen with the pop sound.
     */
    @Override
    public boolean onBackPressed() {
        this.host.transition(this.game.titleScreen, 0.5f, 0.0f, 4);
        this.assets.playSound(this.pop1Sound);
        return true;
    }

    @Override
    public boolean onMenuPressed() {
        this.host.transition(this.game.titleScreen, 0.5f, 0.0f, 4);
        this.assets.playSound(this.pop1Sound);
        return true;
    }
}
