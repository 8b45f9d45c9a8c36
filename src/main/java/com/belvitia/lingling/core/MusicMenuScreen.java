/*
 * Main menu scene: it builds a background, an animated title, three main menu buttons, settings
 * and sound toggles, two debug buttons, eight blank tap spots and a tutorial hint, then routes
 * every tap through onButtonClick. invalidate prepares each showing: it picks the background,
 * syncs the sound toggles, starts the menu music, decides whether the hint may appear, and runs
 * slide-in animations on the first showing only. update runs each frame: it watches long presses,
 * times the hint, gives idle menu buttons a motion, and tries the achievement screen and an
 * interstitial once per visit. onEnter and onExit arm and disarm those once-per-visit flags.
 */
package com.belvitia.lingling.core;

public class MusicMenuScreen extends RootNode implements ButtonListener {
    private static final String[] MUSIC_TRACKS = { "music_menu" };

    /**
     * True until the first invalidate, so the slide-in animations run only for the first showing
     * of this instance.
     */
    private boolean firstShow = true;
    /**
     * Armed in onEnter and cleared in onExit or once update hands the frame to the achievement
     * screen; it gates only that achievement check, not music.
     */
    private boolean pendingMusic = false;
    /**
     * Re-armed in onEnter and cleared after one interstitial attempt succeeds in update.
     */
    private boolean interstitialPending = true;
    /**
     * Seconds on screen since the last invalidate, compared against 2 before an interstitial is
     * tried.
     */
    private float elapsed = 0;

    private GameEngine game;
    private ResourceManager assets;
    private PlayerProfile progress;

    /**
     * Shows the info messages that menuOne and menuTwo fall back to when they cannot open a
     * screen.
     */
    private DialogHelper dialogs;
    /**
     * Sound ids stay -1 until the constructor loads them; sfxBack holds the pop1 effect used by
     * onMenuPressed.
     */
    private int sfxBack = -1;
    private int sfxPop2 = -1;
    private int sfxPop3 = -1;
    private int sfxRight = -1;
    private int sfxWrong = -1;

    private Sprite background;
    private Button menuOne;
    private Button menuTwo;
    private Button menuThree;

    private Button settingsButton;

    private Button soundOnButton;
    private Button soundOffButton;

    private Button debugAddDayButton;
    private Button debugGameButton;

    /**
     * Seconds menuThree has been held continuously; any frame without a press sets it back to 0.
     */
    private float spookyTimer = 0;
    /**
     * Place in the hidden tap sequence reached so far, 0 meaning no spot tapped in order yet.
     */
    private int streakCount = 0;

    private Sprite tutorialArrow;
    private Sprite tutorialBox;
    /**
     * Seconds counted while the tutorial hint is still locked; the hint shows once this passes 10.
     */
    private float unlockTimer = 0;
    private boolean tutorialUnlocked = false;

    int state = 0;

