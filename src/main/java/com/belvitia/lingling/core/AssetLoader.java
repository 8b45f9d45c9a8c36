/*
 * Runs startup loading on its own thread. It first builds the player profile, the downloader, the
 * string table, the font and audio settings and the achievements. It then loads the logo sprite,
 * creates the splash screen and marks itself done. After that it loads language packs, sprites,
 * sounds and pet animations while raising a progress fraction. Other threads poll getProgress and
 * isDone and may call cancel, which takes effect at the next check between items. Screens are
 * created only when the whole run ends without a cancel.
 */
package com.belvitia.lingling.core;

import java.io.File;
import java.util.Locale;

/**
 * Background loader: builds the profile, billing-independent managers and splash, then loads
 * packs, sprites, sounds and pet animations while reporting progress.
 */
public class AssetLoader extends Thread {

    /**
     * Receives every sprite, archive, sound and string load, plus the audio settings copied from
     * the profile.
     */
    private final ResourceManager loader;
    /**
     * Shared engine whose profile, downloader, managers and splash fields this thread fills in
     * during run.
     */
    private final GameEngine game;
    /**
     * Fraction from 0 to 1, written only by this thread and read by others; volatile so each read
     * sees the latest write.
     */
    private volatile float progress = 0;
    /**
     * Set by cancel from another thread; run checks it before each logo, pack, sprite and sound
     * and before creating screens, and on true it returns without loading anything further.
     */
    private volatile boolean cancelled = false;
    /**
     * Becomes true once the splash screen exists, well before loading ends, so it does not signal
     * that all assets are ready.
     */
    private volatile boolean done = false;
    /**
     * Loaded before the splash screen is built and not counted in progress.
     */
    private final AssetSpec[] logoAssets = {
            AssetSpec.createGlow("extras/logo_belvitia")
    };
    /**
     * 96 sprites loaded in this order, one progress step each.
     */
    private final AssetSpec[] gameAssets = {
            AssetSpec.createBackground("bg/main/bgmain"),
            AssetSpec.createBackground("bg/main/bgconfig"),
            AssetSpec.createUnscaled("btn/back"),
            AssetSpec.createStandard("btn/back_down"),
            AssetSpec.createUnscaled("btn/help"),
            AssetSpec.createStandard("btn/help_down"),
            AssetSpec.createUnscaled("btn/info"),
            AssetSpec.createStandard("btn/info_down"),
            AssetSpec.createUnscaled("btn/settings"),
            AssetSpec.createStandard("btn/settings_down"),
            AssetSpec.createUnscaled("btn/sound_on"),
            AssetSpec.createStandard("btn/sound_on_down"),
            AssetSpec.createUnscaled("btn/sound_off"),
            AssetSpec.createStandard("btn/sound_off_down"),
            AssetSpec.createUnscaled("btn/arrow_left"),
            AssetSpec.createStandard("btn/arrow_left_down"),
            AssetSpec.createUnscaled("btn/arrow_right"),
            AssetSpec.createStandard("btn/arrow_right_down"),
            AssetSpec.createUnscaled("btn/arrow_back"),
            AssetSpec.createStandard("btn/arrow_back_down"),
            AssetSpec.createUnscaled("btn/photo"),
            AssetSpec.createStandard("btn/photo_down"),
            AssetSpec.createStandard("menu/btn_buynow"),
            AssetSpec.createStandard("menu/btn_download"),
            AssetSpec.createStandard("menu/btn_learn"),
            AssetSpec.createStandard("menu/btn_learn_pause"),
            AssetSpec.createStandard("menu/btn_learn_start"),
            AssetSpec.createGlow("menu/spot"),
            AssetSpec.createGlow("menu/glow"),
            AssetSpec.createGlow("menu/page_glow"),
            AssetSpec.createUnscaled("menu/menu_1"),
            AssetSpec.createUnscaled("menu/menu_2"),
            AssetSpec.createUnscaled("menu/menu_3"),
            AssetSpec.createStandard("menu/menu_1a"),
            AssetSpec.createStandard("menu/menu_2a"),
            AssetSpec.createStandard("menu/menu_3a"),
            AssetSpec.createUnscaled("menu/menu_tick"),
            AssetSpec.createUnscaled("menu/menu_cross"),
            AssetSpec.createStandard("menu/menu_item"),
            AssetSpec.createStandard("menu/menu_item_hot"),
            AssetSpec.createStandard("menu/menu_item_half"),
            AssetSpec.createStandard("menu/menu_item_hot_half"),
            AssetSpec.createStandard("menu/menu_item_fat"),
            AssetSpec.createStandard("menu/social_logo"),
            AssetSpec.createUnscaled("menu/btn_left1"),
            AssetSpec.createUnscaled("menu/btn_left2"),
            AssetSpec.createUnscaled("menu/btn_right1"),
            AssetSpec.createUnscaled("menu/btn_right2"),
            AssetSpec.createUnscaled("menu/color"),
            AssetSpec.createUnscaled("menu/slider_empty"),
            AssetSpec.createUnscaled("menu/slider_full"),
            AssetSpec.createUnscaled("menu/slider_grip"),
            AssetSpec.createUnscaled("learn/good"),
            AssetSpec.createStandard("learn/good_down"),
            AssetSpec.createUnscaled("learn/bad"),
            AssetSpec.createStandard("learn/bad_down"),
            AssetSpec.createStandard("learn/number"),
            AssetSpec.createUnscaled("learn/show"),
            AssetSpec.createStandard("learn/show_down"),
            AssetSpec.createStandard("learn/word"),
            AssetSpec.createStandard("learn/word_inv"),
            AssetSpec.createGlow("board/sponge"),
            AssetSpec.createGlow("board/sponge_glow"),
            AssetSpec.createGlow("board/chalk_glow"),
            AssetSpec.createUnscaled("board/chalk_white"),
            AssetSpec.createUnscaled("board/chalk_red"),
            AssetSpec.createUnscaled("board/chalk_green"),
            AssetSpec.createGlow("test/machine"),
            AssetSpec.createGlow("test/monitors"),
            AssetSpec.createGlow("test/pipes"),
            AssetSpec.createGlow("test/barometer_main"),
            AssetSpec.createGlow("test/bulbs"),
            AssetSpec.createGlow("test/test_button"),
            AssetSpec.createGlow("test/test_button_up"),
            AssetSpec.createGlow("test/gear_small"),
            AssetSpec.createGlow("test/gear_big"),
            AssetSpec.createUnscaled("test/barometer_flash"),
            AssetSpec.createUnscaled("test/glass_pipe"),
            AssetSpec.createGlow("test/answer_glow"),
            AssetSpec.createUnscaled("test/red_bar"),
            AssetSpec.createUnscaled("test/bonus_gel"),
            AssetSpec.createGlow("test/bulb_glow"),
            AssetSpec.createUnscaled("test/electr_anim1"),
            AssetSpec.createUnscaled("test/electr_anim2"),
            AssetSpec.createUnscaled("test/electr_anim3"),
            AssetSpec.createUnscaled("test/electr_anim4"),
            AssetSpec.createUnscaled("text/bonus"),
            AssetSpec.createUnscaled("text/level"),
            AssetSpec.createUnscaled("text/combo"),
            AssetSpec.createUnscaled("text/awesome"),
            AssetSpec.createUnscaled("text/outstanding"),
            AssetSpec.createUnscaled("text/hero"),
            AssetSpec.createGlow("fx/star"),
            AssetSpec.createGlow("fx/spark"),
            AssetSpec.createGlow("fx/smoke"),
            AssetSpec.createGlow("fx/bubble"),
    };
    /**
     * 17 sound names loaded in order through loadSound, one progress step each.
     */
    private String[] sfxNames = {
            "sfx/click",
            "sfx/pop1",
            "sfx/pop2",
            "sfx/pop3",
            "sfx/left",
            "sfx/right",
            "sfx/right_01",
            "sfx/wrong",
            "sfx/learn_show",
            "sfx/learn_right",
            "sfx/learn_wrong",
            "sfx/wheel",
            "sfx/fruit",
            "sfx/bomb",
            "sfx/speed",
            "sfx/light",
            "sfx/tic_tac"
    };

