/*
 * Builds the scrollable options page and writes each choice into the shared profile at
 * game.gameState. The constructor stacks the buttons, a graphics-quality slider, a notifications
 * toggle and a volume slider inside a ScrollArea, and registers itself as their listener.
 * invalidate refreshes the widgets and background from the profile. onButtonClick opens other
 * screens or dialogs, or exports the profile. onProgressChanged stores the slider values. Back and
 * menu presses both return to the title screen.
 */
package com.belvitia.lingling.core;

import android.graphics.Color;

public class OptionsMenu extends RootNode implements ButtonListener, ProgressListener {

    /**
     * Package-visible so ProfileLoadConfirm can reach the profile and resume the game through it.
     */
    GameEngine game;
    private ResourceManager mResources;
    private PlayerProfile profile;
    private DialogHelper mDialogHelper;

    private Sprite background;
    private ScrollArea layout;

    private Button languageButton;
    private Button langPackButton;
    private Button tutorialButton;
    private Button achievementsButton;
    private Button scoreButton;
    private Button browseBackgroundsButton;
    private Button loadProfileButton;
    private Button saveProfileButton;
    private SliderThumb qualitySlider;
    private Button notificationsButton;
    private Sprite notificationsTick;
    private Sprite notificationsCross;
    private SliderThumb volumeSlider;
    private Button aboutButton;

    /**
     * Sound handles are filled once in the constructor and replayed by the click and slider
     * handlers.
     */
    private int popSoundId = -1;
    private int pop3SoundId = -1;
    private int wheelSoundId = -1;
    /**
     * Counts consecutive volume-slider changes. Button clicks, quality changes and invalidate
     * reset it to 0.
     */
    private int sliderSteps = 0;

    public OptionsMenu(SceneHost host, GameEngine game, ResourceManager resources) {
        super(host);
        this.game = game;
        mResources = resources;
        profile = game.gameState;
        mDialogHelper = new DialogHelper(game);

        background = new Sprite(host, this, resources.getSprite("bg/main/bgconfig"), 400, 240);
        // The last argument, 200 + 40 * 26 = 1240, is the same 1240 used in the next line, so the
        // first row sits at -580.
        layout = new ScrollArea(host, this, 400, 240, 800, 480, 200 + 40 * 26);
        int yPos = -1240 / 2 + 40;

        languageButton = makeButton(yPos, resources.translate("sel_lang"), resources, false);
        // Plain rows are 84 apart. The fat slider rows use 142, so the rows run: save at 8,
        // quality at 150, notifications at 292, volume at 434 and about at 576.
        int spacing = 84;
        yPos += spacing;

        langPackButton = makeButton(yPos, resources.translate("lang_pack_select"), resources, false);
        yPos += spacing;

        tutorialButton = makeButton(yPos, resources.translate("tutorial_menu_title"), resources, false);
        yPos += spacing;

        achievementsButton = makeButton(yPos, resources.translate("menu_achievements"), resources, false);
        yPos += spacing;

        scoreButton = makeButton(yPos, resources.translate("menu_score"), resources, false);
        yPos += spacing;

        browseBackgroundsButton = makeButton(yPos, resources.translate("menu_browse_backgrounds"), resources, false);
        yPos += spacing;

        loadProfileButton = makeButton(yPos, resources.translate("load_profile_disk"), resources, false);
        yPos += spacing;

        saveProfileButton = makeButton(yPos, resources.translate("save_profile_disk"), resources, false);
        yPos += 142;

        // Slider rows are sprites, not buttons. The label sits above the slider inside the same
        // fat item.
        Sprite qualityWidget = new Sprite(host, layout.content, resources.getSprite("menu/menu_item_fat"), 0, yPos);
        qualityWidget.frame = 0xbbffffff;
        yPos += 142;

        Label qualityLabel = new Label(host, qualityWidget, resources.translate("graphic_quality"), 0, -46, 540 + 52, 80);
        qualityLabel.shadowDx = 2;
        qualityLabel.shadowDy = 2;
        qualityLabel.color = Color.WHITE;
        qualityLabel.fontSize = 5;
        qualityLabel.shadowed = true;
        qualityLabel.setBorderWidth(host, 4);

        qualitySlider = new SliderThumb(host, qualityWidget, resources.getSprite("menu/slider_empty"), resources.getSprite("menu/slider_full"), resources.getSprite("menu/slider_grip"), 0, 38);
        qualitySlider.listener = this;
        // Positions 0..3 map to graphicQuality -2..1. onProgressChanged subtracts 2 and invalidate
        // adds 2 back.
        qualitySlider.max = 3;

        // shorter=true narrows the label so the tick or cross sprite fits on the right.
        notificationsButton = makeButton(yPos, resources.translate("use_notifications"), resources, true);
        notificationsTick = makeTick(notificationsButton, resources);
        notificationsCross = makeCross(notificationsButton, resources);
        yPos += 142;

        Sprite volumeWidget = new Sprite(host, layout.content, resources.getSprite("menu/menu_item_fat"), 0, yPos);
        volumeWidget.frame = 0xbbffffff;

        Label volumeLabel = new Label(host, volumeWidget, resources.translate("set_volume"), 0, -46, 592, 80);
        volumeLabel.shadowDx = 2;
        volumeLabel.shadowDy = 2;
        volumeLabel.color = Color.WHITE;
        volumeLabel.fontSize = 5;
        volumeLabel.shadowed = true;
        yPos += 142;
        volumeLabel.setBorderWidth(host, 4);

        volumeSlider = new SliderThumb(host, volumeWidget, resources.getSprite("menu/slider_empty"), resources.getSprite("menu/slider_full"), resources.getSprite("menu/slider_grip"), 0, 38);
        volumeSlider.listener = this;
        // Progress p maps to musicVolume p/10. invalidate rounds back, so a volume of 0.55 shows
        // as 6.
        volumeSlider.max = 10;
        aboutButton = makeButton(yPos, resources.translate("menu_about"), resources, false);
        yPos += 84;
        // Glow sprites sit at the top (y 0) and bottom (y 480) edges. Each PulseColorEffect is
        // given the layout and an offset of opposite sign.
        new Sprite(host, this, resources.getSprite("menu/page_glow"), 400, 0).animator = new PulseColorEffect(1.25f, 0xddddddff, 0x80ddddff, host.toPixelSize(60), layout);
        new Sprite(host, this, resources.getSprite("menu/page_glow"), 400, 480).animator = new PulseColorEffect(1.25f, 0xddddddff, 0x80ddddff, -host.toPixelSize(60), layout);

        popSoundId = resources.loadSound("sfx/pop1");
        pop3SoundId = resources.loadSound("sfx/pop3");
        wheelSoundId = resources.loadSound("sfx/wheel");
    }

