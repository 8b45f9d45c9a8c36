package com.belvitia.lingling.english;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belvitia.lingling.core.GameEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: launches the app on an 800x480 landscape screen, answers the first-run language
 * picker and saves screenshots of the loading splash and the main menu under target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartTest {
    /** Polski, the first of the listed languages. */
    static final int POLISH = 0;

    @Test
    public void startsToTheMainMenu() throws Exception {
        Device device = Device.start();
        GameEngine engine = device.engine();
        // Without the null check the wait could pass before any scene is current, if splashScreen
        // is still null then too.
        device.runUntil("the splash", () -> engine.currentScene != null && engine.currentScene == engine.splashScreen, 20000);
        device.screenshot("splash");
        device.pickLanguage(POLISH);
        device.runUntil("the main menu", () -> engine.currentScene == engine.titleScreen, 60000);
        // More frames run here so the screenshot and the drawing check below see the menu drawn,
        // not only made current.
        device.run(1500);
        device.screenshot("main_menu");
        assertSame(engine.titleScreen, engine.currentScene);
        assertTrue("the main menu draws", device.screenShowsSomething());
        device.close();
    }
}
