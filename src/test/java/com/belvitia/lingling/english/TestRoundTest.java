/*
 * Drives the vocabulary test end to end on a simulated device, going by touches, the Back key and
 * timed frames. startTest launches the app, learns the first starter pack so the test has at least
 * ten active items, and taps the test button on the main menu. Each test then reads the game
 * scene's private fields through reflection to find the right answer, the state machine's current
 * state, the score and the clock, and taps buttons accordingly. playStage forces a chosen
 * mini-game to come next by writing stageOrder and bonusMeter under engine.syncLock, then hands
 * the stage to a Play callback. The high-score test starts the app a second time to check that the
 * best score is kept.
 */
package com.belvitia.lingling.english;

import static com.belvitia.lingling.english.Device.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.belvitia.lingling.core.Button;
import com.belvitia.lingling.core.GameEngine;
import com.belvitia.lingling.core.Label;
import com.belvitia.lingling.core.LevelScene;
import com.belvitia.lingling.core.SceneNode;
import com.belvitia.lingling.core.StateMachine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/**
 * The vocabulary test (Game), its five mini-games, the results overlay and the high scores, driven
 * from the start by touches, the Back key and frames.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TestRoundTest {

    /** Starts the app, learns the first starter pack in a lesson and opens the test from the main menu. */
    private static Device startTest() {
        Device d = Device.start();
        GameEngine e = d.engine();
        d.pickLanguage(StartTest.POLISH);
        d.runUntil("the main menu", () -> e.currentScene == e.titleScreen, 60000);
        d.untilMenuTakesTaps();
        d.tap(220, 410); // learn
        d.untilSettled(e.packSelectScreen);
        d.tap(623, 198); // the first starter pack
        skipTutorial(d, e.learnScreen);
        back(d);
        d.untilSettled(e.titleScreen);
        // The test is opened only after the lesson has made at least ten items active.
        assertTrue(e.gameState.countActiveItems() >= 10);
        d.tap(400, 350); // test
        return d;
    }

    /** Taps the tutorial's right arrow until the scene it leads to is shown. */
    private static void skipTutorial(Device d, Object target) {
        GameEngine e = d.engine();
        d.run(1000);
        // The loop stops after 12 taps, so a tutorial that never reaches the target fails at the
        // assertSame below instead of looping forever; each tap gets 700 ms of frames to change
        // the page.
        for (int i = 0; i < 12 && e.currentScene != target; i++) {
            d.tap(765, 445);
            d.run(700);
        }
        assertSame(target, e.currentScene);
    }

    /** The Back key; an ad on screen takes the first press. */
    static void back(Device d) {
        // When the ad library's shared instance has a non-null "showing" field, an extra Back
        // press goes first so that the second press reaches the game.
        if (field(com.chartboost.sdk.Chartboost.sharedChartboost(), "showing") != null)
            d.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        d.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        d.run(100);
    }

    /**
     * Taps the centre of the node's bounds; bounds spanning x 100..200 and y 50..90 give a tap at
     * (150, 70).
     */
    static void tapNode(Device d, SceneNode node) {
        d.tap(node.bounds.centerX(), node.bounds.centerY());
    }

    /**
     * Sets a field by name even when it is private or declared in a superclass; a missing field or
     * refused access fails the test with an AssertionError instead of a checked exception.
     */
    static void set(Object o, String name, Object value) {
        try {
            declaredField(o.getClass(), name).set(o, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Walks from c up through its superclasses and returns the first declared field with this
     * name, made accessible; when no class in the chain has it, throws an AssertionError carrying
     * the name.
     */
    private static Field declaredField(Class<?> c, String name) {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Gives the game scene's current state as its simple class name, or "none" when the state
     * machine has no state; the tests compare these names as strings.
     */
    private static String state(GameEngine e) {
        Object current = ((StateMachine) field(e.gameScreen, "stateMachine")).getCurrent();
        return current == null ? "none" : current.getClass().getSimpleName();
    }

    /** Waits for a question to be asked and taps the answer at offset (0 = the right one). */
    private static void answer(Device d, int offset) {
        GameEngine e = d.engine();
        // Either state counts as a question being on screen.
        d.runUntil("a question", () -> state(e).equals("CountdownState") || state(e).equals("FlashState"), 8000);
        int correct = field(e.gameScreen, "correctIndex");
        Button[] answers = field(e.gameScreen, "answers");
        int slot = correct;
        // Starts on the right slot, steps forward offset times and keeps stepping past hidden
        // buttons, wrapping over the five slots. Example: correct 3 and offset 1 give slot 4; if
        // answers[4] is hidden, slot 0 is tapped. With offset 0 and a visible right button, no
        // step is taken.
        for (int i = 0; i < offset || !answers[slot].visible; i++) slot = (slot + 1) % 5;
        tapNode(d, answers[slot]);
    }

    @Test
    public void testRoundPlaysToTheResultsAndTheMenu() throws Exception {
        Device d = startTest();
        GameEngine e = d.engine();
        skipTutorial(d, e.gameScreen);
        assertTrue("the test tutorial marks itself shown", e.gameState.helpShownTest);
        d.runUntil("the round", () -> (boolean) field(e.gameScreen, "active"), 4000);
        d.runUntil("a question", () -> state(e).equals("CountdownState"), 3000);
        d.run(300);
        d.screenshot("test_question");
        Label question = field(e.gameScreen, "questionLabel");
        String[] texts = field(e.gameScreen, "answerTexts");
        Set<String> distinct = new HashSet<>();
        for (String t : texts) distinct.add(t);
        assertFalse(question.text.isEmpty());
        // Five distinct texts means no choice is repeated among the five answers.
        assertEquals("five different choices", 5, distinct.size());
        float clock = field(e.gameScreen, "timeLeft");
        d.run(500);
        // The clock must have dropped across 500 ms of frames while the question waits.
        assertTrue("the round clock runs", (float) field(e.gameScreen, "timeLeft") < clock);

        answer(d, 0);
        int score = field(e.gameScreen, "score");
        assertTrue("a right answer scores", score > 0);
        assertEquals(1, (int) field(e.gameScreen, "levelProgress"));
        // The first wrong answer costs the meter; the next three cost the bulbs and end the round.
        for (int i = 0; i < 4; i++) answer(d, 1);
        // The four wrong answers leave no cracks, which ends the round.
        assertEquals(0, (int) field(e.gameScreen, "cracksLeft"));
        d.runUntil("the results", () -> e.overlayScene == e.resultsScreen, 3000);
        assertFalse((boolean) field(e.gameScreen, "active"));
        int finalScore = field(e.gameScreen, "finalScore");
        assertTrue(finalScore > 0);
        // As the first round played, its final score must be the top entry of bestScores.
        assertEquals(finalScore, e.gameState.bestScores[0]);
        // pointsValue shows the in-round score at once, while countValue counts up to finalScore,
        // so the next wait allows up to ten seconds.
        assertEquals(String.valueOf(score), ((Label) field(e.resultsScreen, "pointsValue")).text);
        d.runUntil("the final score", () -> ((Label) field(e.resultsScreen, "countValue")).text.equals(String.valueOf(finalScore)), 10000);
        d.run(500);
        d.screenshot("test_results");
        tapNode(d, field(e.resultsScreen, "okButton"));
        d.runUntil("the main menu", () -> e.currentScene == e.titleScreen && e.overlayScene != e.resultsScreen, 3000);
        d.run(1000);
        // The main menu may open the achievement just earned; Back closes it.
        for (int i = 0; i < 5 && e.overlayScene != null; i++) {
            back(d);
            d.run(1000);
        }

        // The tutorial is shown once: the second test opens at once, and Back ends its round.
        d.tap(400, 350);
        d.runUntil("the test", () -> e.currentScene == e.gameScreen, 3000);
        d.runUntil("the round", () -> (boolean) field(e.gameScreen, "active"), 4000);
        answer(d, 0);
        d.run(300);
        // Back during an active round ends it and opens the results overlay.
        back(d);
        d.runUntil("the results", () -> e.overlayScene == e.resultsScreen, 3000);
        d.close();
    }

    @Test
    public void highScoresRevealTheNewRowAndSurviveARestart() throws Exception {
        Device d = startTest();
        GameEngine e = d.engine();
        skipTutorial(d, e.gameScreen);
        d.runUntil("the round", () -> (boolean) field(e.gameScreen, "active"), 4000);
        answer(d, 0);
        d.run(300);
        back(d);
        d.runUntil("the results", () -> e.overlayScene == e.resultsScreen, 3000);
        int best = e.gameState.bestScores[0];
        assertTrue(best > 0);
        // Seven seconds of frames pass on the results before the score button is tapped.
        d.run(7000);
        tapNode(d, field(e.resultsScreen, "scoreButton"));
        d.runUntil("the high scores", () -> e.currentScene == e.highScoreScreen && e.overlayScene == null, 3000);
        Label[] rows = field(e.highScoreScreen, "items");
        // The new score's row is selected, hidden at first, and enabled after about 1.5 s; its
        // text is the score, two spaces and its rank, "-1-".
        assertEquals(0, e.highScoreScreen.selectedIndex);
        assertFalse("the new row is hidden before its reveal", rows[0].enabled);
        d.run(1500);
        assertTrue("and then revealed", rows[0].enabled);
        assertEquals(best + "  -1-", rows[0].text);
        d.screenshot("high_scores");
        back(d);
        d.runUntil("the main menu", () -> e.currentScene == e.titleScreen, 3000);
        d.close();

        // A second Device.start stands for a restart; no language is picked this time and the main
        // menu is expected directly, so the equal bestScores[0] shows the score was kept.
        d = Device.start();
        GameEngine e2 = d.engine();
        d.runUntil("the main menu", () -> e2.currentScene == e2.titleScreen, 60000);
        d.run(600);
        tapNode(d, field(e2.titleScreen, "settingsButton"));
        d.runUntil("the options", () -> e2.currentScene == e2.optionsScreen, 3000);
        d.run(600);
        tapNode(d, field(e2.optionsScreen, "scoreButton"));
        d.runUntil("the high scores", () -> e2.currentScene == e2.highScoreScreen, 3000);
        d.run(1500);
        assertEquals(best, e2.gameState.bestScores[0]);
        assertEquals(best + "  -1-", ((Label[]) field(e2.highScoreScreen, "items"))[0].text);
        back(d);
        d.runUntil("the options", () -> e2.currentScene == e2.optionsScreen, 3000);
        d.close();
    }

    /**
     * Plays the round until the bag's next stage (set to the given one) starts from a full meter,
     * through its first-time tutorial; plays it with the given touches, ends it with Back and
     * checks the test goes on with the stage's score added.
     */
    private static void playStage(int stage, String flag, Play play) throws Exception {
        Device d = startTest();
        GameEngine e = d.engine();
        skipTutorial(d, e.gameScreen);
        d.runUntil("the round", () -> (boolean) field(e.gameScreen, "active"), 4000);
        answer(d, 0);
        LevelScene[] stages = field(e.gameScreen, "stages");
        LevelScene target = stages[stage];
        // Overwrites the current entry of stageOrder with the chosen stage, so the next stage
        // played is this one.
        synchronized (e.syncLock) {
            byte[] order = field(e.gameScreen, "stageOrder");
            order[(int) field(e.gameScreen, "orderIndex")] = (byte) stage;
            // A meter one answer short of full.
            set(e.gameScreen, "bonusMeter", 1450f);
        }
        answer(d, 0);
        // Read after the answer that fills the meter and before the stage adds its score, so the
        // difference checked below is the stage's score alone.
        int scoreBefore = field(e.gameScreen, "score");
        d.runUntil("the stage's tutorial", () -> e.currentScene == e.gamesTutorial, 6000);
        skipTutorial(d, target);
        // Passing the stage's first-time tutorial must have set the given gameState flag.
        assertTrue(flag + " is set", (boolean) field(e.gameState, flag));
        d.run(1000);
        play.run(d, target);
        d.screenshot("stage_" + stage);
        // Play may already have left the stage; Back is pressed only while it is still shown.
        if (e.currentScene == target) back(d);
        d.runUntil("the test", () -> e.currentScene == e.gameScreen, 20000);
        // The stage's score is added to the test's score exactly once.
        assertEquals(scoreBefore + target.getScore(), (int) field(e.gameScreen, "score"));
        assertTrue((boolean) field(e.gameScreen, "active"));
        float clock = field(e.gameScreen, "timeLeft");
        // The test waits while the achievement the stage earned is shown; Back closes it.
        for (int i = 0; i < 12 && state(e).equals("WaitForInputState"); i++) {
            d.run(1000);
            if (e.overlayScene != null) back(d);
        }
        d.runUntil("the next question", () -> state(e).equals("CountdownState"), 5000);
        // Compared with the reading taken right after the stage returned, so the clock must move
        // again once the questions resume.
        assertTrue("the round clock goes on", (float) field(e.gameScreen, "timeLeft") < clock);
        d.close();
    }

    /**
     * One stage's touches, given the device and the stage scene that is shown.
     */
    interface Play {
        void run(Device d, LevelScene stage);
    }

    /** A flick that spins the wheel; the slot it stops on scores. */
    @Test
    public void wheelGameSpinsAndScoresItsSlot() throws Exception {
        playStage(0, "helpShownGameSpin", (d, stage) -> {
            // A drag straight down from y 240 to 400 in 20-pixel steps, 25 ms of frames apart,
            // then a release.
            d.touch(MotionEvent.ACTION_DOWN, 500, 240);
            for (int y = 260; y <= 400; y += 20) {
                d.run(25);
                d.touch(MotionEvent.ACTION_MOVE, 500, y);
            }
            d.run(25);
            d.touch(MotionEvent.ACTION_UP, 500, 400);
            d.runUntil("the wheel to stop", () -> (boolean) field(stage, "finishing"), 20000);
            // Even slots pay a prize, odd ones a share of the test's score.
            int slot = (int) (((SceneNode) field(stage, "wheel")).rotation / 36);
            int[] prizes = {3000, 0, 4000, 0, 2000, 0, 5000, 0, 1000, 0};
            float[] shares = {0, 0.02f, 0, 0.03f, 0, 0.05f, 0, 0.07f, 0, 0.1f};
            // rotation / 36 splits the wheel into ten 36-degree slots. Example: rotation 100 gives
            // slot 2, a prize of 4000 and share 0, so the score is 4000; on slot 9 with stageIndex
            // 1000 the score is round(0 + 1000 × 0.1) = 100.
            assertEquals(Math.round(prizes[slot] + (int) field(stage, "stageIndex") * shares[slot]), stage.getScore());
        });
    }

    @Test
    public void electroGameEndsWithBack() throws Exception {
        // This stage and the three below get one tap at the centre of the 800x480 screen;
        // playStage's Back then ends each of them.
        playStage(1, "helpShownGameElectro", (d, stage) -> {
            d.tap(400, 240);
            d.run(1000);
        });
    }

    @Test
    public void whackGameEndsWithBack() throws Exception {
        playStage(2, "helpShownGameWhack", (d, stage) -> {
            d.tap(400, 240);
            d.run(1000);
        });
    }

    @Test
    public void fruitFallGameEndsWithBack() throws Exception {
        playStage(3, "helpShownGameFall", (d, stage) -> {
            d.tap(400, 240);
            d.run(1000);
        });
    }

    @Test
    public void diamondsGameEndsWithBack() throws Exception {
        playStage(4, "helpShownGameDiamonds", (d, stage) -> {
            d.tap(400, 240);
            d.run(1000);
        });
    }
}