    /**
     * Makes a menu button inside the scroll content with two labels of the same text: a white
     * bordered label for the normal state and a black one for the pressed state. With shorter,
     * both labels are 522 wide instead of 592 and shifted 35 left.
     */
    private Button makeButton(int y, String label, ResourceManager rm, boolean shorter) {
        Button btn = new Button(host, layout.content, rm.getSprite("menu/menu_item"), rm.getSprite("menu/menu_item_hot"), 0, y);
        btn.normalFrame = 0xbbffffff;
        btn.pressedFrame = 0xbbffffff;
        btn.listener = this;
        int offset = 0;
        int width = 540 + 52;
        if (shorter) {
            offset = -35;
            width -= 70;
        }
        btn.normalLabel = new Label(host, btn, label, offset, 0, width, 80);
        btn.normalLabel.fontSize = 5;
        btn.normalLabel.shadowed = true;
        btn.normalLabel.shadowDx = 2;
        btn.normalLabel.shadowDy = 2;
        btn.normalLabel.color = Color.WHITE;
        btn.normalLabel.setBorderWidth(host, 4);
        btn.pressedLabel = new Label(host, btn, label, offset, 0, width, 80);
        btn.pressedLabel.fontSize = 5;
        btn.pressedLabel.shadowed = true;
        btn.pressedLabel.shadowDx = 2;
        btn.pressedLabel.shadowDy = 2;
        btn.pressedLabel.color = Color.BLACK;
        return btn;
    }

    private Sprite makeTick(Button parent, ResourceManager rm) {
        // Tick and cross share the spot at x 273 on the button. The notifications click and
        // invalidate always enable exactly one of them.
        Sprite sprite = new Sprite(host, parent, rm.getSprite("menu/menu_tick"), 400 - 127, 0);
        sprite.frame = 0xdd40ff00;
        return sprite;
    }

    private Sprite makeCross(Button parent, ResourceManager resources) {
        Sprite sprite = new Sprite(host, parent, resources.getSprite("menu/menu_cross"), 400 - 127, 0);
        sprite.frame = 0xddff4000;
        return sprite;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // graphicQuality -2, the slider's lowest position, uses the bgnone background; every other
        // level uses bgconfig. onProgressChanged makes the same choice.
        if (game.gameState.graphicQuality == -2) {
            background.setImage(host, mResources.loadSprite("bg/main/bgnone", false, false, true));
        } else {
            background.setImage(host, mResources.loadSprite("bg/main/bgconfig", false, false, true));
        }
        notificationsTick.enabled = game.gameState.useNotifications;
        notificationsCross.enabled = !game.gameState.useNotifications;
        // Rounds to the nearest slider step, so the stored volume may land between steps.
        volumeSlider.progress = Math.round(volumeSlider.max * game.gameState.musicVolume);
        qualitySlider.progress = (game.gameState.graphicQuality + 2);
        sliderSteps = 0;
    }

