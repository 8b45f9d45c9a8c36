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
 * high-score ranking; and each mini-game's scoring rule and end, played through its own
 * startLevel, frames and touches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TestRoundRulesTest {
    private GameEngine engine;
    private Game game;

    /** Starts the app to its main menu and enables the first starter pack (12 words). */
    @Before
    public void start() throws Exception {
        // Every sound reports one second, so the start-up music and effects can be prepared under
        // Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityEnglish activity = Robolectric.buildActivity(ActivityEnglish.class).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(activity.surfacePanel).getFakeSurfaceHolder();
        // The fake holder calls no callbacks itself. The panel learns of its surface only through
        // these calls.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        engine = activity.engine;
        // 800 x 480 pixels matches the configured 800 x 480 dp screen at mdpi, where one dp is one
        // pixel.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(800, 480, android.graphics.Bitmap.Config.ARGB_8888));
        boolean picked = false;
        // Asset loading runs on its own thread, so each step advances both the main looper and
        // real time. The wait gives up after 60 s of steps.
        for (int t = 0; engine.currentScene == null || engine.currentScene != engine.titleScreen; t += 25) {
            if (t > 60000) throw new AssertionError("no main menu");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
            synchronized (engine.syncLock) {
                activity.surfacePanel.onDraw(canvas); // the frame the device draws
            }
            // The first dialog that shows is answered once, with its first item.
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
            // At least one frame is always played. A state that is already current counts only if
            // it is still or again current after that frame.
            if (state.isInstance(stateMachine().getCurrent()) && i > 0) return;
            game.update(0.025f, false);
        }
        throw new AssertionError("never reached " + state.getSimpleName());
    }

    private StateMachine stateMachine() {
        return get(game, Game.class, "stateMachine");
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(Object o, Class<?> c, String name) {
        try {
            java.lang.reflect.Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void answer(boolean right) {
        runUntil(CountdownState.class);
        // There are five answer slots, and the next slot round the ring is never the right one:
        // slot 4 gives 0.
        int slot = right ? game.correctIndex : (game.correctIndex + 1) % 5;
        game.onButtonClick(game.answers[slot]);
    }

    private int frames;

    /** Starts a mini-game as pickStage does (test score, level, stars) and lays it out as its transition does. */
    private <T extends LevelScene> T start(T stage, int level) {
        stage.startLevel(0, level, 0);
        // A zero step with the layout flag places the stage's children without running its clock.
        stage.updateChildren(0.0f, true);
        frames = 0;
        return stage;
    }

    /** One 25 ms frame of a stage, as the engine plays its current scene. */
    private void frame(LevelScene stage) {
        stage.updateChildren(0.025f, false);
        frames++;
    }

    private void play(LevelScene stage, java.util.function.BooleanSupplier until) {
        for (int i = 0; !until.getAsBoolean(); i++) {
            if (i > 2000) throw new AssertionError("the stage never got there");
            frame(stage);
        }
    }

    /** The clock runs out after 30 s of play; the score then stays and the ending hands back to the test. */
    private void endsOnItsClock(LevelScene stage) {
        play(stage, () -> stage.finishing);
        // 30 s at 25 ms a frame is 1200 frames, give or take one.
        assertEquals("the 30 s clock", 1200, frames, 1);
        int score = stage.getScore();
        play(stage, () -> stage.levelEnded);
        assertEquals(score, stage.getScore());
        // The round's screen is queued as the next scene.
        assertSame(game, get(engine, GameEngine.class, "incomingScene"));
    }

    @Test
    public void rightAnswersScoreAddTimeLevelUpAndPraiseStreaks() {
        synchronized (engine.syncLock) {
            runUntil(CountdownState.class);
            assertEquals(100, game.pointsPerTick);
            // The value drops by 8 each half second.
            for (int i = 0; i < 24; i++) game.update(0.025f, false);
            assertEquals(92, game.pointsPerTick);
            float clock = game.timeLeft;
            game.onButtonClick(game.answers[game.correctIndex]);
            // A right answer scores the value shown at that moment, adds 3 s to the clock and 120
            // to the meter.
            assertEquals(92, game.score);
            assertEquals(clock + 3, game.timeLeft, 0.01f);
            assertEquals(120, game.bonusMeter, 0.01f);
            int score = game.score;
            for (int n = 2; n <= 50; n++) {
                game.setBonusState(true, false, 0); // keeps the meter from starting a mini-game
                answer(true);
                if (n == 16) {
                    // The 16th right answer in a row completes a cycle: praise and 300 x multiplier.
                    assertEquals(1, game.cycle);
                    // At level 1 the multiplier is 1, so the cycle bonus is a plain 300.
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
            // 100 points times the level-2 multiplier of 1.5.
            assertEquals(150, game.pointsPerTick);
            // A wrong answer breaks the streak.
            answer(false);
            assertEquals(0, game.cycle);
            // The round runs out; the next one starts again at level 1: 100 points a right answer.
            game.timeLeft = 0.01f;
            runUntil(SaveResultsState.class);
            game.invalidate();
            runUntil(CountdownState.class);
            assertEquals(1.0f, game.getMultiplier(), 0.001f);
            assertEquals(100, game.pointsPerTick);
        }
    }

    @Test
    public void wrongAnswersCostTheMeterThenTheBulbsAndTheLastEndsTheRound() {
        synchronized (engine.syncLock) {
            answer(true);
            answer(false);
            // The first right answer put 120 in the meter. The wrong one empties it and leaves all
            // bulbs lit.
            assertEquals("the meter pays first", 0, game.bonusMeter, 0.01f);
            assertTrue(game.bulbs[2].enabled);
            // Bulbs go out from the last, index 2, towards the first.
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
            assertSame(engine.resultsScreen, engine.overlayScene);
        }
    }

    @Test
    public void theRoundEndsWhenTheClockRunsOutOrAQuestionTimesOut() {
        synchronized (engine.syncLock) {
            runUntil(CountdownState.class);
            // An unanswered question counts as wrong: the first costs a bulb.
            runUntil(ResetSelectionState.class);
            assertFalse(game.bulbs[2].enabled);
            game.timeLeft = 0.01f;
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
            // 4000 words: sqrt(4000 / 1000) = 2.
            assertEquals(2.0f, game.sizeFactor(), 1e-6f);
        }
        PlayerProfile p = engine.gameState;
        // A score of 0 is never ranked.
        assertEquals(-1, p.recordBestScore(0, 3));
        assertEquals(0, p.recordBestScore(50, 1));
        assertEquals(0, p.recordBestScore(80, 2));
        // The list stays sorted by score, then by level.
        assertEquals(1, p.recordBestScore(50, 4)); // a tie goes above the lower level
        assertEquals(3, p.recordBestScore(50, 1)); // not above an equal score and level
        assertEquals(4, p.recordBestScore(20, 1));
        assertEquals(0, p.recordBestScore(90, 5)); // the fifth is dropped
        // The list is full and 10 is below its last score, 50.
        assertEquals(-1, p.recordBestScore(10, 9));
        assertArrayEquals(new int[] {90, 80, 50, 50, 50}, p.bestScores);
        assertArrayEquals(new int[] {5, 2, 4, 1, 1}, p.bestLevels);
    }

    @Test
    public void electroGameScoresEachBulbAndTheLastWithTheTimeLeftAndEndsOnItsClock() {
        synchronized (engine.syncLock) {
            ElectroGame s = start(engine.electroGame, 2); // level 2: 75 a bulb
            // Swipes round the gear's centre (400, 240), 30 degrees a frame, keep it at full speed.
            s.dispatchTouch(1, 500, 240);
            float clock;
            int k = 0;
            do {
                // Kept from before the frame that lights the twelfth bulb, which is why 25 ms is
                // taken off below.
                clock = s.countdown;
                frame(s);
                double a = Math.toRadians(30 * ++k);
                s.onTouch(3, (float) (400 + 100 * Math.cos(a)), (float) (240 + 100 * Math.sin(a)));
            } while (!s.finishing);
            assertTrue("the twelfth bulb ends the game before its clock", frames < 1200);
            int bulbs = 0;
            // Bulb n is worth 75 + (n - 1) * 75 * (n - 1) / 30 in integer arithmetic: bulb 2 gives
            // 77, and bulb 12 gives 75 + 9075 / 30 = 377.
            for (int n = 1; n <= 12; n++) bulbs += 75 + (n - 1) * 75 * (n - 1) / 30;
            // The time bonus is 1000 plus 3000 scaled by the share of the 30 s left, rounded.
            assertEquals(bulbs + Math.round(1000 + 3000 * (clock - 0.025f) / 30), s.getScore());

            s.prepare(); // leaving the stage releases it
            start(s, 1);
            endsOnItsClock(s);
            assertEquals("an idle gear lights nothing", 0, s.getScore());
        }
    }

    @Test
    public void whackGameScoresStreaksOfAFruitHalvesOnABombAndEndsOnItsClock() {
        synchronized (engine.syncLock) {
            WhackGame s = start(engine.whackGame, 3); // level 3: 120 a hit, times the streak
            WhackHole[] holes = get(s, WhackGame.class, "holes");
            WhackHole hole = holes[3];
            int[] kinds = {1, 1, 1, 2, 0};
            // A third hit in a row adds 1000; another fruit starts a new streak; a bomb halves.
            int[] scores = {120, 360, 1720, 1840, 920};
            for (int i = 0; i < kinds.length; i++) {
                hole.launch(kinds[i], 1.0f); // as the level pops it
                frame(s);
                if (i == 0) {
                    // One frame after launch the piece has not come up yet, so a touch scores
                    // nothing.
                    s.dispatchTouch(1, hole.absolutePosition.x, hole.absolutePosition.y);
                    assertEquals("still in its hole", 0, s.getScore());
                }
                // 21 more frames, about half a second, bring the piece up to be hit.
                for (int f = 0; f < 21; f++) frame(s);
                s.dispatchTouch(1, hole.absolutePosition.x, hole.absolutePosition.y);
                assertEquals(scores[i], s.getScore());
            }
            endsOnItsClock(s);
            for (WhackHole h : holes) assertFalse("nothing pops up in the ending", h.active);
        }
    }

    /** Hangs a grown fruit (kind 0 a bomb) that falls from (x, y), as the game's own pieces do. */
    private static void drop(FallingFruit f, int kind, float x, float y, float vx) {
        f.launch(kind, x, y);
        f.age = 3;
        f.velocityX = vx;
        f.velocityY = 0;
    }


    /**
     * Counts the cells of one type joined edge to edge on the 7 x 7 board. seen keeps each cell
     * counted once.
     */
    private static int group(DiamondTile[][] g, int x, int y, int type, boolean[][] seen) {
        if (x < 0 || y < 0 || x > 6 || y > 6 || seen[x][y] || g[x][y].type != type) return 0;
        seen[x][y] = true;
        return 1 + group(g, x - 1, y, type, seen) + group(g, x + 1, y, type, seen)
                + group(g, x, y - 1, type, seen) + group(g, x, y + 1, type, seen);
    }

    @Test
    public void diamondsGameScoresGroupsOfThreeOrMoreBombsFreeAndEndsOnItsClock() {
        synchronized (engine.syncLock) {
            DiamondsGame s = engine.diamondsScreen;
            // The seed gives a board holding both a group under three and one of four or more.
            s.random.setSeed(1); // a known board
            start(s, 2); // level 2: 110 for three, times 1 + (size - 3)^2
            DiamondTile[][] grid = get(s, DiamondsGame.class, "grid");
            int small = -1, big = -1, size = 0;
            for (int c = 0; c < 49; c++) {
                // Cell c is column c / 7, row c % 7.
                int n = group(grid, c / 7, c % 7, grid[c / 7][c % 7].type, new boolean[7][7]);
                if (n < 3) small = c;
                if (n > size) {
                    big = c;
                    size = n;
                }
            }
            assertTrue(small >= 0 && size >= 4);
            // Cell (x, y) is drawn at (240 + 64x, 48 + 64y).
            s.dispatchTouch(1, 240 + 64 * (small / 7), 48 + 64 * (small % 7));
            assertEquals("a group under three stays", 0, s.getScore());
            s.dispatchTouch(1, 240 + 64 * (big / 7), 48 + 64 * (big % 7));
            // A group of 4 scores 110 x 2 = 220, and a group of 5 scores 110 x 5 = 550.
            assertEquals(110 * (1 + (size - 3) * (size - 3)), s.getScore());
            int score = s.getScore();
            // While the board refills, touches wait: the bomb switch stays off.
            s.dispatchTouch(1, 161, 352);
            // Waits until the refill timer has run down to 0.
            play(s, () -> (float) get(s, DiamondsGame.class, "resetTimer") == 0);
            assertFalse((boolean) get(s, DiamondsGame.class, "bombMode"));
            // A bomb clears a cross of five, scores nothing and uses one of three.
            s.dispatchTouch(1, 161, 352);
            assertTrue((boolean) get(s, DiamondsGame.class, "bombMode"));
            // The centre cell (3, 3), so all five cells of the cross lie on the board.
            s.dispatchTouch(1, 240 + 64 * 3, 48 + 64 * 3);
            assertEquals(2, (int) get(s, DiamondsGame.class, "bombsLeft"));
            // Bomb icons go out from the last, index 2.
            assertFalse(((Sprite[]) get(s, DiamondsGame.class, "bombSprites"))[2].enabled);
            assertEquals(score, s.getScore());
            endsOnItsClock(s);
        }
    }
}
