/*
 * Checks three parts of the game on Robolectric. The first is the achievement tiers reached from
 * score, learning, purchase, egg and avatar events, with the multiplier and unlocks they grant and
 * their stored counts. The second is the reader of .ava animation files, fed from an in-memory
 * stream, and the poses sampled from it. The third is the byte layout of the avatar chunk in the
 * profile file and how it is read back.
 */
package com.belvitia.lingling.core;

import static org.junit.Assert.*;

import com.belvitia.lingling.english.ActivityEnglish;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

/** Tier thresholds, rewards and storage of the achievements that need no word count. */
@RunWith(RobolectricTestRunner.class)
public class AchievementsAvatarRulesTest {

    @Test
    public void tiersRiseAtTheirThresholdsAndRewardsUnlock() {
        AchievementManager m = new AchievementManager(null, RuntimeEnvironment.getApplication(), null);
        // 9999 stays below the first score threshold, so test.score keeps tier 0.
        m.onScore(9999);
        assertEquals(0, m.achievements[0].currentFrame);
        assertEquals(1, m.achievements[3].currentFrame); // test.play: any test
        m.onScore(200000);
        assertEquals(2, m.achievements[0].currentFrame);
        m.onScore(10); // tiers never go back
        assertEquals(2, m.achievements[0].currentFrame);
        m.onLearnProgress(10, 5); // learn.days, learn.packs
        assertEquals(2, m.achievements[10].currentFrame);
        assertEquals(2, m.achievements[11].currentFrame);
        m.onPacksBought(27); // pack.buy
        assertEquals(4, m.achievements[12].currentFrame);
        m.onEggFound(0);
        m.onEggFound(0);
        m.onEggFound(5);
        m.onEggFound(7);
        assertEquals(2, m.achievements[14].currentFrame); // 3 distinct eggs
        m.onAvatarSaved();
        assertEquals(1, m.achievements[13].currentFrame);

        // Multiplier rewards reached: pack.buy tiers 1 and 4 (20 + 60), find.eastereggs tier 2 (10).
        assertEquals(1f + (20 + 60 + 10) / 100f, m.getMultiplier(), 1e-4f);
        // The mark methods set true at the indexes that the reached rewards unlock; the arrays
        // only need to reach those indexes.
        boolean[] levels = new boolean[30];
        m.markUnlockedAvatars(levels);
        assertTrue(levels[11]); // pack.buy tier 3 (type 2, avatar)
        boolean[] packs = new boolean[30];
        m.markUnlockedBackgrounds(packs);
        assertTrue(packs[15]); // make.avatar
        assertTrue(packs[19]); // test.play
        assertTrue(packs[4]); // learn.packs tier 2
        assertTrue(packs[25]); // pack.buy tier 2
        assertTrue(packs[28]); // learn.days tier 2
        boolean[] a = new boolean[40], b = new boolean[40], c = new boolean[40], e = new boolean[40];
        m.markUnlockedItems(a, b, c, e);
        // As the four codes below show, the top byte of an item code picks the array (2 the
        // fourth, 3 the third, 4 the second) and the low bits pick the index.
        assertTrue(e[3]); // test.score tier 1: 0x2000003
        assertTrue(c[4]); // learn.days tier 1: 0x3000004
        assertTrue(b[5]); // learn.packs tier 1: 0x4000005
        assertTrue(b[8]); // find.eastereggs tier 1: 0x4000008

        // The counts come back from "lingling.achievements".
        AchievementManager again = new AchievementManager(null, RuntimeEnvironment.getApplication(), null);
        // A fresh manager gets each count from SharedPreferences, keyed by achievement name,
        // through setFrame.
        for (int i = 0; i < m.achievements.length; i++)
            again.achievements[i].setFrame(RuntimeEnvironment.getApplication()
                    .getSharedPreferences("lingling.achievements", 0).getInt(m.achievements[i].name, 0));
        assertEquals(2, again.achievements[0].currentFrame);
        assertEquals(4, again.achievements[12].currentFrame);
        assertEquals(2, again.achievements[14].currentFrame);
    }

