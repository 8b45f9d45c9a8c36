package com.belvitia.lingling.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.belvitia.lingling.english.ActivityEnglish;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;

/**
 * The rules the test round rests on, played on the started app's Game with its own methods:
 * scoring, level-up, streak praise, bulbs and the round's end, the final score's factors and the
 * high-score ranking.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TestRoundRulesTest {
    private GameEngine engine;
    private Game game;

    /** Starts the app to its main menu and enables the first starter pack (12 words). */
    @Before
    public void start() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityEnglish activity = Robolectric.buildActivity(ActivityEnglish.class).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(activity.surfacePanel).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        engine = activity.engine;
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(800, 480, android.graphics.Bitmap.Config.ARGB_8888));
        boolean picked = false;
        for (int t = 0; engine.currentScene == null || engine.currentScene != engine.titleScreen; t += 25) {
            if (t > 60000) throw new AssertionError("no main menu");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
            synchronized (engine.syncLock) {
                activity.surfacePanel.onDraw(canvas); // the frame the device draws
            }
            if (!picked && ShadowAlertDialog.getLatestAlertDialog() != null) {
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
                picked = true;
            }
        }
        game = engine.gameScreen;
        synchronized (engine.syncLock) {
            engine.gameState.packs[0].cleared = true;
            engine.gameState.buildSession();
            assertTrue(engine.gameState.countActiveItems() >= 10);
            game.invalidate(); // a fresh round
            runUntil(TestRunState.class);
        }
    }

    /** Plays the round's frames (Game.update) until the state of the given class is current. */
    private void runUntil(Class<?> state) {
        for (int i = 0; i < 2000; i++) {
            if (state.isInstance(stateMachine().getCurrent()) && i > 0) return;
            game.update(0.025f, false);
        }
        throw new AssertionError("never reached " + state.getSimpleName());
    }

    private StateMachine stateMachine() {
        try {
            java.lang.reflect.Field f = Game.class.getDeclaredField("stateMachine");
            f.setAccessible(true);
            return (StateMachine) f.get(game);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void answer(boolean right) {
        runUntil(CountdownState.class);
        int slot = right ? game.correctIndex : (game.correctIndex + 1) % 5;
        game.onButtonClick(game.answers[slot]);
    }

    @Test
    public void rightAnswersScoreAddTimeLevelUpAndPraiseStreaks() {
        synchronized (engine.syncLock) {
            runUntil(CountdownState.class);
            assertEquals(100, game.pointsPerTick);
            // The value drops by 8 each half second.
            for (int i = 0; i < 24; i++) game.update(0.025f, false);
            assertEquals(92, game.pointsPerTick);
            float clock = game.displayScore;
            game.onButtonClick(game.answers[game.correctIndex]);
            assertEquals(92, game.score);
            assertEquals(clock + 3, game.displayScore, 0.01f);
            assertEquals(120, game.bonusMeter, 0.01f);
            int score = game.score;
            for (int n = 2; n <= 50; n++) {
                game.setBonusState(true, false, 0); // keeps the meter from starting a mini-game
                answer(true);
                if (n == 16) {
                    // The 16th right answer in a row completes a cycle: praise and 300 x multiplier.
                    assertEquals(1, game.cycle);
                    assertEquals(score + game.pointsPerTick + 300, game.score);
                    runUntil(PraiseState.class);
                    assertTrue(game.comboImage.enabled);
                }
                score = game.score;
            }
            assertEquals("the 50th right answer raises the level", 2, game.level);
            assertEquals(0, game.levelProgress);
            assertEquals(1.5f, game.getMultiplier(), 0.001f);
            assertEquals(0.85f, game.timeScale, 0.001f);
            runUntil(LevelUpState.class);
            assertTrue(game.levelImage.enabled);
            runUntil(ScoreRevealState.class);
            assertEquals(150, game.pointsPerTick);
            // A wrong answer breaks the streak.
            answer(false);
            assertEquals(0, game.cycle);
        }
    }

    @Test
    public void wrongAnswersCostTheMeterThenTheBulbsAndTheLastEndsTheRound() {
        synchronized (engine.syncLock) {
            answer(true);
            answer(false);
            assertEquals("the meter pays first", 0, game.bonusMeter, 0.01f);
            assertTrue(game.bulbs[2].enabled);
            answer(false);
            assertFalse(game.bulbs[2].enabled);
            answer(false);
            assertFalse(game.bulbs[1].enabled);
            // A bonus question's wrong answer costs nothing.
            game.bonusPending = true;
            runUntil(FlashState.class);
            game.onButtonClick(game.answers[(game.correctIndex + 1) % 5]);
            assertTrue(game.bulbs[0].enabled);
            assertFalse(game.bonusPending);
            answer(false);
            assertFalse(game.bulbs[0].enabled);
            runUntil(SaveResultsState.class);
            assertFalse(game.active);
            assertSame(engine.optionsScreen, engine.overlayScene);
        }
    }

    @Test
    public void theRoundEndsWhenTheClockRunsOutOrAQuestionTimesOut() {
        synchronized (engine.syncLock) {
            runUntil(CountdownState.class);
            // An unanswered question counts as wrong: the first costs a bulb.
            runUntil(ResetSelectionState.class);
            assertFalse(game.bulbs[2].enabled);
            game.displayScore = 0.01f;
            runUntil(SaveResultsState.class);
            assertFalse(game.active);
        }
    }

    @Test
    public void theFinalScoreMultipliesTheFactorsAndRanksInTheTopFive() {
        synchronized (engine.syncLock) {
            answer(true);
            runUntil(ScoreRevealState.class);
            // 12 active words give a size factor of 0.012; large decks grow with the square root.
            assertEquals(game.deck.size / 1000f, game.sizeFactor(), 1e-6f);
            float weighted = game.weightedFactor();
            assertEquals(1.0f, weighted, 1e-6f); // the starter pack's words are all in group 1
            assertEquals((int) Math.ceil(game.score * game.sizeFactor() * game.achievementFactor() * weighted),
                    game.computeScore());
            game.deck.size = 4000;
            assertEquals(2.0f, game.sizeFactor(), 1e-6f);
        }
        PlayerProfile p = engine.gameState;
        assertEquals(-1, p.recordBestScore(0, 3));
        assertEquals(0, p.recordBestScore(50, 1));
        assertEquals(0, p.recordBestScore(80, 2));
        assertEquals(1, p.recordBestScore(50, 4)); // a tie goes above the lower level
        assertEquals(3, p.recordBestScore(50, 1)); // not above an equal score and level
        assertEquals(4, p.recordBestScore(20, 1));
        assertEquals(0, p.recordBestScore(90, 5)); // the fifth is dropped
        assertEquals(-1, p.recordBestScore(10, 9));
        assertArrayEquals(new int[] {90, 80, 50, 50, 50}, p.bestScores);
        assertArrayEquals(new int[] {5, 2, 4, 1, 1}, p.bestLevels);
    }
}