    /**
     * Builds every child once and loads the sounds; per-showing state is set later in invalidate,
     * so the constructor does not decide visibility of the sound toggles or the hint.
     */
    public MusicMenuScreen(SceneHost host, GameEngine game, ResourceManager rm, PlayerProfile progress) {
        super(host);
        this.game = game;
        this.assets = rm;
        this.progress = progress;

        dialogs = new DialogHelper(game);

        background = new Sprite(host, this, rm.getSprite("bg/main/bgmain"), 400, 240);

        Sprite title = new Sprite(host, this, rm.loadSprite("bg/main/bgmain_title", true, true, false), 400,
                game.activity.getEngine().getTopOffset() + 80);
        title.animator = new ColorFade(2.5f, 1.011f, 1.051f, -1, -1);

        // Hidden tap spots carry a flag bit plus their shuffled position in the sequence
        int[] keys = { 1, 2, 3, 4, 5, 6, 7, 8 };
        // The shuffle runs only here, so the required tap order is fixed for the life of this
        // screen instance and differs between instances.
        ColorUtils.shuffle(keys, game.random);

        Button musicButton1 = new Button(host, this, 126, 208, 120, 120, 0, 0);
        // Bit 24 flags a hidden spot and the low bits hold its sequence number; with keys[0] = 5
        // this spot gets 0x1000005 and onButtonClick reads back 5.
        musicButton1.zOrder = 0x1000000 + keys[0];
        musicButton1.listener = this;
        Button musicButton2 = new Button(host, this, 293, 216, 120, 120, 0, 0);
        musicButton2.zOrder = 0x1000000 + keys[1];
        musicButton2.listener = this;
        Button musicButton3 = new Button(host, this, 485, 226, 120, 120, 0, 0);
        musicButton3.zOrder = 0x1000000 + keys[2];
        musicButton3.listener = this;
        Button musicButton4 = new Button(host, this, 629, 178, 120, 120, 0, 0);
        musicButton4.zOrder = 0x1000000 + keys[3];
        musicButton4.listener = this;
        Button musicButton5 = new Button(host, this, 740, 153, 120, 120, 0, 0);
        musicButton5.zOrder = 0x1000000 + keys[4];
        musicButton5.listener = this;
        Button musicButton6 = new Button(host, this, 85, 430, 120, 120, 0, 0);
        musicButton6.zOrder = 0x1000000 + keys[5];
        musicButton6.listener = this;
        Button musicButton7 = new Button(host, this, 430, 440, 120, 120, 0, 0);
        musicButton7.zOrder = 0x1000000 + keys[6];
        musicButton7.listener = this;
        Button musicButton8 = new Button(host, this, 710, 370, 120, 120, 0, 0);
        musicButton8.zOrder = 0x1000000 + keys[7];
        musicButton8.listener = this;

        menuOne = new Button(host, this, rm.getSprite("menu/menu_1"), rm.getSprite("menu/menu_1a"), 220, 410);
        menuOne.listener = this;
        menuOne.disabledFrame = 0x60FFFFFF;

        menuTwo = new Button(host, this, rm.getSprite("menu/menu_2"), rm.getSprite("menu/menu_2a"), 400, 350);
        menuTwo.listener = this;
        menuTwo.disabledFrame = 0x60FFFFFF;

        menuThree = new Button(host, this, rm.getSprite("menu/menu_3"), rm.getSprite("menu/menu_3a"), 580, 410);
        menuThree.listener = this;
        menuThree.disabledFrame = 0x60FFFFFF;

        settingsButton = new Button(host, this, rm.getSprite("btn/settings"), rm.getSprite("btn/settings_down"), 0, 0);
        // Placement comes from game.alignLeft and game.halfSize applied to the scaled button size;
        // the sound buttons below reuse this and add one scaled settings height so they sit
        // directly under it.
        settingsButton.position.x = game.alignLeft((int) (settingsButton.width * settingsButton.unitScale));
        settingsButton.position.y = game.halfSize((int) (settingsButton.height * settingsButton.unitScale));
        settingsButton.listener = this;

        soundOnButton = new Button(host, this, rm.getSprite("btn/sound_on"), rm.getSprite("btn/sound_on_down"), 0, 0);
        soundOnButton.position.x = game.alignLeft((int) (soundOnButton.width * soundOnButton.unitScale));
        soundOnButton.position.y = game.halfSize((int) (soundOnButton.height * soundOnButton.unitScale))
                + (int) (settingsButton.height * settingsButton.unitScale);

        soundOnButton.listener = this;

        // Shares its spot with soundOnButton; invalidate and the click handler keep exactly one of
        // the two enabled.
        soundOffButton = new Button(host, this, rm.getSprite("btn/sound_off"), rm.getSprite("btn/sound_off_down"), 0, 0);
        soundOffButton.position.x = game.alignLeft((int) (soundOffButton.width * soundOffButton.unitScale));
        soundOffButton.position.y = game.halfSize((int) (soundOffButton.height * soundOffButton.unitScale))
                + (int) (settingsButton.height * settingsButton.unitScale);
        soundOffButton.listener = this;

        debugAddDayButton = new Button(host, this, 400, 90, 260, 80, 0x80FFDD00, 0xFFFFDD00);
        debugAddDayButton.configureLabels("DEBUG add day", 0, 0, 0, 0, 32, 4, 0x2, 2, 0xFFFF0000, 0xFFFF0000, 0xFFFF0000);
        debugAddDayButton.listener = this;
        debugAddDayButton.enabled = false;

        debugGameButton = new Button(host, this, 400, 180, 260, 80, 0x80DDFF00, 0xFFDDFF00);
        debugGameButton.configureLabels("DEBUG Game", 0, 0, 0, 0, 32, 4, 0x2, 2, 0xFF008000, 0xFF008000, 0xFF008000);
        debugGameButton.listener = this;
        debugGameButton.enabled = false;

        // Hint arrow and box stay disabled until update unlocks them after 10 seconds.
        tutorialArrow = new Sprite(host, this, rm.loadSprite("btn/arrow2", false, true, false), 240, 370);
        tutorialArrow.pivotY = 0;
        tutorialArrow.rotation = -160;
        tutorialArrow.frame = 0xAAFF6000;
        tutorialArrow.enabled = false;
        tutorialArrow.animator = new ColorFade(1.5f, 1.01f, 1.075f, 0xAAFF6000, 0xAAFF6000);

        tutorialBox = new Sprite(host, this, rm.loadSprite("menu/tut_big", true, true, false), 400, 115);
        tutorialBox.frame = 0xCCEEEEEE;
        tutorialBox.enabled = false;

        WrappedText tutText = new WrappedText(host, tutorialBox, 0, 0, 405, 200);
        tutText.color = 0xFF000000;
        tutText.textSize = 24;
        tutText.fontId = 0;
        tutText.offsetX = 2;
        tutText.offsetY = 2;
        // The hint text is set once here from the translated string and is not refreshed on later
        // showings.
        tutText.setText(assets.translate("tutorial_learn_1"));

        sfxBack = rm.loadSound("sfx/pop1");
        sfxPop2 = rm.loadSound("sfx/pop2");
        sfxPop3 = rm.loadSound("sfx/pop3");
        sfxRight = rm.loadSound("sfx/right_01");
        sfxWrong = rm.loadSound("sfx/wrong");
    }

