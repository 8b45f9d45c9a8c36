/*
 * Checks the store side of pack ownership on Robolectric. It covers the SKU and file names built
 * from a group and pack number, the pack index read back from a SKU, which of the 30 packs a
 * profile owns after the store's inventory is queried, and when bundles stop being offered. It
 * also covers which store offer the splash and lesson-end screens open, and PackedAssets reading a
 * real pack archive. Purchases go through BillingHelper.recordPurchase and reach the profile only
 * after queryInventory and an idle main looper.
 */
package com.belvitia.lingling.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.os.Looper;

import com.belvitia.lingling.billing.BillingHelper;
import com.belvitia.lingling.english.ActivityEnglish;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Random;
import java.util.zip.ZipOutputStream;

/**
 * The rules the pack jobs rest on: store SKUs, the ownership rebuilt from the store's inventory,
 * the reader of downloaded pack archives and the "bundle bought" thresholds.
 */
@RunWith(RobolectricTestRunner.class)
public class PacksRulesTest {

    /** The activity with its billing set up, and a profile of all 30 packs read from the assets. */
    private static PlayerProfile profile(LingLingActivity activity) {
        // Idling the main looper first runs the billing work the activity's setup queued, so the
        // inventory is in place before ownership is read.
        shadowOf(Looper.getMainLooper()).idle();
        PlayerProfile profile = new PlayerProfile(activity, "pl", "profile", activity.getGameConfig());
        profile.language = "pl";
        // Packs land at index (group - 1) * 10 + n - 1, so group 3 pack 10 is index 29.
        for (int group = 1; group <= 3; group++)
            for (int n = 1; n <= 10; n++) profile.loadPack(group, n);
        return profile;
    }

    private static String owned(PlayerProfile profile) {
        StringBuilder s = new StringBuilder();
        // The paused flag is printed as ownership, 'o' when set, and each character's position is
        // the pack index.
        for (int i = 0; i < 30; i++) s.append(profile.packs[i].paused ? 'o' : '-');
        return s.toString();
    }

