package com.belvitia.lingling.english;

import static org.junit.Assert.assertTrue;

import com.belvitia.lingling.core.Button;
import com.belvitia.lingling.core.GameEngine;
import com.belvitia.lingling.core.Label;
import com.belvitia.lingling.core.LevelScene;
import com.belvitia.lingling.core.RootNode;
import com.belvitia.lingling.core.SceneNode;
import com.belvitia.lingling.core.Sprite;
import com.belvitia.lingling.core.TutorialScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens every scene that GameEngine.createScreens makes, as the program does (a transition, or an
 * overlay over the main menu for the three overlay scenes), and draws it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ScenesTest {

    @Test
    public void everySceneOpensAndDrawsWhatItLoads() throws Exception {
        Device device = Device.start();
        GameEngine engine = device.engine();
        device.pickLanguage(StartTest.POLISH);
        device.runUntil("the main menu", () -> engine.currentScene == engine.titleScreen, 60000);
        List<String> missing = new ArrayList<>();
        // Public fields only, including inherited ones.
        for (Field field : GameEngine.class.getFields()) {
            if (!RootNode.class.isAssignableFrom(field.getType())) continue;
            RootNode scene = (RootNode) field.get(engine);
            // The main menu is the scene everything returns to and the splash is not reopened; a
            // null field is a scene not made.
            if (scene == null || scene == engine.titleScreen || scene == engine.splashScreen) continue;
            // These three open over the main menu with popScene; popScene(null) closes them again.
            boolean overlay = scene == engine.achievementScreen || scene == engine.resultsScreen || scene == engine.packOfferScreen;
            // Setup and the switch are done under the engine's syncLock, as one step against the
            // engine's own use of it.
            synchronized (engine.syncLock) {
                // What the program's callers set up before they open these scenes.
                if (scene instanceof LevelScene) ((LevelScene) scene).startLevel(0, 1, 0);
                if (scene instanceof TutorialScreen) ((TutorialScreen) scene).setRange(0, 1, engine.titleScreen);
                if (scene == engine.popupScreen) engine.popupScreen.setImageFolder("extras/photos");
                if (scene == engine.chalkboardScreen) engine.chalkboardScreen.selectCell(0, 0);
                if (overlay) engine.popScene(scene);
                else engine.transition(scene, 0.3f, 0.0f, 1);
            }
            device.run(1200);
            device.screenshot("scene_" + field.getName());
            assertTrue(field.getName() + " draws", device.screenShowsSomething());
            collectMissingImages(field.getName(), scene, missing);
            synchronized (engine.syncLock) {
                if (overlay) engine.popScene(null);
                else engine.transition(engine.titleScreen, 0.3f, 0.0f, 1);
            }
            device.run(600);
        }
        // All scenes are opened first, so one failure lists every gap at once.
        assertTrue("sprites without their image or texts left as keys: " + missing, missing.isEmpty());
        device.close();
    }

    /**
     * A shown sprite or button with no image and no size is one whose image failed to load; a label
     * that reads like a key (lower case words joined by '_' or '.') is a text with no translation.
     */
    private static void collectMissingImages(String scene, SceneNode node, List<String> missing) {
        // Hidden or disabled nodes are skipped with all their children.
        if (!node.enabled || !node.visible) return;
        // A sprite with children is left out, as it can hold other nodes without an image of its
        // own.
        if (node instanceof Sprite && ((Sprite) node).image == null && node.width == 0 && node.height == 0
                && node.children.isEmpty())
            missing.add(scene + ": sprite at " + node.position);
        // A key: at least one lower-case letter, and two or more lower-case or digit parts joined
        // by '.' or '_'. "count_words" and "learn.packs.cnd" match; "Hello world" does not.
        if (node instanceof Label && ((Label) node).text != null && ((Label) node).text.matches("(?=.*[a-z])[a-z0-9]+([._][a-z0-9]+)+"))
            missing.add(scene + ": text " + ((Label) node).text);
        if (node instanceof Button && ((Button) node).normalImage == null && node.width == 0)
            missing.add(scene + ": button at " + node.position);
        for (Object child : node.children) collectMissingImages(scene, (SceneNode) child, missing);
    }
}