    @Override
    public boolean onButtonClick(Button sender) {
        // Every click plays pop3 and resets the volume streak, even when no sender matches and
        // false is returned.
        boolean handled = false;
        mResources.playSound(pop3SoundId);
        sliderSteps = 0;
        if (sender == languageButton) {
            handled = true;
            openLanguageSelect();
        } else if (sender == notificationsButton) {
            handled = true;
            // Toggles the flag and shows the matching tick or cross right away, without waiting
            // for invalidate.
            game.gameState.useNotifications = !game.gameState.useNotifications;
            notificationsTick.enabled = game.gameState.useNotifications;
            notificationsCross.enabled = !game.gameState.useNotifications;
        } else if (sender == langPackButton) {
            handled = true;
            // The help screen is shown first unless the packs help has already been seen. The
            // packs tutorial is configured to go on to the language pack screen afterwards.
            if (game.gameState.helpShownPacks) {
                host.transition(game.languagePackScreen, 0.5f, 0.0f, 1);
            } else {
                game.packsTutorial.setRange(2, -1, game.languagePackScreen);
                host.transition(game.packsTutorial, 0.5f, 0.0f, 1);
            }
        } else if (sender == achievementsButton || sender == scoreButton) {
            if (sender == achievementsButton) {
                handled = true;
                host.transition(game.achievementsScreen, 0.5f, 0.0f, 1);
            } else if (sender == scoreButton) {
                handled = true;
                // Set before the transition, so the flag is already in place when the high score
                // screen appears.
                game.highScoreScreen.reviewMode = true;
                host.transition(game.highScoreScreen, 0.5f, 0.0f, 1);
            }
        } else if (sender == tutorialButton) {
            handled = true;
            host.transition(game.tutorialMenu, 0.5f, 0.0f, 1);
        } else if (sender == browseBackgroundsButton) {
            handled = true;
            host.transition(game.photoScreen, 0.5f, 0.0f, 1);
        } else if (sender == loadProfileButton) {
            handled = true;
            // Nothing is imported here. ProfileLoadConfirm imports and resumes the game when the
            // dialog calls it.
            mDialogHelper.showMessageWithListener(mResources.translate("confirm_load_profile"), new ProfileLoadConfirm(this));
        } else if (sender == saveProfileButton) {
            handled = true;
            // Export runs immediately, with no confirmation.
            profile.exportProfile();
        } else if (sender == aboutButton) {
            handled = true;
            host.transition(game.aboutScreen, 0.5f, 0.0f, 1);
        }
        return handled;
    }

    @Override
    public boolean onProgressChanged(SliderThumb sender) {
        boolean handled = false;
        int progress;
        if (sender == qualitySlider) {
            handled = true;
            // Maps 0..3 to -2..1. The clamp holds that range even if progress falls outside 0..3.
            // High text quality is on only at level 1, the top position.
            progress = sender.progress - 2;
            if (progress > 1) {
                progress = 1;
            }
            if (progress < -2) {
                progress = -2;
            }
            game.gameState.graphicQuality = progress;
            game.renderer.setTextQuality(game.gameState.graphicQuality >= 1);
            mResources.playSound(wheelSoundId);
            if (game.gameState.graphicQuality == -2) {
                background.setImage(host, mResources.loadSprite("bg/main/bgnone", false, false, true));
            } else {
                background.setImage(host, mResources.loadSprite("bg/main/bgconfig", false, false, true));
            }
            sliderSteps = 0;
        } else if (sender == volumeSlider) {
            handled = true;
            // For example, progress 7 of 10 gives 0.7, which is stored in the profile and applied
            // to the music at once.
            float volume = (float) sender.progress / sender.max;
            game.gameState.musicVolume = volume;
            mResources.setMusicVolume(volume);
            mResources.playSound(wheelSoundId);
            sliderSteps++;
            // Hidden reward for dragging the volume slider many times in a row
            if (sliderSteps > 100) {
                mResources.playEffect("sfx/spooky");
                mResources.playEffect("sfx/bob");
                // The egg is reported with id 1. Setting the counter to -1000 means 1101 more
                // changes are needed before it can trigger again.
                game.achievementManager.onEggFound(1);
                sliderSteps = -1000;
            }
        }
        return handled;
    }

    @Override
    public boolean onBackPressed() {
        // Back and menu do the same thing. The last transition argument is 2 here, against 1 for
        // screens opened from the buttons.
        host.transition(game.titleScreen, 0.5f, 0.0f, 2);
        mResources.playSound(popSoundId);
        return true;
    }

    @Override
    public boolean onMenuPressed() {
        host.transition(game.titleScreen, 0.5f, 0.0f, 2);
        mResources.playSound(popSoundId);
        return true;
    }

    public void openLanguageSelect() {
        // Uses a new DialogHelper for each call instead of mDialogHelper.
        new DialogHelper(game).showLanguagePicker(false);
    }
}