    @Override
    public void invalidate() {
        super.invalidate();
        elapsed = 0;
        streakCount = 0;
        // Graphic quality -2 swaps in the bgnone image; any other value loads the normal
        // background.
        if (game.gameState.graphicQuality == -2)
            background.setImage(host, assets.loadSprite("bg/main/bgnone", false, false, true));
        else
            background.setImage(host, assets.loadSprite("bg/main/bgmain", false, false, true));

        soundOnButton.enabled = progress.soundEnabled;
        soundOffButton.enabled = !progress.soundEnabled;

        assets.playMusic(null, MUSIC_TRACKS, true);

        tutorialArrow.enabled = false;
        tutorialBox.enabled = false;
        // The hint is treated as already unlocked, and so never appears, when more than 50 items
        // are active, or when there are no pending reviews and at least one pack exists; otherwise
        // update reveals it after 10 seconds, for example with 30 items and reviews pending.
        tutorialUnlocked = progress.countActiveItems() > 50 || (!progress.hasPendingReviews() && progress.hasAnyPack());
        unlockTimer = 0;

        if (firstShow) {
            firstShow = false;

            // Each slide-in starts off its resting position, 90 pixel-size units to the left for
            // the side buttons and 140 or 200 units lower for the menu buttons, and ends at the
            // position set in the constructor.
            settingsButton.animator = new EaseOutMotion(settingsButton,
                    settingsButton.position.x - host.toPixelSize(90),
                    settingsButton.position.y,
                    settingsButton.position.x,
                    settingsButton.position.y,
                    2.f, .65f, 0.3f);

            soundOnButton.animator = new EaseOutMotion(soundOnButton,
                    soundOnButton.position.x - host.toPixelSize(90),
                    soundOnButton.position.y,
                    soundOnButton.position.x,
                    soundOnButton.position.y,
                    2.f, .65f, 0.7f);
            soundOffButton.animator = new EaseOutMotion(soundOffButton,
                    soundOffButton.position.x - host.toPixelSize(90),
                    soundOffButton.position.y,
                    soundOffButton.position.x,
                    soundOffButton.position.y,
                    2.f, .65f, 0.7f);
            menuOne.animator = new EaseOutMotion(menuOne,
                    menuOne.position.x,
                    menuOne.position.y + host.toPixelSize(140),
                    menuOne.position.x,
                    menuOne.position.y,
                    2.f, .65f, 0);
            menuTwo.animator = new EaseOutMotion(menuTwo,
                    menuTwo.position.x,
                    menuTwo.position.y + host.toPixelSize(200),
                    menuTwo.position.x,
                    menuTwo.position.y,
                    2.f, .65f, 0.2f);
            menuThree.animator = new EaseOutMotion(menuThree,
                    menuThree.position.x,
                    menuThree.position.y + host.toPixelSize(140),
                    menuThree.position.x,
                    menuThree.position.y,
                    2.f, .65f, 0.4f);
        }
    }