    public AssetLoader(ResourceManager loader, GameEngine game) {
        this.loader = loader;
        this.game = game;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Clamps the result to 0..1: a zero or negative progress or total gives 0, progress at or past
     * total gives 1, and anything else gives the ratio, e.g. 45 of 180 gives 0.25. The parameter
     * shadows the field, hence this.progress.
     */
    protected void updateProgress(int progress, int total) {
        if (progress > 0 && total > 0) {
            if (progress >= total) this.progress = 1;
            else this.progress = (float) progress / total;
        } else this.progress = 0.0f;
    }

    protected void setDone(boolean done) {
        this.done = done;
    }

    public float getProgress() {
        return progress;
    }

    public boolean isDone() {
        return done;
    }

    @Override
    public void run() {
        // MIN_PRIORITY is 1, so the thread runs at priority 4, below the default of 5; each
        // loading loop also yields between items so other threads get time.
        setPriority(Thread.MIN_PRIORITY + 3);
        // The device language only seeds the profile; every later language check reads
        // game.gameState.language instead.
        String lang = game.activity.getResources().getConfiguration().locale.getLanguage();
        game.gameState = new PlayerProfile(
                game.activity,
                lang,
                "profile",
                game.activity.getGameConfig());
        // Preferences must load before the strings, text quality, font and audio settings below,
        // because all of them read profile fields.
        game.gameState.loadPreferences();
        String extDir = game.activity.getExternalDataDir();
        // The same external data directory is used below to locate pack archives.
        game.downloader = new DlcDownloader(
                game.activity.getGameConfig().getBaseUrl(),
                null,
                extDir,
                game.activity);
        loader.loadStrings(game.gameState.language);
        // Text quality is switched on for graphicQuality 1 or higher.
        game.renderer.setTextQuality(game.gameState.graphicQuality >= 1);
        boolean isRussian = game.gameState.language.equalsIgnoreCase("ru");
        boolean isJapanese = game.gameState.language.equalsIgnoreCase("ja");
        boolean isKorean = game.gameState.language.equalsIgnoreCase("ko");
        boolean isChinese = game.gameState.language.equalsIgnoreCase("zh");
        boolean isUkrainian = game.gameState.language.equalsIgnoreCase("uk");
        boolean isThai = game.gameState.language.equalsIgnoreCase("th");
        boolean isArabic = game.gameState.language.equalsIgnoreCase("ar");
        boolean isHindi = game.gameState.language.equalsIgnoreCase("hi");
        boolean isWide = game.gameState.language.equalsIgnoreCase("ar");
        // isRussian is widened to mean any of the eight listed languages, so setFallbackFont gets
        // false as its first argument for all of them and true for every other language.
        isRussian = isRussian || isJapanese || isKorean || isChinese || isUkrainian || isThai || isArabic || isHindi;
        game.renderer.setFallbackFont(!isRussian, isWide);
        loader.setSoundEnabled(game.gameState.soundEnabled);
        loader.setMusicEnabled(game.gameState.musicEnabled);
        loader.setSfxVolume(game.gameState.soundVolume);
        loader.setMusicVolume(game.gameState.musicVolume);
        // Built after the profile because it is given game.gameState.
        game.achievementManager = new AchievementManager(
                game.activity,
                game.activity,
                game.gameState);
        game.achievementManager.load();
        // Each iteration yields and then checks cancelled; a cancel here returns before the splash
        // exists, so done stays false.
        for (int i = 0; i < logoAssets.length; i++) {
            yield();
            if (cancelled) return;
            loader.loadSprite(
                    logoAssets[i].name,
                    logoAssets[i].additive,
                    logoAssets[i].alphaBlend,
                    logoAssets[i].scaled);
        }
        game.splashScreen = new SplashScreen(game, game, loader);
        // Done is raised before the heavy loading so callers can show the splash while progress
        // keeps rising.
        setDone(true);
        // The total counts every asset and sound, 60 pack steps and 7 animation groups, so progress
        // reaches 1 only near the end.
        int totalItems = gameAssets.length + sfxNames.length + 60 + 7;
        // Counting starts at 1, not 0, so the first report after a pack load is 2 of 180 (96
        // sprites, 17 sounds, 60 and 7).
        int current = 1;
        // Iterates groups 1 to 4 with level counts from PlayerProfile.groupSizes; each pack adds
        // two steps, one for loadPack and one for the ready or archive step.
        for (int group = 1; group <= 4; group++)
            for (int level = 0; level < PlayerProfile.groupSizes[group - 1]; level++) {
                yield();
                if (cancelled) return;
                game.gameState.loadPack(group, level + 1);
                current++;

                updateProgress(current, totalItems);
                // The first level of groups 1 to 3 is marked ready with no archive; every other
                // pack becomes ready only if its zip exists in the external directory.
                if (level <= 0 && group <= 3) {
                    game.gameState.markPackReady(group, level + 1);
                    current++;
                    updateProgress(current, totalItems);
                } else {
                    // For group 4 level 1 the path is extDir, a slash, buildPackId(4, 1) and
                    // ".zip".
                    String archive = extDir + "/" + PlayerProfile.buildPackId(group, level + 1) + ".zip";
                    if (new File(archive).exists()) {
                        loader.loadArchive(archive);
                        game.gameState.markPackReady(group, level + 1);
                    }
                    // The step is counted whether or not the archive existed, so a missing pack
                    // still advances progress.
                    current++;
                    updateProgress(current, totalItems);
                }
            }
        // The additive, alpha-blend and scaled flags come from the AssetSpec factory used in
        // gameAssets.
        for (int i = 0; i < gameAssets.length; i++) {
            yield();
            if (cancelled) return;
            loader.loadSprite(
                    gameAssets[i].name,
                    gameAssets[i].additive,
                    gameAssets[i].alphaBlend,
                    gameAssets[i].scaled);
            current++;
            updateProgress(current, totalItems);
        }
        for (int i = 0; i < sfxNames.length; i++) {
            yield();
            if (cancelled) return;
            loader.loadSound(sfxNames[i]);
            current++;
            updateProgress(current, totalItems);
        }
        // Each animation group counts as one progress step regardless of how many it loads.
        for (int i = 1; i <= 19; i++)
            game.animManager.loadAnim(0, String.format(Locale.US, "idle%02d", i));
        // Each animation group adds one step only after all its animations load, and these loops
        // have no cancel check.
        current++;
        updateProgress(current, totalItems);
        // Locale.US keeps the two-digit numbers in ASCII digits, so the names run misc01 to misc41
        // under any default locale.
        for (int i = 1; i <= 41; i++)
            game.animManager.loadAnim(1, String.format(Locale.US, "misc%02d", i));
        current++;
        updateProgress(current, totalItems);
        for (int i = 1; i <= 17; i++)
            game.animManager.loadAnim(2, String.format(Locale.US, "happy%02d", i));
        current++;
        updateProgress(current, totalItems);
        // The first loadAnim argument selects the group, 0 to 6 in this sequence; here it loads
        // sad01 to sad03.
        for (int i = 1; i <= 3; i++)
            game.animManager.loadAnim(3, String.format(Locale.US, "sad%02d", i));
        current++;
        updateProgress(current, totalItems);
        for (int i = 1; i <= 6; i++)
            game.animManager.loadAnim(4, String.format(Locale.US, "angry%02d", i));
        current++;
        updateProgress(current, totalItems);
        for (int i = 1; i <= 11; i++)
            game.animManager.loadAnim(5, String.format(Locale.US, "angrytouch%02d", i));
        current++;
        updateProgress(current, totalItems);
        for (int i = 1; i <= 3; i++)
            game.animManager.loadAnim(6, String.format(Locale.US, "test_start%02d", i));
        current++;
        updateProgress(current, totalItems);
        // This is the only cancel check after the sounds, so a cancel during animation loading
        // lets those loops finish but skips createScreens.
        if (cancelled) return;
        // Runs on this loader thread, after every pack, sprite, sound and animation has been
        // handled.
        game.createScreens();
    }
}