    /** Asks the store stand-in again, as the activity does after a bundle purchase. */
    private static void queryInventory(LingLingActivity activity) {
        // Idling the main looper after the query lets its result reach the activity before the
        // next check.
        activity.billingHelper.queryInventory(activity.inventoryListener);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void skusAndTheirPackIndexes() {
        // The id is the group followed by a two-digit pack number: group 2 pack 5 gives 205, and
        // group 3 pack 10 gives 310.
        assertEquals("dlc_pack_205", PlayerProfile.buildPackId(2, 5));
        assertEquals("dlc_pack_310", PlayerProfile.buildPackId(3, 10));
        assertEquals("dlc.pack.basic.3.en", PlayerProfile.buildDlcPackName(1, 3, "en"));
        assertEquals("dlc.pack.advanced.10.en", PlayerProfile.buildDlcPackName(2, 10, "en"));
        assertEquals("dlc.pack.expert.1.en", PlayerProfile.buildDlcPackName(3, 1, "en"));
        assertEquals("dlc.pack.unknown.1.en", PlayerProfile.buildDlcPackName(7, 1, "en"));

        LingLingActivity activity = Robolectric.buildActivity(ActivityEnglish.class).setup().get();
        // The index is (group - 1) * 10 + pack - 1: advanced is group 2, so advanced.3 is 10 + 2 =
        // 12, and expert.10 is 20 + 9 = 29.
        assertEquals(0, activity.indexOfCode("dlc.pack.basic.1.en"));
        assertEquals(12, activity.indexOfCode("dlc.pack.advanced.3.en"));
        assertEquals(29, activity.indexOfCode("dlc.pack.expert.10.en"));
        // Bundles and other languages' packs are no single pack: the activity asks the store again.
        assertEquals(-1, activity.indexOfCode("dlc.pack.basic.all.en"));
        assertEquals(-1, activity.indexOfCode("dlc.pack.all3.en"));
        assertEquals(-1, activity.indexOfCode("dlc.pack.basic.1.pl"));
    }

    @Test
    public void ownershipFollowsTheInventory() {
        LingLingActivity activity = Robolectric.buildActivity(ActivityEnglish.class).setup().get();
        PlayerProfile profile = profile(activity);
        assertNotNull("billing set up with an empty inventory", activity.pendingBilling);
        profile.unlockPurchasedPacks();
        assertEquals("the first pack of each group is free", "o---------o---------o---------", owned(profile));

        // Advanced pack 4 is index 13; the Polish basic pack 2 belongs to another language and
        // leaves index 1 unowned.
        BillingHelper.recordPurchase(activity, "dlc.pack.advanced.4.en");
        BillingHelper.recordPurchase(activity, "dlc.pack.basic.2.pl");
        queryInventory(activity);
        profile.unlockPurchasedPacks();
        assertEquals("o---------o--o------o---------", owned(profile));

        // The expert bundle owns indexes 20 to 29.
        BillingHelper.recordPurchase(activity, "dlc.pack.expert.all.en");
        queryInventory(activity);
        profile.unlockPurchasedPacks();
        assertEquals("o---------o--o------oooooooooo", owned(profile));

        BillingHelper.recordPurchase(activity, "dlc.pack.all3.en");
        queryInventory(activity);
        profile.unlockPurchasedPacks();
        assertEquals("oooooooooooooooooooooooooooooo", owned(profile));
    }

    @Test
    public void bundlesCountAsBoughtFromTwoOwnedPacksOfAGroupAndTenOfAll() {
        LingLingActivity activity = Robolectric.buildActivity(ActivityEnglish.class).setup().get();
        PlayerProfile profile = profile(activity);
        profile.unlockPurchasedPacks();
        // The free first packs do not count: every bundle is still offered.
        assertTrue(profile.needsMorePacks());
        assertTrue(profile.hasFewRemainingBasic());
        assertTrue(profile.hasFewRemainingAdvanced());
        assertTrue(profile.hasFewRemainingExpert());

        // Index 3 is a paid basic pack, and one is not enough to count the basic bundle as bought.
        profile.enablePack(3);
        assertTrue("one paid basic pack", profile.hasFewRemainingBasic());
        profile.enablePack(9);
        assertFalse("two paid basic packs", profile.hasFewRemainingBasic());
        assertTrue(profile.hasFewRemainingAdvanced());

        // Indexes 11 to 17 add seven paid advanced packs to the two basic ones, nine in all; index
        // 18 makes the tenth.
        for (int i = 11; i < 18; i++) profile.enablePack(i);
        assertTrue("nine paid packs in all", profile.needsMorePacks());
        profile.enablePack(18);
        assertFalse("ten paid packs in all", profile.needsMorePacks());
        // No expert pack is owned yet, so the expert bundle is still offered.
        assertTrue(profile.hasFewRemainingExpert());
    }

    @Test
    public void theStoreOffersTheFirstGroupStillShortOfPacksAtTheSplashAndTheLessonEnd() throws Exception {
        // The title screen starts its music: every sound opens as a one-second clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        LingLingActivity activity = Robolectric.buildActivity(ActivityEnglish.class).setup().get();
        GameEngine engine = activity.engine;
        // Waits up to 15 s (600 x 25 ms) for the asset loader thread to finish before any scene is
        // driven.
        for (int i = 0; i < 600 && engine.assetLoader.isAlive(); i++) Thread.sleep(25);
        // These two generators fix the splash's coin toss: heads returns true from nextBoolean and
        // tails returns false.
        Random heads = new Random() {
            @Override
            public boolean nextBoolean() {
                return true;
            }
        };
        Random tails = new Random() {
            @Override
            public boolean nextBoolean() {
                return false;
            }
        };
        // Paid bundles owned (basic, advanced, expert) -> the offer (packIndex) at the splash and at
        // the lesson end, -1 for none; with only the free packs (level 3) the splash offers nothing.
        boolean[][] owned = { {}, { false, true, true }, { true, false, true }, { true, true, false }, { true, true, true } };
        // Row 0 is the splash and row 1 the lesson end, and column c is case c of owned. A group
        // left unbought in cases 1 to 3 is offered as pack index 1 to 3, and with nothing bought
        // the lesson end offers 0.
        int[][] offer = { { -1, 1, 2, 3, -1 }, { 0, 1, 2, 3, -1 } };
        // Holding the engine's syncLock keeps any other holder of that lock waiting while the test
        // swaps profiles and scenes.
        synchronized (engine.syncLock) {
            for (int c = 0; c < owned.length; c++) {
                PlayerProfile profile = profile(activity);
                profile.unlockPurchasedPacks();
                for (int g = 0; g < owned[c].length; g++)
                    for (int i = 1; i < 10 && owned[c][g]; i++) profile.enablePack(g * 10 + i);
                engine.gameState = profile;
                for (int at = 0; at < 2; at++) {
                    // packIndex is reset each round so that a step opening no store leaves -1.
                    engine.packStoreScreen.packIndex = -1;
                    engine.pushScene(engine.optionsScreen);
                    if (at == 0) {
                        engine.random = heads;
                        engine.pushScene(engine.splashScreen);
                        // One 25 ms update lets the splash decide, with the heads generator in
                        // place.
                        engine.splashScreen.update(0.025f, false);
                    } else {
                        // The lesson end is entered through the offer screen's slide transition,
                        // after setCounts(1, 12).
                        engine.packOfferScreen.setCounts(1, 12);
                        new SlideTransition(engine.packOfferScreen).enter(null);
                    }
                    String where = "case " + c + (at == 0 ? " at the splash" : " at the lesson end");
                    // With no offer the title screen is current; any offer opens the store screen
                    // with that pack index.
                    assertEquals(where, offer[at][c] < 0 ? engine.titleScreen : engine.packStoreScreen, engine.currentScene);
                    assertEquals(where, offer[at][c], engine.packStoreScreen.packIndex);
                }
            }
            // The splash offers only past level 3 (a bought pack) and on heads; a pending pack prompt leads to the pack manager.
            engine.gameState = profile(activity);
            engine.gameState.unlockPurchasedPacks();
            // Pack 1 is a paid basic pack, so this profile is past the free packs, yet with tails
            // the splash still goes to the title screen.
            engine.gameState.enablePack(1);
            engine.random = tails;
            engine.pushScene(engine.splashScreen);
            engine.splashScreen.update(0.025f, false);
            assertEquals(engine.titleScreen, engine.currentScene);
            engine.packOfferScreen.setCounts(1, 12);
            // With a pack prompt pending, the same lesson-end entry leads to the language pack
            // screen instead of the store.
            engine.packOfferScreen.showPackPrompt();
            new SlideTransition(engine.packOfferScreen).enter(null);
            assertEquals(engine.languagePackScreen, engine.currentScene);
        }
    }

    @Test
    public void packedAssetsReadStoredEntriesAndRefuseTheRest() throws Exception {
        File zip = new File("stubs/dlc/english/dlc_pack_205.zip");
        PackedAssets packed = new PackedAssets();
        packed.load(zip.getPath());
        // Pack 205 holds the group's words 49 to 60: four packs of 12 words come before it.
        byte[] first = read(packed.open("sound/level2/121100049.ogg"));
        // The first four bytes reading OggS show that the stored data offset lands at the start of
        // the sound file.
        assertEquals("OggS", new String(first, 0, 4, "US-ASCII"));
        // The reference bytes come from java.util.zip, which reads the archive on its own.
        assertArrayEquals(first, entry(zip, "sound/level2/121100049.ogg"));
        AssetFileDescriptor fd = packed.openFd("sound/level2/121100060.ogg");
        assertNotNull(fd);
        assertEquals(entry(zip, "sound/level2/121100060.ogg").length, fd.getLength());
        // The descriptor is over the whole archive file; the entry is the range starting at
        // getStartOffset with length getLength.
        byte[] viaFd = new byte[(int) fd.getLength()];
        try (FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
            in.getChannel().position(fd.getStartOffset());
            assertEquals(viaFd.length, in.read(viaFd));
        }
        assertArrayEquals(entry(zip, "sound/level2/121100060.ogg"), viaFd);
        fd.close();
        // 061 lies past the pack's last word, 060, so no loaded archive holds it.
        assertNull(packed.openFd("sound/level2/121100061.ogg"));
        try {
            // 048 is the last word of the pack before, so open throws FileNotFoundException.
            packed.open("sound/level2/121100048.ogg");
            fail("an entry of another pack");
        } catch (FileNotFoundException expected) {
        }

        // A deflated entry is listed but cannot be opened.
        File deflated = File.createTempFile("deflated", ".zip");
        // ZipOutputStream deflates entries by default, so this archive holds one compressed entry.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(deflated))) {
            out.putNextEntry(new java.util.zip.ZipEntry("sound/level3/131100013.ogg"));
            out.write(first);
            out.closeEntry();
        }
        // Loading adds the deflated entry to the same map, and openFd gives null for it.
        packed.load(deflated.getPath());
        assertNull(packed.openFd("sound/level3/131100013.ogg"));
        // FileNotFoundException is an IOException, so it is caught first: a missing entry must
        // fail the test, and only the compressed-entry error may pass.
        try {
            packed.open("sound/level3/131100013.ogg");
            fail("a compressed entry");
        } catch (FileNotFoundException e) {
            fail("the entry is listed");
        } catch (IOException expected) {
        }
        // A file that is no zip, such as a cut-off download, is refused.
        File broken = File.createTempFile("broken", ".zip");
        // Only the first 3000 bytes of the real archive are written, so its end is cut off.
        Files.write(broken.toPath(), java.util.Arrays.copyOf(Files.readAllBytes(zip.toPath()), 3000));
        try {
            packed.load(broken.getPath());
            fail("a cut-off archive");
        } catch (IOException expected) {
        }
        // The failed load leaves the entries of earlier archives in place.
        assertNotNull("earlier archives stay loaded", packed.openFd("sound/level2/121100049.ogg"));
    }

    private static byte[] read(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until read returns -1 or 0, collecting every chunk.
        for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The entry's bytes as java.util.zip reads them. */
    private static byte[] entry(File zip, String name) throws IOException {
        try (java.util.zip.ZipFile file = new java.util.zip.ZipFile(zip)) {
            return read(file.getInputStream(file.getEntry(name)));
        }
    }
}