    /** The .ava reader: block ids to curves, unknown blocks skipped, duration, sampling, bad files refused. */
    @Test
    public void avaReaderFillsTheCurvesItNames() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream f = new DataOutputStream(bytes);
        // After the two bytes Aa, each block holds an id byte, a sample kind, a two-byte
        // big-endian count and the samples: shorts for kind 2, bytes for kind 1.
        f.writeBytes("Aa");
        f.write(new byte[] {0x00, 2, 0, 3}); // torso x: 0, 10, -10
        f.writeShort(0);
        // Shorts are in sixteenths, so 160 is read as 10.
        f.writeShort(160);
        f.writeShort(-160);
        f.write(new byte[] {0x70, 2, 0, 1, 0, 9}); // an unknown id is read past
        f.write(new byte[] {0x07, 2, 0, 1, 0x06, 0x48}); // head rotation 1608/1024 rad
        f.write(new byte[] {0x29, 1, 0, 2, 0, 64}); // armTiltL 0 -> 1
        f.write(new byte[] {0x2B, 1, 0, 45}); // blink, 45 frames long
        // Blink's 45 zero samples make the clip 45 frames long, 1.5 s at 30 frames a second.
        f.write(new byte[45]);
        final byte[] good = bytes.toByteArray();
        // The resource manager is overridden so only the two names here yield data; any other name
        // returns null, as a missing file would.
        AnimManager m = new AnimManager(new ResourceManager(RuntimeEnvironment.getApplication().getAssets()) {
            @Override
            public InputStream openStream(String name) {
                if (name.equals("anim/good.ava")) return new ByteArrayInputStream(good);
                return name.equals("anim/bad.ava") ? new ByteArrayInputStream(new byte[] {'A', 'b', 0x2D, 1, 0, 1, 0}) : null;
            }
        });
        m.loadAnim(2, "good");
        m.loadAnim(2, "bad");
        m.loadAnim(2, "none");
        m.loadAnim(7, "good");
        assertNull(m.getAnim(2, "bad"));
        assertNull(m.getAnim(2, "none"));
        assertNull(m.getAnim(7, "good"));
        AnimData a = m.getAnim(2, "good");
        // With a single clip in slot 2, the random pick can only return it.
        assertSame(a, m.pickRandomAnim(2));
        assertEquals(45, a.frameCount);
        assertEquals(1.5f, a.duration, 1e-5f);
        AnimFrame p = new AnimFrame();
        // Half a frame in, at 0.5/30 s, each curve is halfway between its first two samples: torso
        // x from 0 to 10 gives 5, and armTiltL from 0 to 1 gives 0.5. The rotation block's
        // 1608/1024 rad, about 1.5703, is asserted in degrees as about 90.
        m.evaluatePose(p, a, 0.5f / 30);
        assertEquals(5f, p.headX, 1e-3f);
        assertEquals("default torso height", -50f, p.headY, 1e-3f);
        assertEquals("default head height", -150f, p.bodyY, 1e-3f);
        assertEquals(90f, p.bodyRotation, 0.1f);
        assertEquals(0.5f, p.armTiltL, 1e-3f);
        assertEquals(0f, p.armLower, 1e-3f);
        m.evaluatePose(p, a, 10f); // past the end: the last samples hold
        assertEquals(-10f, p.headX, 1e-3f);
        assertEquals(1f, p.armTiltL, 1e-3f);
        // A negative time clamps to the first samples.
        m.evaluatePose(p, a, -1f);
        assertEquals(0f, p.headX, 1e-3f);
    }

    /** The avatar's save layout: chunk 3 of profile0.ll, 32 pairs of (value byte, tint RGB), read back with alpha 255. */
    @Test
    public void avatarChoiceIsStoredAsProfileChunkThree() throws Exception {
        LingLingActivity activity = Robolectric.buildActivity(ActivityEnglish.class).setup().get();
        PlayerProfile profile = new PlayerProfile(activity, "pl", "profile", activity.getGameConfig());
        // Even indexes hold the value byte and odd ones the tint. Index 2's 300 keeps only its low
        // byte, 300 - 256 = 44, and index 3's alpha 0x80 is dropped and read back as 0xff.
        profile.avatarState[0] = 5;
        profile.avatarState[1] = 0xff123456;
        profile.avatarState[2] = 300;
        profile.avatarState[3] = 0x80abcdef;
        profile.saveProfile();
        byte[] file = Files.readAllBytes(activity.getFileStreamPath("profile0.ll").toPath());
        assertEquals(0x03, file[11]); // after the mark and the 9-byte header chunk
        assertArrayEquals(new byte[] {5, 0x12, 0x34, 0x56, 44, (byte) 0xab, (byte) 0xcd, (byte) 0xef, 0, (byte) 0xff, (byte) 0xff, (byte) 0xff},
                Arrays.copyOfRange(file, 12, 24));
        // Chunk 3 is its id byte plus 32 pairs of 4 bytes, so chunk 4's id sits at 12 + 128.
        assertEquals(0x04, file[12 + 32 * 4]); // the best scores follow
        PlayerProfile again = new PlayerProfile(activity, "pl", "profile", activity.getGameConfig());
        again.loadProfile();
        assertEquals(5, again.avatarState[0]);
        assertEquals(0xff123456, again.avatarState[1]);
        assertEquals(44, again.avatarState[2]);
        assertEquals(0xffabcdef, again.avatarState[3]);
        // Tints never set come back as -1: index 5 is written as ff ff ff and index 63 is read as
        // -1.
        assertEquals(-1, again.avatarState[63]);
    }
}