    @Override
    public boolean update(float dt, boolean lagged) {
        boolean handled = super.update(dt, lagged);

        // Holding the third menu button long enough reveals a hidden extra
        if (menuThree.pressed)
            spookyTimer += dt;
        else
            spookyTimer = 0;

        // Holding menuThree for over 5 seconds fires this; the timer resets here, so a hold that
        // goes on fires again after another 5 seconds.
        if (spookyTimer > 5) {
            spookyTimer = 0;

            String[] eggs = new String[] {
                    "extras/hidden1",
                    "extras/hidden2",
                    "extras/hidden3"
            };

            game.popupScreen.showImage(eggs[game.random.nextInt(eggs.length)]);

            host.pushScene(game.popupScreen);

            assets.playEffect("sfx/spooky");

            // Reports egg 2 for the long press; the tap sequence reports egg 3.
            game.achievementManager.onEggFound(2);
        }

        // After unlocking, tutorialUnlocked stays true, so the hint remains visible until the next
        // invalidate hides it and decides again.
        if (!tutorialUnlocked) {
            unlockTimer += dt;
            if (unlockTimer > 10) {
                tutorialArrow.enabled = true;
                tutorialBox.enabled = true;
                tutorialUnlocked = true;
            }
        }

        // Whenever a menu button has no animator, an EaseMotion 30 pixel-size units upward from
        // its current position is attached; the three buttons differ only in the last argument.
        if (menuOne.animator == null)
            menuOne.animator = new EaseMotion(menuOne.position.x, menuOne.position.y,
                    menuOne.position.x, menuOne.position.y - host.toPixelSize(30),
                    5.f, .88f, .7f);
        if (menuTwo.animator == null)
            menuTwo.animator = new EaseMotion(menuTwo.position.x, menuTwo.position.y,
                    menuTwo.position.x, menuTwo.position.y - host.toPixelSize(30),
                    5.f, .88f, .35f);
        if (menuThree.animator == null)
            menuThree.animator = new EaseMotion(menuThree.position.x, menuThree.position.y,
                    menuThree.position.x, menuThree.position.y - host.toPixelSize(30),
                    5.f, .88f, 0);

        // This pops the achievement screen once per visit, but only while an achievement waits and no
        // overlay scene is showing. Until then it is retried every frame.
        if (pendingMusic && game.achievementManager.hasUnannounced() && game.overlayScene == null) {
            pendingMusic = false;
            host.popScene(game.achievementScreen);
        }

        elapsed += dt;
        // The interstitial is tried after more than 2 seconds on screen, at most once per visit.
        // onEnter cancels it when an achievement already waits on entry.
        if (elapsed > 2 && interstitialPending && game.activity.isInterstitialReady()) {
            game.activity.showInterstitialIfReady();
            interstitialPending = false;
        }
        return handled;
    }

