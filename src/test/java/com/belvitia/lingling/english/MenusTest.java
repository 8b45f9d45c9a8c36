/*
 * Drives the app's menus through Device after a first start in Polish, by tapping design-space
 * points, scene fields read by reflection and key events. The helpers share one pattern: find a
 * node through Device.field, drag the scroll area until the node's centre lies between y 50 and
 * 430, tap it, then wait for the target scene and 300 ms more. Several tests check one setting in
 * three places: the profile, the audio or render object using it, and after a restart the stored
 * preferences. Ads are checked through the Chartboost singleton's private "showing" field,
 * non-null while an interstitial is on screen. Each test closes its Device before it starts a
 * second one.
 */
package com.belvitia.lingling.english;

import static com.belvitia.lingling.english.Device.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.belvitia.lingling.core.Button;
import com.belvitia.lingling.core.GameEngine;
import com.belvitia.lingling.core.Label;
import com.belvitia.lingling.core.PlayerProfile;
import com.belvitia.lingling.core.RootNode;
import com.belvitia.lingling.core.SceneNode;
import com.belvitia.lingling.core.Sprite;
import com.belvitia.lingling.core.TutorialScreen;
import com.chartboost.sdk.Chartboost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

/**
 * The menus: main menu, options, profile export and import, About, tutorials, hidden pictures,
 * pause and resume, and the ads, driven through the real screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MenusTest {

    /**
     * Walks the main menu's buttons: Learn at (220,410), the test button at (400,350), the avatar
     * button at (580,410), sound at (35,107) and options at (35,35). Menu toggles between the
     * title and the options, and Back then leaves the app once the ad is closed.
     */
    @Test
    public void mainMenuLeadsToItsScreensAndBackLeavesAfterTheAd() {
        Device d = toMainMenu();
        GameEngine e = d.engine();
        d.tap(220, 410);
        waitFor(d, e.packSelectScreen);
        back(d);
        waitFor(d, e.titleScreen);
        d.tap(400, 350);
        AlertDialog dialog = d.dialog();
        assertNotNull("the test asks for more words first", dialog);
        // The dialog that replaces the test must name the number 10 in its message.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("10"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        d.tap(580, 410);
        waitFor(d, e.avatarMenu);
        back(d);
        waitFor(d, e.titleScreen);
        d.tap(35, 107);
        assertFalse(e.gameState.soundEnabled);
        // The toggle must reach the resource manager at once, not only the profile.
        assertFalse((Boolean) field(e.resourceManager, "soundEnabled"));
        d.tap(35, 107);
        assertTrue(e.gameState.soundEnabled);
        d.tap(35, 35);
        waitFor(d, e.optionsScreen);
        menu(d);
        waitFor(d, e.titleScreen);
        menu(d);
        waitFor(d, e.optionsScreen);
        back(d);
        waitFor(d, e.titleScreen);
        // After a moment the main menu shows the cached interstitial; Back closes it first.
        d.run(2600);
        // The Chartboost field is non-null only while an interstitial shows.
        assertTrue("the ad is on screen", field(Chartboost.sharedChartboost(), "showing") != null);
        // key returns whether the activity consumed the down event: the ad takes this Back and the
        // app keeps running.
        assertTrue(key(d, KeyEvent.KEYCODE_BACK));
        assertFalse(d.activity.isFinishing());
        assertTrue("the closed ad is cached again", Chartboost.sharedChartboost().hasCachedInterstitial());
        key(d, KeyEvent.KEYCODE_BACK);
        assertTrue("Back on the main menu leaves the app", d.activity.isFinishing());
        d.close();
    }

    /**
     * Settings changed in the options must work at once and come back from the preferences after a
     * restart.
     */
    @Test
    public void optionsSettingsApplyAtOnceAndSurviveARestart() {
        Device d = toMainMenu();
        GameEngine e = d.engine();
        // Sound is turned off here so the restart can check that it was stored.
        d.tap(35, 107); // sound off
        openOptions(d);
        tapNode(d, e.optionsScreen, "notificationsButton");
        assertFalse(e.gameState.useNotifications);
        // Progress 3 of max 10 puts the tap three tenths along the slider, giving volume 0.3.
        tapSlider(d, e.optionsScreen, "volumeSlider", 3, 10);
        assertEquals(0.3f, e.gameState.musicVolume, 0.001f);
        assertEquals("the music plays at the new volume at once", 0.3f, (Float) field(e.resourceManager, "musicVolume"), 0.001f);
        // The three pairs asserted in this class (progress 0 gives -2, 2 gives 0, 3 gives 1) fit
        // quality = progress - 2.
        tapSlider(d, e.optionsScreen, "qualitySlider", 0, 3);
        assertEquals(-2, e.gameState.graphicQuality);
        assertFalse((Boolean) field(e.renderer, "filterBitmap"));
        d.close();

        Device again = Device.start();
        GameEngine e2 = again.engine();
        again.runUntil("the main menu", () -> e2.titleScreen != null && e2.currentScene == e2.titleScreen, 60000);
        // Gives the menu time to settle before its scenes and sliders are read.
        again.run(2500);
        assertEquals(-2, e2.gameState.graphicQuality);
        assertFalse(e2.gameState.useNotifications);
        assertFalse(e2.gameState.soundEnabled);
        assertEquals(0.3f, e2.gameState.musicVolume, 0.001f);
        SharedPreferences prefs = again.activity.getSharedPreferences("lingling.global", Context.MODE_PRIVATE);
        // The defaults of 9 make a missing key fail the asserts.
        assertEquals(-2, prefs.getInt("GraphicQuality", 9));
        assertEquals(0.3f, prefs.getFloat("MusicVolume", 9), 0.001f);
        again.tap(35, 35);
        waitFor(again, e2.optionsScreen);
        // The reopened sliders must show the stored values as progress.
        assertEquals(0, getInt(field(e2.optionsScreen, "qualitySlider"), "progress"));
        assertEquals(3, getInt(field(e2.optionsScreen, "volumeSlider"), "progress"));
        again.close();
    }

    @Test
    public void optionsButtonsOpenTheirScreensAndANewLanguageRestarts() {
        Device d = toMainMenu();
        GameEngine e = d.engine();
        openOptions(d);
        // Each pair names an options button field and the engine field holding the scene it opens;
        // both are read by reflection.
        String[][] targets = {
                { "achievementsButton", "achievementsScreen" }, { "scoreButton", "highScoreScreen" },
                { "browseBackgroundsButton", "photoScreen" }, { "tutorialButton", "tutorialMenu" } };
        for (String[] target : targets) {
            tapNode(d, e.optionsScreen, target[0]);
            waitFor(d, (RootNode) field(e, target[1]));
            back(d);
            waitFor(d, e.optionsScreen);
        }
        tapNode(d, e.optionsScreen, "langPackButton");
        waitFor(d, e.packsTutorial); // the packs help comes first
        back(d);
        waitFor(d, e.languagePackScreen);
        // Menu on the pack manager may land on the title or on the options, so the next lines
        // handle both.
        menu(d);
        d.run(800);
        if (e.currentScene == e.titleScreen) openOptions(d);
        waitFor(d, e.optionsScreen);
        tapNode(d, e.optionsScreen, "languageButton");
        AlertDialog picker = d.dialog();
        assertNotNull("the language picker", picker);
        // Any language other than the current one; the test checks that it restarts the app with
        // CLEAR_TOP set and that UserLangId matches the profile's language.
        shadowOf(picker).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent restart = shadowOf(d.activity).getNextStartedActivity();
        assertNotNull("a new language restarts the app", restart);
        assertEquals(d.activity.getPackageName(), restart.getComponent().getPackageName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(e.gameState.language, d.activity.getSharedPreferences("lingling.global", 0).getString("UserLangId", ""));
        d.close();
    }

    @Test
    public void profileSavesToTheCardAndLoadsBack() {
        Device d = toMainMenu();
        GameEngine e = d.engine();
        PlayerProfile p = e.gameState;
        openOptions(d);
        // Changed under syncLock because the render thread works on the profile under the same
        // lock.
        synchronized (e.syncLock) {
            p.enablePack(1);
            p.packs[1].cleared = true;
            p.bestScores[0] = 4321;
            p.bestLevels[0] = 7;
            p.sessionCount = 12;
            p.avatarState[0] = 5;
            // These values differ from the ones written below, so a load that misses a field
            // fails.
            p.avatarState[1] = 0xFF123456;
        }
        tapNode(d, e.optionsScreen, "saveProfileButton");
        // The export goes to external storage, and the toast must name this path.
        File file = new File(Environment.getExternalStorageDirectory(), "lingling.en.profile");
        assertTrue("the profile is on the card", file.exists());
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue("says where: " + toast, toast.contains(file.getPath()));
        // Changes the saved fields, so the load must bring them back.
        synchronized (e.syncLock) {
            p.packs[1].cleared = false;
            p.bestScores[0] = 1;
            p.sessionCount = 0;
            p.avatarState[0] = 0;
            p.avatarState[1] = 0;
        }
        // Loading asks first; after the positive button and a main-looper idle the saved values
        // must be back.
        tapNode(d, e.optionsScreen, "loadProfileButton");
        AlertDialog confirm = d.dialog();
        assertNotNull("the load asks first", confirm);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4321, p.bestScores[0]);
        assertEquals(7, p.bestLevels[0]);
        assertEquals(12, p.sessionCount);
        assertTrue("the pack is enabled again", p.packs[1].cleared);
        assertEquals(5, p.avatarState[0]);
        assertEquals(0xFF123456, p.avatarState[1]);
        assertEquals(e.resourceManager.translate("profile_loaded"), ShadowToast.getTextOfLatestToast());
        d.close();
    }

    /**
     * The errors reported for a missing profile file, a read-only card and a removed card, each as
     * a translated toast.
     */
    @Test
    public void profileImportAndExportReportAMissingFileOrCard() {
        Device d = toMainMenu();
        GameEngine e = d.engine();
        openOptions(d);
        tapNode(d, e.optionsScreen, "loadProfileButton");
        d.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Gives the toast time to come up before it is read.
        d.run(600);
        assertEquals(e.resourceManager.translate("profile_file_notfound"), ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        tapNode(d, e.optionsScreen, "saveProfileButton");
        d.run(600);
        assertEquals(e.resourceManager.translate("fail_write_external"), ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        tapNode(d, e.optionsScreen, "loadProfileButton");
        d.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        d.run(600);
        assertEquals(e.resourceManager.translate("fail_read_external"), ShadowToast.getTextOfLatestToast());
        // The failed write left no profile file behind.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "lingling.en.profile").exists());
        d.close();
    }

    @Test
    public void aboutScrollsTheCreditsAndOpensTheSiteAndStorePages() {
        Device d = toMainMenu();
        GameEngine e = d.engine();
        openOptions(d);
        tapNode(d, e.optionsScreen, "aboutButton");
        waitFor(d, e.aboutScreen);
        StringBuilder texts = new StringBuilder();
        collectTexts(e.aboutScreen, texts);
        assertTrue("shows the version", texts.indexOf(d.activity.getVersionName()) >= 0);
        // The credits must hold the text both engine helpers make from these arguments.
        assertTrue("credits", texts.indexOf(e.decorateSignature("i")) >= 0 && texts.indexOf(e.decorateName("z")) >= 0);
        // The scroller's first child carries the credits; its y must drop by more than 30 within
        // 1.5 seconds.
        SceneNode content = (SceneNode) ((SceneNode) field(e.aboutScreen, "scroller")).children.get(0);
        int before = content.position.y;
        d.run(1500);
        assertTrue("the credits scroll", content.position.y < before - 30);
        // The website link shown first (the top copy of the looping credits).
        Button site = null;
        for (Object child : content.children)
            if (child instanceof Button && ((Button) child).normalImage == null) { site = (Button) child; break; }
        d.tap(site.bounds.centerX(), site.bounds.centerY());
        Intent web = shadowOf(d.activity).getNextStartedActivity();
        assertNotNull("the website opens", web);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.language-app.example", web.getDataString());
        // The two language buttons each open a store page for another app; every
        // getNextStartedActivity call takes the next intent in the order they started.
        tapNode(d, e.aboutScreen, "primaryLanguageButton");
        assertEquals("market://details?id=com.belvitia.lingling.spanish", shadowOf(d.activity).getNextStartedActivity().getDataString());
        tapNode(d, e.aboutScreen, "secondaryLanguageButton");
        assertEquals("market://details?id=com.belvitia.lingling.thai", shadowOf(d.activity).getNextStartedActivity().getDataString());
        d.close();
    }

    /**
     * Each of the six tutorials is paged to its end and back, then left, and every help flag must
     * be set afterwards.
     */
    @Test
    public void eachTutorialPagesThroughItsStepsAndReturnsToTheMenu() {
        Device d = toMainMenu();
        GameEngine e = d.engine();
        openOptions(d);
        tapNode(d, e.optionsScreen, "tutorialButton");
        waitFor(d, e.tutorialMenu);
        // items and screens line up by index.
        String[] items = { "avatarItem", "packsItem", "learnItem", "testItem", "gamesItem", "settingsItem" };
        TutorialScreen[] screens = { e.avatarTutorial, e.packsTutorial, e.learnTutorial,
                e.testTutorial, e.gamesTutorial, e.settingsTutorial };
        for (int i = 0; i < items.length; i++) {
            TutorialScreen t = screens[i];
            tapNode(d, e.tutorialMenu, items[i]);
            waitFor(d, t);
            // The steps array length is the page count; currentStep counts from 0, so its last
            // value is steps - 1.
            int steps = ((Object[]) field(t, "steps")).length;
            Button right = (Button) field(t, "rightButton");
            Button left = (Button) field(t, "leftButton");
            // A button takes a click every half second.
            for (int s = 1; s < steps; s++) tapAndWait(d, right);
            assertEquals(items[i] + " reaches its last step", steps - 1, getInt(t, "currentStep"));
            Label title = (Label) field(t, "label");
            assertTrue(title.text, title.text.endsWith(steps + "/" + steps));
            // One step back, then two steps right: one to the last page and one past it, back to
            // the tutorial menu.
            tapAndWait(d, left);
            assertEquals(items[i] + " pages back", steps - 2, getInt(t, "currentStep"));
            tapAndWait(d, right);
            tapAndWait(d, right);
            waitFor(d, e.tutorialMenu);
        }
        // The games tutorial sets one flag for each of the five games.
        PlayerProfile p = e.gameState;
        assertTrue(p.helpShownPacks && p.helpShownLearn && p.helpShownTest);
        assertTrue(p.helpShownGameSpin && p.helpShownGameDiamonds && p.helpShownGameWhack
                && p.helpShownGameFall && p.helpShownGameElectro);
        d.close();
    }

    /**
     * Finds the four hidden eggs in turn. eggFlags gains bit 2 from the held button, bit 3 from
     * the spots, bit 1 from the slider and bit 0 from the About page, ending at 0xF.
     */
    @Test
    public void hiddenPicturesShowAndCountTowardTheEasterEggAchievement() {
        Device d = toMainMenu();
        GameEngine e = d.engine();
        // Holding the third menu button for five seconds.
        d.touch(MotionEvent.ACTION_DOWN, 580, 410);
        // 5.4 seconds, just past the five-second hold.
        d.run(5400);
        d.touch(MotionEvent.ACTION_UP, 580, 410);
        assertPicture(d, "extras/hidden");
        assertEquals(1 << 2, e.achievementManager.eggFlags);
        back(d);
        waitFor(d, e.titleScreen);
        // The egg's achievement overlay shows over the menu and must close before the spots can be
        // tapped.
        d.runUntil("the achievement overlay", () -> e.overlayScene == e.achievementScreen, 5000);
        d.runUntil("the overlay closes", () -> e.overlayScene == null, 30000);
        // The eight hidden spots in their shuffled order.
        int[][] safe = { { 126, 208 }, { 260, 200 }, { 520, 190 }, { 629, 178 }, { 740, 153 }, { 60, 430 }, { 430, 468 }, { 720, 370 } };
        // Indexed by the low 16 bits of zOrder, which give each spot's place in the order, 1 to 8;
        // slot 0 stays empty.
        int[][] spot = new int[9][];
        for (Object child : e.titleScreen.children) {
            SceneNode n = (SceneNode) child;
            // Buttons with bit 0x1000000 set in zOrder are the hidden spots; each is paired with
            // the safe point inside its bounds.
            if (n instanceof Button && (n.zOrder & 0x1000000) != 0)
                for (int[] s : safe)
                    if (n.bounds.contains(s[0], s[1])) spot[n.zOrder & 0xFFFF] = s;
        }
        // The spots are tapped in their order, 1 to 8.
        for (int k = 1; k <= 8; k++) d.tap(spot[k][0], spot[k][1]);
        assertPicture(d, "extras/hidden");
        assertEquals((1 << 2) | (1 << 3), e.achievementManager.eggFlags);
        back(d);
        waitFor(d, e.titleScreen);
        d.runUntil("the overlay closes", () -> e.overlayScene == null, 30000);
        // The options' volume slider moved more than a hundred times in a row.
        openOptions(d);
        SceneNode volume = (SceneNode) field(e.optionsScreen, "volumeSlider");
        while (volume.bounds.centerY() > 440 || volume.bounds.centerY() < 40) drag(d, volume.bounds.centerY() > 440 ? -300 : 300);
        int y = volume.bounds.centerY();
        d.touch(MotionEvent.ACTION_DOWN, volume.bounds.left + 40, y);
        // 102 moves alternating between 40 and 360 px from the slider's left edge.
        for (int i = 0; i < 102; i++) d.touch(MotionEvent.ACTION_MOVE, volume.bounds.left + (i % 2 == 0 ? 360 : 40), y);
        d.touch(MotionEvent.ACTION_UP, volume.bounds.left + 40, y);
        assertEquals((1 << 1) | (1 << 2) | (1 << 3), e.achievementManager.eggFlags);
        // Three minutes on the About page (its update gets the time at once: the game runs in real time).
        tapNode(d, e.optionsScreen, "aboutButton");
        waitFor(d, e.aboutScreen);
        synchronized (e.syncLock) {
            // 181 seconds passed in one update, past three minutes; syncLock keeps the render
            // thread out meanwhile.
            e.aboutScreen.update(181f, false);
        }
        assertPicture(d, "extras/photos/photo");
        assertEquals(0xF, e.achievementManager.eggFlags);
        // Achievement 14 must have moved to frame 2 with all four eggs found.
        assertEquals("four eggs reach the second frame of find.eastereggs", 2, e.achievementManager.achievements[14].currentFrame);
        d.close();
    }

    /**
     * Pausing saves settings, and the profile only once it is loaded; focus, not resume, restarts
     * the music; closing stops the game threads.
     */
    @Test
    public void pauseSavesOnlyALoadedProfileAndFocusResumesTheMusic() {
        Device early = Device.start();
        // Paused before the picker is answered, when no profile is loaded yet.
        early.controller.pause();
        assertFalse("nothing is saved before the profile is loaded", new File(early.activity.getFilesDir(), "profile0.ll").exists());
        early.controller.resume();
        early.pickLanguage(StartTest.POLISH);
        GameEngine e = early.engine();
        early.runUntil("the main menu", () -> e.titleScreen != null && e.currentScene == e.titleScreen, 60000);
        early.run(500);
        early.tap(35, 107);
        early.tap(35, 107); // sound off and on again: the music starts over
        early.run(300);
        MediaPlayer music = playingMusic(e);
        assertNotNull("the menu music plays", music);
        // Changed without the lock; the pause below must save it for the restart to read 777.
        e.gameState.bestScores[0] = 777;
        early.controller.pause();
        assertFalse("the music pauses", music.isPlaying());
        assertTrue(early.activity.getSharedPreferences("lingling.global", 0).contains("EnableSound"));
        assertTrue("the profile is saved", new File(early.activity.getFilesDir(), "profile0.ll").exists());
        early.controller.resume();
        // Resume alone leaves the music paused until the window gets focus.
        assertFalse("waits for the window's focus", music.isPlaying());
        early.activity.onWindowFocusChanged(true);
        assertTrue("focus regained resumes the music", music.isPlaying());
        early.close();
        // close must leave the render loop null and the asset loader cancelled.
        assertNull("the render thread is stopped", e.renderLoop);
        assertTrue("the loader is cancelled", (Boolean) field(e.assetLoader, "cancelled"));
        Device again = Device.start();
        GameEngine e2 = again.engine();
        again.runUntil("the main menu", () -> e2.titleScreen != null && e2.currentScene == e2.titleScreen, 60000);
        assertEquals(777, e2.gameState.bestScores[0]);
        again.close();
    }

    /**
     * Ads show while only the free packs are enabled, whatever the session count; a bought pack
     * stops them but keeps one cached.
     */
    @Test
    public void adsAreCachedAndShownOnlyUpToLevelThree() {
        Device d = toMainMenu();
        GameEngine e = d.engine();
        assertTrue("few packs: an interstitial is cached", d.activity.interstitialCached);
        d.run(2600);
        assertNotNull(field(Chartboost.sharedChartboost(), "showing"));
        key(d, KeyEvent.KEYCODE_BACK);
        // Options and back bring the title up again, so it decides anew whether to show the ad.
        e.gameState.sessionCount = 4;
        openOptions(d);
        back(d);
        waitFor(d, e.titleScreen);
        d.run(2600);
        assertNotNull("only the free packs on day four: still ads", field(Chartboost.sharedChartboost(), "showing"));
        key(d, KeyEvent.KEYCODE_BACK);
        // Enabling pack 1 raises the level past 3, so no ad shows, though one stays cached.
        e.gameState.enablePack(1);
        openOptions(d);
        back(d);
        waitFor(d, e.titleScreen);
        d.run(2600);
        assertNull("no ads past level 3 (a bought pack)", field(Chartboost.sharedChartboost(), "showing"));
        assertTrue(Chartboost.sharedChartboost().hasCachedInterstitial());
        d.close();
    }

    @Test
    public void aLessonShowsTheAdAfterThirtyAnswersAndBackClosesItFirst() {
        // Written before the start so the profile loads 40 new words a day, more than the 36 the
        // three packs hold.
        RuntimeEnvironment.getApplication().getSharedPreferences("lingling.global", 0).edit().putInt("NewWordsCount", 40).commit();
        Device d = toMainMenu();
        GameEngine e = d.engine();
        // The three free packs, selected in the pack manager (its help skipped): 36 new words.
        openOptions(d);
        tapNode(d, e.optionsScreen, "langPackButton");
        waitFor(d, e.packsTutorial);
        back(d);
        waitFor(d, e.languagePackScreen);
        Button[] packs = (Button[]) field(e.languagePackScreen, "learnButtons");
        // The free packs are at learnButtons 0, 10 and 20; each is scrolled into view, up to 12
        // drags, and tapped: 3 × 12 = 36 words.
        for (int p = 0; p < 30; p += 10) {
            for (int i = 0; i < 12 && (packs[p].bounds.centerY() > 430 || packs[p].bounds.centerY() < 50); i++)
                drag(d, packs[p].bounds.centerY() > 430 ? -300 : 300);
            tapAndWait(d, packs[p]);
        }
        menu(d);
        waitFor(d, e.titleScreen);
        // The menu's own ad first: Back closes it and the next one is cached.
        d.run(2600);
        key(d, KeyEvent.KEYCODE_BACK);
        assertNull(field(Chartboost.sharedChartboost(), "showing"));
        d.tap(220, 410);
        d.runUntil("the lesson", () -> e.currentScene == e.learnScreen || e.currentScene == e.learnTutorial, 5000);
        // Pages through the learn tutorial if it shows, tapping NEXT's point up to 8 times.
        for (int i = 0; i < 8 && e.currentScene == e.learnTutorial; i++) {
            d.tap(768, 448);
            d.run(350);
        }
        waitFor(d, e.learnScreen);
        Label newCount = (Label) field(e.learnScreen, "newCountLabel");
        assertEquals("36", newCount.text);
        assertEquals("only the free packs: level 3", 3, e.gameState.getLevel());
        int answers = 0;
        // One answer is show, then good, with 150 ms runs on top of each tap's own 200 ms; the
        // loop stops when the ad shows.
        while (field(Chartboost.sharedChartboost(), "showing") == null && answers < 36) {
            d.tap(534, 396); // show
            d.run(150);
            d.tap(434, 396); // good
            d.run(150);
            answers++;
        }
        assertEquals("the ad follows the 31st answer", 31, answers);
        // 36 new words less the 31 answered.
        assertEquals("5", newCount.text);
        // The first Back closes the ad and keeps the lesson; the second leaves it for the title.
        assertTrue(key(d, KeyEvent.KEYCODE_BACK));
        assertNull("Back closes the ad", field(Chartboost.sharedChartboost(), "showing"));
        assertEquals("and leaves the lesson on screen", e.learnScreen, e.currentScene);
        key(d, KeyEvent.KEYCODE_BACK);
        waitFor(d, e.titleScreen);
        d.close();
    }

    @Test
    public void qualityAndVolumeKeepTheirRanges() {
        // Stored values out of range: a volume of 5 must load as 1, and 99 new words as 40.
        RuntimeEnvironment.getApplication().getSharedPreferences("lingling.global", 0).edit()
                .putFloat("MusicVolume", 5f).putInt("NewWordsCount", 99).commit();
        Device d = toMainMenu();
        GameEngine e = d.engine();
        assertEquals("a stored volume above 1 loads as 1", 1f, e.gameState.musicVolume, 0f);
        assertEquals(40, e.gameState.newWordsCount);
        openOptions(d);
        // At progress equal to max, tapSlider taps one pixel inside the right edge, not past it.
        tapSlider(d, e.optionsScreen, "qualitySlider", 3, 3);
        assertEquals(1, e.gameState.graphicQuality);
        assertTrue("quality 1 turns high-quality text on", (Boolean) field(e.renderer, "filterBitmap"));
        tapSlider(d, e.optionsScreen, "qualitySlider", 2, 3);
        assertEquals(0, e.gameState.graphicQuality);
        assertFalse((Boolean) field(e.renderer, "filterBitmap"));
        // Volume 0 turns the music off, and volume 1 turns it on again.
        tapSlider(d, e.optionsScreen, "volumeSlider", 0, 10);
        assertEquals(0f, e.gameState.musicVolume, 0f);
        assertFalse("volume 0 turns the music off", (Boolean) field(e.resourceManager, "musicEnabled"));
        tapSlider(d, e.optionsScreen, "volumeSlider", 10, 10);
        assertEquals(1f, e.gameState.musicVolume, 0f);
        assertTrue((Boolean) field(e.resourceManager, "musicEnabled"));
        d.close();
    }

    // ---- helpers ----

    private static Device toMainMenu() {
        // The first start in Polish, up to the main menu taking taps.
        Device d = Device.start();
        d.pickLanguage(StartTest.POLISH);
        GameEngine e = d.engine();
        d.runUntil("the main menu", () -> e.titleScreen != null && e.currentScene == e.titleScreen, 60000);
        d.untilMenuTakesTaps();
        return d;
    }

    private static void openOptions(Device d) {
        GameEngine e = d.engine();
        d.tap(35, 35);
        waitFor(d, e.optionsScreen);
    }

    private static void waitFor(Device d, RootNode scene) {
        // The 300 ms after the switch give the scene time to slide in before it is tapped.
        d.runUntil("scene " + scene.getClass().getSimpleName(), () -> d.engine().currentScene == scene, 10000);
        d.run(300);
    }

    /** Back as the user presses it: a shown ad takes the first press. */
    private static boolean back(Device d) {
        // An ad on screen takes the first Back, so a second Back is sent for the scene.
        if (field(Chartboost.sharedChartboost(), "showing") != null) key(d, KeyEvent.KEYCODE_BACK);
        return key(d, KeyEvent.KEYCODE_BACK);
    }

    private static boolean menu(Device d) {
        return key(d, KeyEvent.KEYCODE_MENU);
    }

    private static boolean key(Device d, int code) {
        // Down then up, a main-looper idle for what they posted, and 100 ms of frames; only the
        // down result is returned.
        boolean down = d.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        d.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idle();
        d.run(100);
        return down;
    }

    /** Drags the scene's scroll area by dy from an empty spot at the left edge. */
    private static void drag(Device d, int dy) {
        // dy = -300 starts at y 440 and moves in ten steps of 30 to 140; the 400 ms wait comes
        // before the release.
        int y0 = dy < 0 ? 440 : 40;
        d.touch(MotionEvent.ACTION_DOWN, 30, y0);
        for (int i = 1; i <= 10; i++) {
            d.touch(MotionEvent.ACTION_MOVE, 30, y0 + dy * i / 10);
            d.run(25);
        }
        d.run(400);
        d.touch(MotionEvent.ACTION_UP, 30, y0 + dy);
        d.run(300);
    }

    /** Scrolls a scene's button (a private field) onto the screen and taps it. */
    private static void tapNode(Device d, RootNode scene, String name) {
        SceneNode node = (SceneNode) field(scene, name);
        // At most 12 drags, until the centre lies between 50 and 430.
        for (int i = 0; i < 12 && (node.bounds.centerY() > 430 || node.bounds.centerY() < 50); i++)
            drag(d, node.bounds.centerY() > 430 ? -300 : 300);
        d.tap(node.bounds.centerX(), node.bounds.centerY());
    }

    /** Taps a slider at the point that stands for the given progress. */
    private static void tapSlider(Device d, RootNode scene, String name, int progress, int max) {
        SceneNode slider = (SceneNode) field(scene, name);
        for (int i = 0; i < 12 && (slider.bounds.centerY() > 430 || slider.bounds.centerY() < 50); i++)
            drag(d, slider.bounds.centerY() > 430 ? -300 : 300);
        // Width 400: progress 3 of 10 gives left + 120, and progress equal to max gives left +
        // 399.
        int x = slider.bounds.left + Math.min(slider.bounds.width() - 1, slider.bounds.width() * progress / max);
        d.tap(x, slider.bounds.centerY());
    }

    private static void tapAndWait(Device d, SceneNode button) {
        d.tap(button.bounds.centerX(), button.bounds.centerY());
        d.run(350);
    }

    private static void assertPicture(Device d, String prefix) {
        GameEngine e = d.engine();
        // The picture opens as the popup scene, whose one child must be a Sprite with a loaded
        // image and a path under the prefix.
        d.runUntil("the hidden picture", () -> e.currentScene == e.popupScreen, 3000);
        d.run(300);
        assertEquals(1, e.popupScreen.children.size());
        Sprite picture = (Sprite) e.popupScreen.children.get(0);
        assertNotNull("the picture is loaded", picture.image);
        assertTrue((String) field(e.popupScreen, "imagePath"), ((String) field(e.popupScreen, "imagePath")).startsWith(prefix));
        assertTrue(d.screenShowsSomething());
    }

    private static MediaPlayer playingMusic(GameEngine e) {
        // Returns the first music player that is playing, or null.
        for (MediaPlayer player : (MediaPlayer[]) field(e.resourceManager, "musicPlayers"))
            if (player != null && player.isPlaying()) return player;
        return null;
    }

    private static void collectTexts(SceneNode node, StringBuilder out) {
        // Depth first: the node's own text, then its children's.
        if (node instanceof Label) out.append(((Label) node).text).append('\n');
        for (Object child : node.children) collectTexts((SceneNode) child, out);
    }

    private static int getInt(Object owner, String name) {
        // Unboxes an Integer field; a field holding another type fails with a ClassCastException.
        return (Integer) field(owner, name);
    }

}
