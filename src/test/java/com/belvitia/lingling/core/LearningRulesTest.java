package com.belvitia.lingling.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.belvitia.lingling.english.ActivityEnglish;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * The rules the learning jobs rest on: the review schedule, the session builder's limits, the
 * profile file and the drawing file's slots, on profiles of a started activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LearningRulesTest {
    private ActivityEnglish activity;

    @Before
    public void startActivity() throws Exception {
        // The drawing file lives on external storage, so it must look mounted before the activity
        // starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(ActivityEnglish.class).setup().get();
        // The asset loader makes the achievements, which the profile file's last chunk holds.
        for (int i = 0; i < 400 && activity.engine.achievementManager == null; i++) Thread.sleep(25);
    }

    private PlayerProfile profile() {
        PlayerProfile p = new PlayerProfile(activity, "pl", "profile", activity.getGameConfig());
        p.language = "pl";
        // Day 1000 makes the due dates below read as today plus an interval.
        p.today = 1000;
        return p;
    }

    /**
     * Gives a slot an empty pack of the given capacity, marked cleared and paused. The
     * sessionBuilderKeepsToTheDailyLimits test shows a paused pack that is not also cleared stays
     * out of the session.
     */
    private static MnemoData enabled(PlayerProfile p, int slot, int capacity) {
        p.packs[slot] = new MnemoData(p, capacity);
        p.packs[slot].clear();
        p.packs[slot].cleared = true;
        p.packs[slot].paused = true;
        return p.packs[slot];
    }

    @Test
    public void reviewScheduleMovesWordsThroughNewLearningAndLevels() {
        PlayerProfile p = profile();
        MnemoData pack = enabled(p, 0, 12);
        // The default daily quota here works out to 25: 12 taken plus 13 carried over.
        p.updateCounters();
        // First day: the pack takes all 12 words as new ones; the 13 it cannot take wait.
        assertEquals(12, pack.count);
        assertEquals(12, p.newCount);
        assertEquals(13, p.carryOverCount);
        assertEquals(1, p.sessionCount);
        assertEquals(1, p.streak);
        assertTrue(p.isItemNew(0, 0)); // the "new" mark
        assertFalse(p.isDue(pack.flags[0], pack.values[0]));

        p.advanceItem(0, 0); // good on a new word: level 1, in 3 days
        assertEquals(1, pack.flags[0]);
        // 1000 + 3.
        assertEquals(1003, pack.values[0]);
        p.advanceItem(0, 0); // level 1 -> 2: 7 days
        assertEquals(2, pack.flags[0]);
        assertEquals(1007, pack.values[0]);
        p.markItemLearned(0, 0); // a failed review starts learning, due today
        // The flags read as 64 plus a learning stage: 65 after one failure, 66 after two.
        assertEquals(65, pack.flags[0]);
        assertTrue(p.isDue(pack.flags[0], pack.values[0]));
        p.markItemLearned(0, 0);
        assertEquals(66, pack.flags[0]);
        p.advanceItem(0, 0); // learning: back in 2 days, from level 0
        assertEquals(0, pack.flags[0]);
        assertEquals(1002, pack.values[0]);

        p.markItemLearned(0, 1); // a failed new word: learning at the top stage
        assertEquals(70, pack.flags[1]);
        p.advanceItem(0, 1); // which comes back tomorrow
        assertEquals(1001, pack.values[1]);
        for (int i = 0; i < 8; i++) p.markItemLearned(0, 2);
        assertEquals(71, pack.flags[2]); // the stage stops at 7

        // Due dates: a word is due on its day and after, never when unscheduled.
        assertTrue(p.isDue((byte) 3, (short) 1000));
        assertTrue(p.isDue((byte) 3, (short) 990));
        assertFalse(p.isDue((byte) 3, (short) 1001));
        // Value -1 with flag 0 marks a word with no date, which is never due.
        assertFalse(p.isDue((byte) 0, (short) -1));

        // The next day continues the streak; a skipped day restarts it.
        p.today = 1001;
        p.updateCounters();
        assertEquals(2, p.streak);
        p.today = 1003;
        p.updateCounters();
        assertEquals(1, p.streak);
        // Three sessions on three different days, even though the streak restarted.
        assertEquals(3, p.sessionCount);
    }

    @Test
    public void sessionBuilderKeepsToTheDailyLimits() {
        PlayerProfile p = profile();
        // Ten new words a day, so the six-word first pack fills and the second gets the other
        // four.
        p.newWordsCount = 10;
        MnemoData first = enabled(p, 0, 6);
        MnemoData second = enabled(p, 1, 12);
        MnemoData off = new MnemoData(p, 12);
        p.packs[2] = off; // owned but not chosen
        off.clear();
        off.paused = true;
        assertTrue(p.buildSession());
        // Ten new words a day, spread over the chosen packs in order.
        assertEquals(6, first.count);
        assertEquals(4, second.count);
        assertEquals(0, off.count);
        assertEquals(10, p.newCount);
        assertEquals(0, p.dueCount);
        assertEquals(8, p.remainingCount);
        int fromFirst = 0;
        for (int i = 0; i < 10; i++) if (p.sessionPackIndex[i] == 0) fromFirst++;
        assertEquals(6, fromFirst);
        // The same day brings no more new words: nothing is left to learn.
        for (int i = 0; i < 6; i++) p.advanceItem(0, i);
        for (int i = 0; i < 4; i++) p.advanceItem(1, i);
        assertFalse(p.buildSession());

        // More than 400 due words: the session keeps 400, the rest move to tomorrow.
        PlayerProfile q = profile();
        MnemoData big = enabled(q, 0, 500);
        for (int i = 0; i < 500; i++) {
            big.flags[i] = 2;
            // Dates 990 to 999 all lie before today, so all 500 are due.
            big.values[i] = (short) (990 + i % 10);
        }
        big.count = 500;
        q.lastSessionDay = 1000;
        assertTrue(q.buildSession());
        assertEquals(400, q.dueCount);
        int tomorrow = 0;
        for (int i = 0; i < 500; i++) if (big.values[i] == 1001) tomorrow++;
        // The 100 due words left out of the 400-word session are moved to day 1001.
        assertEquals(100, tomorrow);
    }

    @Test
    public void profileFileRoundTrip() {
        PlayerProfile p = profile();
        p.loadPack(1, 1);
        p.loadPack(2, 1);
        p.enablePack(0);
        // Slot 10 is enabled alongside slot 0 so the round trip covers two records.
        p.enablePack(10);
        p.packs[0].cleared = true;
        p.packs[10].cleared = true;
        p.packs[10].finished = true;
        p.packs[0].fill(5, 1000);
        p.advanceItem(0, 0);
        p.markItemLearned(0, 1);
        p.packs[10].fill(3, 999);
        p.lastSessionDay = 1000;
        p.sessionCount = 7;
        p.streak = 3;
        p.recordBestScore(5000, 4);
        p.recordBestScore(7000, 2);
        p.avatarState[0] = 5;
        p.avatarState[1] = 0xFF123456;
        p.saveProfile();

        PlayerProfile q = profile();
        q.loadPack(1, 1);
        q.loadPack(2, 1);
        q.enablePack(0); // pack 10 is not enabled this time: its record is skipped
        q.loadProfile();
        assertEquals(1000, q.lastSessionDay);
        assertEquals(7, q.sessionCount);
        assertEquals(3, q.streak);
        assertTrue(q.packs[0].cleared);
        assertEquals(5, q.packs[0].count);
        assertArrayEquals(p.packs[0].flags, q.packs[0].flags);
        assertArrayEquals(p.packs[0].values, q.packs[0].values);
        assertFalse(q.packs[10].cleared);
        assertEquals(0, q.packs[10].count);
        // The chunks after the skipped record are still read.
        assertArrayEquals(new int[] {7000, 5000, 0, 0, 0}, q.bestScores);
        assertArrayEquals(new int[] {2, 4, 0, 0, 0}, q.bestLevels);
        assertEquals(5, q.avatarState[0]);
        assertEquals(0xFF123456, q.avatarState[1]);

        PlayerProfile r = profile();
        r.loadPack(1, 1);
        r.loadPack(2, 1);
        r.enablePack(0);
        r.enablePack(10);
        r.loadProfile();
        assertTrue(r.packs[10].finished);
        assertEquals(3, r.packs[10].count);
    }

    @Test
    public void drawingsKeepTheirOwnSlots() throws Exception {
        PlayerProfile p = profile();
        p.loadPack(1, 1);
        // A drawing is 120 by 80 pixels, 9600 in all.
        int[] drawing = new int[120 * 80];
        drawing[0] = 0xFFFFFFFF;
        drawing[1] = 0xFFFF0000;
        drawing[2] = 0xFF00FF00;
        drawing[120 * 79 + 119] = 0xFFFFFFFF;
        System.arraycopy(drawing, 0, p.pixels, 0, drawing.length);
        p.encodeBitmap();
        // Two bits a pixel, first pixel in the high bits: 0xD8 is 11 01 10 00. Four pixels a byte
        // makes a 2400-byte slot.
        assertEquals((byte) 0xD8, p.packedPixels[0]); // white, red, green, none
        byte[] third = p.packedPixels.clone();
        MnemoSaver saver = new MnemoSaver(p, 0, 3);
        saver.start();
        saver.join();
        // A different fill makes slot 5 distinguishable from slot 3.
        Arrays.fill(p.packedPixels, (byte) 0x55);
        saver = new MnemoSaver(p, 0, 5);
        saver.start();
        saver.join();

        File file = new File(Environment.getExternalStorageDirectory(), "lingling/profile/mnemo0.raw");
        // The file holds all 12 slots of 2400 bytes, though only slots 3 and 5 were written.
        assertEquals(12 * 2400, file.length());
        byte[] slot = new byte[2400];
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek(3 * 2400);
            raf.readFully(slot);
            assertArrayEquals(third, slot);
            raf.seek(4 * 2400);
            raf.readFully(slot);
            // Slot 4, between the two written slots, stays all zero.
            assertArrayEquals(new byte[2400], slot);
        }

        p.startAsyncImport(0, 3);
        for (int i = 0; i < 200 && !p.resultReady; i++) Thread.sleep(10);
        assertTrue(p.resultReady);
        assertFalse("a drawing was found", p.loadFinished);
        // Both the packed and the decoded pixels come back as they were saved.
        assertArrayEquals(third, p.packedPixels);
        assertArrayEquals(drawing, p.pixels);

        p.startAsyncImport(7, 0); // no drawings for this pack yet
        for (int i = 0; i < 200 && !p.resultReady; i++) Thread.sleep(10);
        assertTrue(p.resultReady);
        assertTrue("nothing to show", p.loadFinished);
    }

    /** Every offered language has every text of the English file, and every pack the words of the English one. */
    @Test
    public void everyOfferedLanguageHasItsTextsAndTheWordsOfEveryPack() throws Exception {
        ResourceManager resources = activity.engine.resourceManager;
        java.lang.reflect.Field table = ResourceManager.class.getDeclaredField("stringTable");
        table.setAccessible(true);
        resources.loadStrings("en");
        java.util.Set<?> keys = new java.util.HashSet<>(((java.util.Map<?, ?>) table.get(resources)).keySet());
        // 229 texts in the English file; every translation must have exactly the same keys.
        assertEquals(229, keys.size());
        int[] english = new int[30];
        // Index i maps to group i / 10 + 1 and number i % 10 + 1, so 0 is pack 1-1 and 29 is pack
        // 3-10.
        for (int i = 0; i < 30; i++) english[i] = new LangPack(i / 10 + 1, i % 10 + 1, "en", activity.getAssets()).getWordCount();
        for (String code : activity.getGameConfig().getTranslationCodes()) {
            resources.loadStrings(code);
            assertEquals(code, keys, ((java.util.Map<?, ?>) table.get(resources)).keySet());
            for (int group = 1; group <= 3; group++)
                for (int n = 1; n <= 10; n++) {
                    int words = english[(group - 1) * 10 + n - 1];
                    LangPack pack = new LangPack(group, n, code, activity.getAssets());
                    // The message names the pack as group * 100 + number, for example 203.
                    assertEquals(code + " pack " + (group * 100 + n), words, pack.getWordCount());
                    // The last word, at index count - 1, must also be readable.
                    assertTrue(code + " pack " + (group * 100 + n), words > 0 && pack.getWord(words - 1) != null);
                }
        }
    }
}