    @Override
    public boolean onButtonClick(Button button) {
        // Neither debug branch returns, so the checks below still run for the same button.
        if (button == debugAddDayButton) {
            progress.decayTimers();
        }
        if (button == debugGameButton) {
            host.transition(game.gameScreen, 0.5f, 0, 3);
        }

        // Tapping the hidden spots in their shuffled order reveals a hidden extra
        if ((button.zOrder & 0x1000000) != 0) {
            // Only the low 16 bits are kept, dropping the flag bit, which leaves the key 1 to 8
            // given in the constructor.
            int num = button.zOrder & 0x0000FFFF;
            // A tap counts only when its number is exactly one past the streak: with streakCount 3
            // a spot numbered 4 advances it, while 5, 3 or the same spot again resets it to 0.
            if (num - streakCount == 1) {
                streakCount = num;
                // The last argument grows with progress, from 1.1 on the first spot to 1.8 on the
                // eighth.
                assets.playSoundAt(sfxRight, .5f, 1 + num / 10.f);
                if (num == 8) {
                    String[] eggs = new String[] {
                            "extras/hidden4",
                            "extras/hidden5",
                            "extras/hidden6",
                            "extras/hidden7"
                    };

                    game.popupScreen.showImage(eggs[game.random.nextInt(eggs.length)]);

                    host.pushScene(game.popupScreen);

                    assets.playEffect("sfx/spooky");

                    game.achievementManager.onEggFound(3);

                    // Resetting after the reveal lets the whole sequence be repeated from spot 1.
                    streakCount = 0;
                }
            } else {
                // The wrong sound plays only when a streak was under way; a wrong first tap stays
                // silent.
                if (streakCount > 0)
                    assets.playSoundAt(sfxWrong, 0.5f, 1);
                streakCount = 0;
            }

            return true;
        }
        if (button == menuOne) {
            // Without any pack, a profile with no active items goes to pack selection; otherwise
            // the pack screen opens with pendingStart set, preceded by the packs tutorial until
            // helpShownPacks is true.
            if (!progress.hasAnyPack()) {
                if (progress.countActiveItems() == 0) {
                    host.transition(game.packSelectScreen, 0.5f, 0, 1);
                } else {
                    game.languagePackScreen.pendingStart = true;
                    if (progress.helpShownPacks) {
                        host.transition(game.languagePackScreen, 0.5f, 0, 1);
                    } else {
                        game.packsTutorial.setRange(2, -1,
                                game.languagePackScreen);
                        host.transition(game.packsTutorial, 0.5f, 0,
                                1);
                    }
                }

                assets.playSound(sfxPop3);
            } else {
                // A false result from buildSession means nothing is left to learn, so the message
                // is shown and no sound plays or screen changes.
                if (progress.buildSession()) {
                    if (progress.useNotifications)
                        game.activity.scheduleNotification(assets.translate("notify_message"));
                    if (!progress.helpShownLearn) {
                        game.learnTutorial.setRange(1,
                                -1, game.learnScreen);
                        host.transition(game.learnTutorial, 0.5f, 0,
                                3);
                    } else
                        host.transition(game.learnScreen, 0.5f, 0,
                                3);
                    assets.playSound(sfxPop2);
                } else {
                    dialogs.showMessage(assets.translate("info_learning_done"));
                }
            }
            return true;
        }
        if (button == menuTwo) {
            // The test needs at least 10 active items; with 9 the message is shown with $count$
            // replaced by 10.
            if (progress.countActiveItems() < 10) {
                String message = assets.translate("info_test_learn_more").replace("$count$", String.valueOf(10));
                dialogs.showMessage(message);
            } else {
                if (progress.helpShownTest) {
                    host.transition(game.gameScreen, 0.5f, 0, 3);
                } else {
                    game.testTutorial.setRange(1, -1, game.gameScreen);
                    host.transition(game.testTutorial, 0.5f, 0, 3);
                }

                assets.playSound(sfxPop2);
            }
            return true;
        }
        if (button == menuThree) {
            host.transition(game.avatarMenu, 0.5f, 0, 3);
            assets.playSound(sfxPop2);
            return true;
        }
        if (button == settingsButton) {
            host.transition(game.optionsScreen, 0.5f, 0, 1);
            assets.playSound(sfxPop3);
            return true;
        }
        // soundOnButton is the one shown while sound is on, so tapping it turns sound off; no
        // click sound plays on this path.
        if (button == soundOnButton) {
            soundOnButton.enabled = false;
            soundOffButton.enabled = true;
            progress.soundEnabled = false;
            assets.setSoundEnabled(progress.soundEnabled);
            return true;
        }
        if (button == soundOffButton) {
            soundOnButton.enabled = true;
            soundOffButton.enabled = false;
            progress.soundEnabled = true;
            assets.setSoundEnabled(progress.soundEnabled);

            // The click sound plays only after sound is re-enabled above.
            assets.playSound(sfxPop3);
            return true;
        }
        return false;
    }

    @Override
    public boolean onMenuPressed() {
        // Opens the same options screen as settingsButton, but with the pop1 sound instead of
        // pop3.
        host.transition(game.optionsScreen, 0.5f, 0, 1);

        assets.playSound(sfxBack);
        return true;
    }

    @Override
    public void onEnter() {
        super.onEnter();

        // The achievement check in update may run again for this visit; elapsed is reset
        // separately by invalidate.
        pendingMusic = true;
        interstitialPending = true;
        if (game.achievementManager.hasUnannounced())
            interstitialPending = false;
    }

    @Override
    public void onExit() {
        super.onExit();

        // Disarming here stops update from handing off to the achievement screen while this scene
        // is not the current visit.
        pendingMusic = false;
    }
}
