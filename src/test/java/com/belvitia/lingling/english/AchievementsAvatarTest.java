/*
 * Drives the whole app through a Device harness on a simulated 800x480 landscape screen, tapping
 * scene coordinates and checking engine scenes, private fields read by reflection and the
 * lingling.achievements preferences. toMainMenu, toLesson, back and drag are shared steps, and
 * each test first reaches the main menu through toMainMenu. Waits use runUntil with a millisecond
 * budget, while run advances time so transitions settle before the next tap. The avatar test
 * closes its Device and starts a second one to check what was stored. The pet test replaces every
 * clip of one anim map with a clip read from in-memory bytes before opening a lesson.
 */
package com.belvitia.lingling.english;

import static com.belvitia.lingling.english.Device.field;
import static org.junit.Assert.*;

import android.content.Context;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.belvitia.lingling.core.AnimData;
import com.belvitia.lingling.core.AnimFrame;
import com.belvitia.lingling.core.AnimManager;
import com.belvitia.lingling.core.Button;
import com.belvitia.lingling.core.FrameSequence;
import com.belvitia.lingling.core.GameEngine;
import com.belvitia.lingling.core.Label;
import com.belvitia.lingling.core.PetSprite;
import com.belvitia.lingling.core.ResourceManager;
import com.belvitia.lingling.core.SceneNode;
import com.belvitia.lingling.core.Sprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** Achievements, the avatar editor, the pet, the menu backgrounds and the photo screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AchievementsAvatarTest {

    /**
     * Starts a fresh Device and waits up to 60 s for the main menu; Polish is picked only when
     * first is true, and the avatar test's restart passes false.
     */
    static Device toMainMenu(boolean first) {
        Device d = Device.start();
        GameEngine engine = d.engine();
        if (first) d.pickLanguage(StartTest.POLISH);
        d.runUntil("main menu", () -> engine.currentScene == engine.titleScreen, 60000);
        // Reaching the title scene is not enough for taps, so this also waits until the menu takes
        // them.
        d.untilMenuTakesTaps();
        return d;
    }

    /** Dress the avatar: a changed part is saved, earns make.avatar with its overlay, and comes back after a restart. */
    @Test
    public void savedAvatarEarnsAchievementAndSurvivesRestart() throws Exception {
        Device d = toMainMenu(true);
        GameEngine engine = d.engine();
        // The avatar button at (580, 410) opens the avatar menu; the 800 ms run lets its
        // transition finish before the part taps.
        d.tap(580, 410);
        d.runUntil("avatar menu", () -> engine.currentScene == engine.avatarMenu, 5000);
        d.run(800);
        PetSprite panel = (PetSprite) field(engine.avatarMenu, "avatarPanel");
        // Group 0's value before any tap; the two taps below must raise it by exactly one, e.g. 3
        // becomes 4.
        int before = panel.getGroupValue(0);
        d.tap(540, 40); // next part group: group 0
        d.tap(560, 280); // next value of that group
        int chosen = panel.getGroupValue(0);
        assertEquals(before + 1, chosen);
        // Save must copy the panel's group 0 value into the profile's avatarState and return to
        // the main menu.
        d.tap(680, 120); // Save
        d.runUntil("main menu", () -> engine.currentScene == engine.titleScreen, 5000);
        assertEquals(chosen, engine.gameState.avatarState[0]);
        // Achievement 13 must show its first tier as currentFrame 1, and the same tier must be
        // stored under make.avatar in the preferences.
        FrameSequence avatar = engine.achievementManager.achievements[13];
        assertEquals(1, avatar.currentFrame);
        assertEquals(1, d.activity.getSharedPreferences("lingling.achievements", Context.MODE_PRIVATE).getInt("make.avatar", 0));
        // The earned tier raises the achievement overlay; once it has closed, lastFrame must have
        // caught up with currentFrame at 1.
        d.runUntil("the achievement overlay", () -> engine.overlayScene == engine.achievementScreen, 5000);
        d.run(2500);
        d.runUntil("the overlay to close", () -> engine.overlayScene == null, 20000);
        assertEquals(1, avatar.lastFrame);
        d.close();

        // A second start, which must load the saved avatar value and the earned tier from storage.
        d = toMainMenu(false);
        GameEngine engine2 = d.engine();
        assertEquals(chosen, engine2.gameState.avatarState[0]);
        assertEquals(1, engine2.achievementManager.achievements[13].currentFrame);
        d.tap(580, 410);
        d.runUntil("avatar menu", () -> engine2.currentScene == engine2.avatarMenu, 5000);
        PetSprite panel2 = (PetSprite) field(engine2.avatarMenu, "avatarPanel");
        assertEquals(chosen, panel2.getGroupValue(0));
        // A saved look keeps no preset pose, so getPose reads -1.
        assertEquals("the saved look holds no preset, so Next starts at the first", -1, panel2.getPose());
        d.tap(540, 40);
        d.tap(560, 280);
        // A changed part followed by Back must leave avatarState at the value saved before.
        d.tap(680, 360); // Back keeps the saved one
        d.runUntil("main menu", () -> engine2.currentScene == engine2.titleScreen, 5000);
        assertEquals(chosen, engine2.gameState.avatarState[0]);
        d.close();
    }

    /** Earn: holding the avatar button 5 s shows a hidden picture and raises find.eastereggs, stored in its preferences. */
    @Test
    public void hiddenPictureRaisesTheEggTier() throws Exception {
        Device d = toMainMenu(true);
        GameEngine engine = d.engine();
        // The avatar button is pressed and held without release; achievement 14 must reach frame 1
        // within 8 s of the hold.
        d.touch(android.view.MotionEvent.ACTION_DOWN, 580, 410);
        d.runUntil("the hidden picture", () -> engine.achievementManager.achievements[14].currentFrame == 1, 8000);
        d.touch(android.view.MotionEvent.ACTION_UP, 580, 410);
        d.run(500);
        assertSame("the hidden picture shows", engine.popupScreen, engine.currentScene);
        assertEquals(1, d.activity.getSharedPreferences("lingling.achievements", Context.MODE_PRIVATE).getInt("find.eastereggs", 0));
        // After one hidden picture, find.eastereggs must hold tier 1 and counter.eggs must hold 4.
        assertEquals(4, d.activity.getSharedPreferences("lingling.achievements", Context.MODE_PRIVATE).getInt("counter.eggs", 0));
        // A tap in the middle must not dismiss the popup; only Back leaves it, and its children
        // must then be released.
        d.tap(400, 240);
        assertSame("a tap keeps the picture", engine.popupScreen, engine.currentScene);
        back(d);
        d.runUntil("Back to the main menu", () -> engine.currentScene == engine.titleScreen, 3000);
        assertTrue("the picture is released", engine.popupScreen.children.isEmpty());

        // View achievements: the 15 rows; the egg row, in progress, toggles its reward and next level.
        d.runUntil("the new tier's overlay", () -> engine.overlayScene == engine.achievementScreen, 5000);
        // The new tier's overlay must close before the options button at (35, 35) is tapped.
        d.runUntil("the overlay to close", () -> engine.overlayScene == null, 20000);
        d.tap(35, 35);
        d.runUntil("options", () -> engine.currentScene == engine.optionsScreen, 5000);
        d.run(500);
        d.tap(400, 292);
        d.runUntil("achievements", () -> engine.currentScene == engine.achievementsScreen, 5000);
        d.run(600);
        Label[] titles = (Label[]) field(engine.achievementsScreen, "titleLabels");
        // Rows are read through their private label arrays; lines[2] is line4Labels, which shows
        // the next level's reward.
        Label[][] lines = {(Label[]) field(engine.achievementsScreen, "line1Labels"), (Label[]) field(engine.achievementsScreen, "line2Labels"),
                (Label[]) field(engine.achievementsScreen, "line4Labels")};
        Button[] rows = (Button[]) field(engine.achievementsScreen, "touchAreas");
        assertEquals(15, titles.length);
        for (Label title : titles) assertFalse(title.text.isEmpty());
        // Row 0 has no progress, so its touch area is disabled and its title is drawn in grey.
        assertFalse("test.score is not started", rows[0].enabled);
        assertEquals(0xff909090, titles[0].color);
        assertTrue(rows[14].enabled);
        // The expected text is the translated award_add_factor with its $count$ placeholder
        // replaced by 10.
        String factor = engine.resourceManager.translate("award_add_factor").replace("$count$", "10");
        assertEquals("next level's reward", factor, lines[2][14].text);
        // Drags the list up by 300, at most six times, until row 14's centre is above y 440 so the
        // tap lands on a visible row; the 1 s run lets the scroll settle.
        for (int i = 0; i < 6 && rows[14].bounds.centerY() > 440; i++) drag(d, 100, 420, -300);
        d.run(1000);
        d.tap(rows[14].bounds.centerX(), rows[14].bounds.centerY());
        assertEquals(engine.resourceManager.translate("reward_new_garment"), lines[0][14].text);
        assertEquals("", lines[1][14].text);
        d.run(600);
        d.tap(rows[14].bounds.centerX(), rows[14].bounds.centerY());
        assertEquals(factor, lines[2][14].text);
        d.close();
    }

    /** The pet: a touch plays an angrytouch clip (here a test clip that turns the torso) and its pose advances. */
    @Test
    public void touchedPetPlaysItsClip() throws Exception {
        Device d = toMainMenu(true);
        GameEngine engine = d.engine();
        // An in-memory anim file of a fixed header followed by 60 shorts rising by 16 each; the
        // overridden openStream returns these same bytes for any name.
        java.nio.ByteBuffer file = java.nio.ByteBuffer.allocate(2 + 4 + 120).put(new byte[] {'A', 'a', 0x02, 2, 0, 60});
        for (int k = 0; k < 60; k++) file.putShort((short) (k * 16));
        AnimManager reader = new AnimManager(new ResourceManager(d.activity.getAssets()) {
            @Override
            public java.io.InputStream openStream(String name) {
                return new java.io.ByteArrayInputStream(file.array());
            }
        });
        // The clip is loaded into map 5 as turn, then every entry of the engine's map 5 is
        // replaced by it, so the clip the touched pet plays must be this one.
        reader.loadAnim(5, "turn");
        AnimData turn = reader.getAnim(5, "turn");
        ((java.util.Map<String, AnimData>) ((java.util.List<?>) field(engine.animManager, "animMaps")).get(5)).replaceAll((k, v) -> turn);
        toLesson(d);
        PetSprite pet = (PetSprite) field(engine.learnScreen, "pet");
        // pose keeps the reference taken here; the later rotation check relies on the pet updating
        // this same frame object.
        AnimFrame pose = (AnimFrame) field(pet, "fromFrame");
        assertEquals("the torso at its rest offset", -50f, pose.headY, 0.01f);
        assertEquals("the head above it", -150f, pose.bodyY, 0.01f);
        // The pet at (176, 300) is touched only once it is idle; 500 ms later its current clip
        // must be the injected one.
        d.runUntil("the pet idle", pet::isIdle, 5000);
        d.touch(MotionEvent.ACTION_DOWN, 176, 300);
        d.touch(MotionEvent.ACTION_UP, 176, 300);
        d.run(500);
        assertSame(turn, field(pet, "currentClip"));
        // Over another 300 ms the head rotation must grow by more than 3, showing the clip moves
        // the pose and is not merely selected.
        float before = pose.headRotation;
        d.run(300);
        assertTrue(before + " -> " + pose.headRotation, pose.headRotation > before + 3);
        d.close();
    }

    /** Menu backgrounds: each lesson visit shows an unlocked theme, released on leaving; quality -2 shows the plain one. */
    @Test
    public void menuBackgroundsPickUnlockedThemes() throws Exception {
        Device d = toMainMenu(true);
        GameEngine engine = d.engine();
        // bitmapCache is used to check release: after leaving the lesson, no image the theme
        // showed may remain among its values.
        java.util.Map<?, ?> cache = (java.util.Map<?, ?>) field(engine.resourceManager, "bitmapCache");
        Object[] scenes = (Object[]) field(engine.learnScreen, "scenes");
        // Each of two visits must pick one of the learn screen's themes, load it and show at least
        // one sprite image in the particle layer.
        for (int visit = 0; visit < 2; visit++) {
            toLesson(d);
            Object theme = field(engine.learnScreen, "current");
            assertTrue(java.util.Arrays.asList(scenes).contains(theme));
            assertTrue((Boolean) field(theme, "loaded"));
            java.util.List<Object> images = new java.util.ArrayList<>();
            for (Object node : ((SceneNode) field(engine.learnScreen, "particleLayer")).children)
                if (node instanceof Sprite && ((Sprite) node).image != null) images.add(((Sprite) node).image);
            assertFalse("the theme's sprites are shown", images.isEmpty());
            back(d);
            d.runUntil("main menu", () -> engine.currentScene == engine.titleScreen, 5000);
            d.run(1000);
            // After Back and a 1 s run, the learn screen must hold no current theme and an empty
            // particle layer.
            assertNull(field(engine.learnScreen, "current"));
            assertTrue(((SceneNode) field(engine.learnScreen, "particleLayer")).children.isEmpty());
            for (Object image : images) assertFalse("released", cache.containsValue(image));
        }
        d.tap(35, 35);
        d.runUntil("options", () -> engine.currentScene == engine.optionsScreen, 5000);
        d.run(500);
        SceneNode slider = (SceneNode) field(engine.optionsScreen, "qualitySlider");
        // Drags of -300, at most eight, scroll the quality slider until its centre is above y 430;
        // a tap 2 px inside its left end sets graphicQuality to -2.
        for (int i = 0; i < 8 && slider.bounds.centerY() > 430; i++) drag(d, 30, 440, -300);
        d.run(800);
        d.tap(slider.bounds.left + 2, slider.bounds.centerY());
        assertEquals(-2, engine.gameState.graphicQuality);
        back(d);
        d.runUntil("main menu", () -> engine.currentScene == engine.titleScreen, 5000);
        d.run(1000);
        toLesson(d);
        // At quality -2 the lesson's current theme is its mainBackground.
        assertSame("the plain background", field(engine.learnScreen, "mainBackground"), field(engine.learnScreen, "current"));
        d.close();
    }

    /** From the main menu to a lesson: the first time through the pack choice and the learn tutorial. */
    static void toLesson(Device d) {
        GameEngine e = d.engine();
        // Waits for the profile before tapping the lesson button at (220, 410); a first visit
        // lands on the pack choice, where (623, 198) picks a pack and opens the learn tutorial.
        d.runUntil("the profile", () -> e.gameState.ready, 10000);
        d.tap(220, 410);
        d.runUntil("the lesson or the pack choice", () -> e.currentScene == e.learnScreen || e.currentScene == e.packSelectScreen, 5000);
        if (e.currentScene == e.packSelectScreen) {
            d.run(500);
            d.tap(623, 198);
            d.runUntil("the learn tutorial", () -> e.currentScene == e.learnTutorial, 5000);
            // Up to six taps on (768, 448), 350 ms apart, page through the tutorial until the
            // lesson is current.
            for (int i = 0; i < 6 && e.currentScene != e.learnScreen; i++) {
                d.tap(768, 448);
                d.run(350);
            }
        }
        d.runUntil("the lesson", () -> e.currentScene == e.learnScreen, 5000);
        d.run(600);
    }

    /** Back to the game's scene; an ad shown over the main menu takes a first Back. */
    static void back(Device d) throws Exception {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // While the ad library's showing field is non-null, one Back is spent on the ad before the
        // Back meant for the scene.
        if (field(com.chartboost.sdk.Chartboost.sharedChartboost(), "showing") != null) d.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        d.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
    }

    /** A drag by dy on the scene from (x, y). */
    static void drag(Device d, int x, int y, int dy) {
        // Down, then five moves of dy / 5 each, 25 ms apart, then up at y + dy; e.g. dy -300 moves
        // by -60 a step and ends 300 above the start.
        d.touch(MotionEvent.ACTION_DOWN, x, y);
        d.run(50);
        for (int i = 1; i <= 5; i++) {
            d.touch(MotionEvent.ACTION_MOVE, x, y + dy * i / 5);
            d.run(25);
        }
        d.touch(MotionEvent.ACTION_UP, x, y + dy);
        d.run(100);
    }

    /** Photo screen: pages, padlock on a locked theme, pet follows the touch, the page reached with the arrows saved and scanned, none without a card. */
    @Test
    public void photoScreenPagesAndSavesAPhoto() throws Exception {
        Device d = toMainMenu(true);
        GameEngine engine = d.engine();
        d.tap(35, 35);
        d.runUntil("options", () -> engine.currentScene == engine.optionsScreen, 5000);
        d.run(500);
        // (400, 460) in options opens the photo screen.
        d.tap(400, 460);
        d.runUntil("photo screen", () -> engine.currentScene == engine.photoScreen, 5000);
        d.run(1000);
        Object pet = field(engine.photoScreen, "pet");
        Object frame = field(engine.photoScreen, "frame");
        // frame is the padlock node: disabled on theme 0, enabled on a locked theme.
        assertFalse("theme 0 is open", ((com.belvitia.lingling.core.SceneNode) frame).enabled);
        for (int i = 0; i < 4; i++) { d.tap(766, 448); d.run(400); } // right arrow to theme 4, locked until earned
        assertTrue("a locked theme shows the padlock", ((com.belvitia.lingling.core.SceneNode) frame).enabled);
        // The shot button at (400, 448) on a locked theme must save nothing, leaving the pictures
        // directory empty or absent.
        d.tap(400, 448);
        java.io.File pictures = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        String[] none = pictures.list();
        assertTrue("no photo of a locked theme", none == null || none.length == 0);
        d.tap(34, 448); // back to theme 3
        assertFalse(((com.belvitia.lingling.core.SceneNode) frame).enabled);
        // basePosition is read once; a touch at (500, 200) must move the pet's base to x 500 while
        // y stays at 360 rather than the touched 200.
        float[] base = (float[]) field(pet, "basePosition");
        d.touch(android.view.MotionEvent.ACTION_DOWN, 500, 200);
        d.run(100);
        d.touch(android.view.MotionEvent.ACTION_UP, 500, 200);
        d.run(100);
        assertEquals(500f, base[0], 1f);
        assertEquals(360f, base[1], 1f);
        // Three more right taps from theme 3 reach theme 6, whose shot must save exactly one file
        // named by date and dotted time.
        for (int i = 0; i < 3; i++) { d.tap(766, 448); d.run(400); } // right arrow to theme 6, untouched
        d.tap(400, 448);
        String[] files = pictures.list();
        assertEquals(1, files.length);
        assertTrue(files[0], files[0].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d\\.\\d\\d\\.\\d\\d\\.jpg"));
        android.graphics.Bitmap photo = android.graphics.BitmapFactory.decodeFile(pictures.getPath() + "/" + files[0]);
        int dark = 0;
        // Samples every eighth pixel in each direction and counts those whose top three bits are
        // zero in every channel; under 600 such pixels means the picture was drawn, not a black
        // frame.
        for (int y = 0; y < photo.getHeight(); y += 8)
            for (int x = 0; x < photo.getWidth(); x += 8)
                if ((photo.getPixel(x, y) & 0xe0e0e0) == 0) dark++;
        assertTrue("the photo shows theme 6's picture, not a black screen: " + dark, dark < 600);
        // The saved path must have reached the media scanner, with or without a file: prefix.
        assertTrue(org.robolectric.shadows.ShadowMediaScannerConnection.getSavedPaths().contains("file:" + pictures.getPath() + "/" + files[0])
                || org.robolectric.shadows.ShadowMediaScannerConnection.getSavedPaths().contains(pictures.getPath() + "/" + files[0]));
        // With the storage removed, another shot after 1.1 s must leave the file count at one.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_REMOVED);
        d.run(1100);
        d.tap(400, 448);
        assertEquals("no photo without a card", 1, pictures.list().length);
        d.close();
    }
}
