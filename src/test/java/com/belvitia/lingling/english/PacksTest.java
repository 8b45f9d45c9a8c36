/*
 * Drives the app on a Robolectric device through the language pack jobs: choosing, pausing and
 * sizing packs in the pack manager, buying single packs and bundles, and downloading bought packs.
 * Each test starts a Device, walks it to the main menu with startToMenu, and opens the pack
 * manager through settings with openPacks. Taps land on scene nodes by converting their scene
 * positions into screen pixels. Downloads go through a DownloadManager shadow whose cursors are
 * recorded, and serve plays the device's part of each request. Closing one Device and starting
 * another acts as a restart, so what the app saved is read again by the next start.
 */
package com.belvitia.lingling.english;

import static com.belvitia.lingling.english.Device.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.belvitia.lingling.billing.BillingHelper;
import com.belvitia.lingling.core.Button;
import com.belvitia.lingling.core.GameEngine;
import com.belvitia.lingling.core.Label;
import com.belvitia.lingling.core.PlayerProfile;
import com.belvitia.lingling.core.RootNode;
import com.belvitia.lingling.core.SceneNode;
import com.belvitia.lingling.core.SliderThumb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The pack jobs on the device: the pack manager, buying packs through the billing stand-in and
 * downloading bought packs from the server stand-in's files (stubs/dlc) through the real
 * DownloadManager path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = PacksTest.DeviceDownloads.class)
public class PacksTest {

    /**
     * The device's download service as Robolectric records it; its cursor answers isNull and
     * getInt as the device's does (Robolectric's throws, and reads only the status as an int).
     */
    @Implements(DownloadManager.class)
    public static class DeviceDownloads extends ShadowDownloadManager {
        /** Every cursor handed out, to check that the app closes them. */
        static final List<Cursor> handedOut = Collections.synchronizedList(new ArrayList<>());

        /**
         * Wraps each cursor that Robolectric's query returns. Then records the wrapper in
         * handedOut, so a test can later check that every status query was closed.
         */
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            Cursor cursor = new CursorWrapper(super.query(query)) {
                @Override
                public boolean isNull(int column) {
                    // Always reports a value, so the app never takes a column as empty, whatever
                    // Robolectric's cursor holds.
                    return false;
                }

                @Override
                public int getInt(int column) {
                    // The status column passes straight through. Any other column is read with
                    // getLong and narrowed to int. For example, a bytes-so-far of 400 comes back
                    // as 400 rather than throwing.
                    return column == getColumnIndex(DownloadManager.COLUMN_STATUS) ? super.getInt(column) : (int) getLong(column);
                }
            };
            handedOut.add(cursor);
            return cursor;
        }
    }

    // ---- the device and the screens ----

    /** Starts the app to its main menu; the first start of a test answers the language picker. */
    private static Device startToMenu(boolean first) {
        Device d = Device.start();
        GameEngine e = d.engine();
        // Only the first start of a test sees the language picker; later starts reuse the choice
        // saved by the first.
        if (first) d.pickLanguage(StartTest.POLISH);
        // Either screen can come first after the splash, so both end the wait. The 60000 limit
        // covers the whole start.
        d.runUntil("the main menu or the store's offer", () -> e.currentScene != null
                && (e.currentScene == e.titleScreen || e.currentScene == e.packStoreScreen), 60000);
        if (e.currentScene == e.packStoreScreen) {
            // Past the free packs the splash may offer the store first: "no thanks".
            d.untilSettled(e.packStoreScreen);
            // Declining the offer leads on to the main menu, which the next wait requires.
            tapNode(d, field(e.packStoreScreen, "noThanksButton"));
        }
        d.runUntil("the main menu", () -> e.currentScene == e.titleScreen, 60000);
        // The profile loads once billing is set up; an achievement earned on the way (such as for
        // bought packs) shows over the menu after that and is watched to its end.
        d.untilMenuTakesTaps();
        // The returned device is on the title screen and takes taps. Each helper below expects to
        // start from there or from the pack manager.
        return d;
    }

    private static void tapNode(Device d, SceneNode node) {
        // Converts scene coordinates to screen pixels by removing the screen rectangle's offset
        // and dividing by the scale. For example, a node at x 500 with left 100 and scale 2 is
        // tapped at pixel 200.
        GameEngine e = d.engine();
        d.tap((int) ((node.absolutePosition.x - e.getScreenRect().left) / e.getScale()),
                (int) ((node.absolutePosition.y - e.getScreenRect().top) / e.getScale()));
    }

    private static void waitFor(Device d, RootNode scene) {
        GameEngine e = d.engine();
        // Fails after 5000 ms if the scene never becomes current. The extra 600 ms lets the new
        // scene settle before the next tap.
        d.runUntil("scene " + scene.getClass().getSimpleName(), () -> e.currentScene == scene, 5000);
        d.run(600);
    }

    /** Main menu, settings, "language packs"; the packs tutorial first when it shows. */
    private static void openPacks(Device d, boolean tutorialExpected) {
        GameEngine e = d.engine();
        tapNode(d, field(e.titleScreen, "settingsButton"));
        waitFor(d, e.optionsScreen);
        tapNode(d, field(e.optionsScreen, "langPackButton"));
        // The first visit goes to the tutorial instead of the manager, so the wait accepts both.
        // The assertSame then checks which one came.
        d.runUntil("the pack manager or its tutorial",
                () -> e.currentScene == e.languagePackScreen || e.currentScene == e.packsTutorial, 5000);
        assertSame("the packs tutorial shows before the first visit only",
                tutorialExpected ? e.packsTutorial : e.languagePackScreen, e.currentScene);
        if (tutorialExpected) {
            d.run(600);
            Button next = field(e.packsTutorial, "rightButton");
            // Taps the tutorial's right button at most 12 times, stopping as soon as the scene
            // changes. If the tutorial is still showing after that, the waitFor below fails.
            for (int step = 0; step < 12 && e.currentScene == e.packsTutorial; step++) {
                tapNode(d, next);
                d.run(400);
            }
        }
        waitFor(d, e.languagePackScreen);
    }

    /** Drags the pack list slowly, as a finger does, until the node sits mid-screen. */
    private static void scrollTo(Device d, SceneNode node) {
        GameEngine e = d.engine();
        // At most 8 drags, stopping once the node is within 150 px of y 240. For example, a node
        // at y 700 gives a delta of 240 - 700 = -460, which is clamped to -300.
        for (int tries = 0; tries < 8 && Math.abs(node.absolutePosition.y - 240) > 150; tries++) {
            int delta = Math.max(-300, Math.min(300, 240 - node.absolutePosition.y));
            // An upward drag starts at 400 and a downward one at 80. With the ±300 clamp, both
            // stay inside the 480-pixel-high screen: 400 - 300 = 100 and 80 + 300 = 380.
            int y = delta < 0 ? 400 : 80;
            d.touch(android.view.MotionEvent.ACTION_DOWN, 60, y);
            d.run(50);
            // Ten moves of a tenth of the delta each, 25 ms apart. With delta -300 the finger goes
            // 370, 340, … 100.
            for (int i = 1; i <= 10; i++) {
                d.touch(android.view.MotionEvent.ACTION_MOVE, 60, y + delta * i / 10);
                d.run(25);
            }
            // Holds the finger still at the end before lifting it, as a slow drag does. The 400 ms
            // after the lift lets the list come to rest before the position is read again.
            d.run(200);
            d.touch(android.view.MotionEvent.ACTION_UP, 60, y + delta);
            d.run(400);
        }
    }

    private static Button packButton(Device d, int pack) {
        Button[] buttons = field(d.engine().languagePackScreen, "learnButtons");
        // Pack numbers run 0 to 29 in these tests and index the screen's learnButtons array
        // directly.
        return buttons[pack];
    }

    private static void tapPack(Device d, int pack) {
        Button button = packButton(d, pack);
        scrollTo(d, button);
        d.run(300);
        tapNode(d, button);
        d.run(300);
    }

    private static String status(Device d, int pack) {
        Label[] labels = field(d.engine().languagePackScreen, "statusLabels");
        return labels[pack].text;
    }

    private static String image(Device d, int pack) {
        // Compares the button's current image by identity with each sprite, and answers "?" when
        // none of the four match.
        return packButton(d, pack).normalImage == d.engine().resourceManager.getSprite("menu/btn_learn") ? "learn"
                : packButton(d, pack).normalImage == d.engine().resourceManager.getSprite("menu/btn_learn_start") ? "selected"
                : packButton(d, pack).normalImage == d.engine().resourceManager.getSprite("menu/btn_learn_pause") ? "paused"
                : packButton(d, pack).normalImage == d.engine().resourceManager.getSprite("menu/btn_download") ? "download" : "?";
    }

    private static void menuKey(Device d) {
        // The menu key goes straight to the activity. The test then expects to be back on the
        // title screen within waitFor's limit.
        d.activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        waitFor(d, d.engine().titleScreen);
    }

    /** Learn on the main menu; returns the lesson's words per pack. */
    private static Map<Integer, Integer> learn(Device d) {
        GameEngine e = d.engine();
        tapNode(d, field(e.titleScreen, "menuOne"));
        // Reads the profile as soon as the lesson or its tutorial shows; the session's words are
        // already chosen by then.
        d.runUntil("the lesson", () -> e.currentScene == e.learnScreen || e.currentScene == e.learnTutorial, 5000);
        PlayerProfile p = e.gameState;
        Map<Integer, Integer> words = new TreeMap<>();
        // Counts the pack index of each of the first newCount + dueCount session words. The
        // TreeMap sorts by pack, so 12 words from pack 0 and 3 from pack 10 print as {0=12, 10=3}.
        for (int i = 0; i < p.newCount + p.dueCount; i++) words.merge((int) p.sessionPackIndex[i], 1, Integer::sum);
        return words;
    }

    // ---- the device's download service ----

    private static ShadowDownloadManager downloads(Device d) {
        // Through DeviceDownloads, every download request the app makes is recorded and can be
        // looked up by id.
        return shadowOf((DownloadManager) d.activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** The device's part of one request: fetch its URI from the server stand-in, write its destination, report. */
    private static void serve(Device d, long id, int status) throws Exception {
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads(d).getRequest(id));
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            // The URI's path is looked up under the stubs folder. A request for
            // /dlc/english/dlc_pack_102.zip reads stubs/dlc/english/dlc_pack_102.zip.
            File source = new File("stubs" + request.getUri().getPath());
            // The request's destination is the app's external files folder, which on the device is
            // <external storage>/Android/data/<package>/files; Robolectric puts the two apart.
            File target = new File(downloadDir(d), new File(request.getDestination().getPath()).getName());
            // Files.copy throws if the target already exists, so each request can be served once
            // only.
            Files.copy(source.toPath(), target.toPath());
            request.setTotalSize(source.length());
            // Setting both sizes to the file length makes the request read as fully done once its
            // status is set.
            request.setBytesSoFar(source.length());
        }
        request.setStatus(status);
        // The broadcast carries the request id, as the device's download-complete broadcast does.
        // Idling the main looper runs the app's receiver before the engine is advanced.
        d.activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        d.run(200);
    }

    /** The download id the app keeps for a pack's slot. */
    private static long idOf(Device d, int pack) {
        // Answers -1 when no id is saved for the slot, which is also what the failed-download test
        // expects after a failure.
        return d.activity.getSharedPreferences("DownloadIdsSave", Context.MODE_PRIVATE).getLong("id" + pack, -1);
    }

    private static String downloadDir(Device d) {
        return d.activity.getExternalDataDir();
    }

    // ---- the jobs ----

    /** The profile reads the device's clock (System.currentTimeMillis), which is Robolectric's once instrumented. */
    @Test
    @Config(instrumentedPackages = "com.belvitia.lingling.core.PlayerProfile")
    public void packManagerSelectsPausesAndSetsTheNextSessions() throws Exception {
        // Sets Robolectric's clock to the host's current time, so the profile's idea of today
        // starts there.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the device's clock shows today
        Device d = startToMenu(true);
        GameEngine e = d.engine();
        openPacks(d, true);
        assertTrue(e.gameState.helpShownPacks);
        d.screenshot("packs_manager");
        // States: the free first packs are owned and ready, the others are offered for sale.
        assertEquals("learn", image(d, 0));
        // The free first pack starts with 12 words in its status label.
        assertTrue(status(d, 0), status(d, 0).startsWith("12 "));
        assertEquals("download", image(d, 1));
        assertEquals(0xffffbbbb, packButton(d, 1).normalFrame);

        tapPack(d, 0);
        // Packs 0 and 10 are both selected, and a lesson takes their words in pack order.
        tapPack(d, 10);
        assertEquals("selected", image(d, 0));
        assertEquals("selected", image(d, 10));
        SliderThumb slider = field(e.languagePackScreen, "slider");
        scrollTo(d, slider);
        // A tap a sixth of the way along the slider sets 15 new words a day; a tap 2 px from its
        // right end later sets 40.
        d.tap((int) (slider.bounds.left + slider.bounds.width() / 6f), slider.absolutePosition.y);
        assertEquals(15, e.gameState.newWordsCount);
        Label count = field(e.languagePackScreen, "countLabel");
        assertTrue(count.text, count.text.endsWith(": 15"));

        // Reschedule repeats asks first.
        Button reschedule = field(e.languagePackScreen, "rescheduleButton");
        tapNode(d, reschedule);
        AlertDialog confirm = d.dialog();
        assertNotNull("a confirm dialog", confirm);
        // Confirms the dialog, then idles the main looper so the click's handler runs before the
        // engine is advanced.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        d.run(300);

        menuKey(d);
        Map<Integer, Integer> first = learn(d);
        // 15 new words: all 12 from pack 0 and the first 3 from pack 10.
        assertEquals("15 new words from the selected packs, in order", "{0=12, 10=3}", first.toString());
        int firstDay = e.gameState.today;
        d.close();

        // The next day: no tutorial, the settings and the selection are kept.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
        d = startToMenu(false);
        e = d.engine();
        openPacks(d, false);
        assertEquals(15, e.gameState.newWordsCount);
        // Pack 10 shows 3 of its 12 words taken from yesterday's lesson.
        assertTrue(status(d, 10), status(d, 10).startsWith("3 / 12 "));
        tapPack(d, 10);
        assertEquals("a selected pack with words pauses", "paused", image(d, 10));
        // Tapping a selected pack that already has words taken sets both finished and paused.
        assertTrue(e.gameState.packs[10].finished);
        assertTrue("pausing keeps the pack owned", e.gameState.packs[10].paused);
        tapPack(d, 20);
        assertEquals("selected", image(d, 20));
        tapPack(d, 20);
        assertEquals("a selected pack without words is unselected", "learn", image(d, 20));
        slider = field(e.languagePackScreen, "slider");
        scrollTo(d, slider);
        d.tap((int) slider.bounds.right - 2, slider.absolutePosition.y);
        assertEquals(40, e.gameState.newWordsCount);
        menuKey(d);
        Map<Integer, Integer> second = learn(d);
        assertEquals("the next day", firstDay + 1, e.gameState.today);
        // Yesterday's 15 words are still due; a paused pack takes no new words, an unselected one none at all.
        assertEquals("{0=12, 10=3}", second.toString());
        d.close();
    }

    @Test
    public void anUnpaidPurchaseUnlocksNothing() {
        Device d = startToMenu(true);
        GameEngine e = d.engine();
        openPacks(d, true);
        tapPack(d, 1);
        Button[] bundles = field(e.languagePackScreen, "downloadButtons");
        scrollTo(d, bundles[0]);
        tapNode(d, bundles[0]);
        d.run(500);
        // Only packs 0, 10 and 20, one free pack per group of ten, stay paused; the unpaid bundle
        // adds none.
        for (int i = 0; i < 30; i++)
            assertEquals("pack " + i, i % 10 == 0, e.gameState.packs[i].paused);
        assertEquals("download", image(d, 1));
        assertEquals(0xffffbbbb, packButton(d, 1).normalFrame);
        assertEquals(0xffffbbbb, bundles[0].normalFrame);
        d.close();
    }

    @Test
    public void recordedPurchasesUnlockAPackAtOnceAndABundleThroughTheInventory() {
        Device d = startToMenu(true);
        GameEngine e = d.engine();
        openPacks(d, true);
        // Purchases are recorded directly while the manager is open; the tap on pack 1 then shows
        // it owned at once.
        BillingHelper.recordPurchase(d.activity, "dlc.pack.basic.2.en");
        BillingHelper.recordPurchase(d.activity, "dlc.pack.expert.all.en");
        tapPack(d, 1);
        assertTrue(e.gameState.packs[1].paused);
        assertEquals("bought, to download", "download", image(d, 1));
        assertEquals(0xffffffff, packButton(d, 1).normalFrame);

        Button[] bundles = field(e.languagePackScreen, "downloadButtons");
        scrollTo(d, bundles[2]);
        tapNode(d, bundles[2]);
        d.run(500);
        // The expert bundle covers packs 20 to 29, and recording it alone does not unlock them;
        // they are paused only after the bundle's button is tapped.
        for (int i = 20; i < 30; i++) assertTrue("pack " + i, e.gameState.packs[i].paused);
        assertEquals("the expert bundle shows bought", 0xffaaffaa, bundles[2].normalFrame);
        assertEquals(0xffffbbbb, bundles[0].normalFrame);
        d.close();

        d = startToMenu(false);
        e = d.engine();
        StringBuilder owned = new StringBuilder();
        for (int i = 0; i < 30; i++) owned.append(e.gameState.packs[i].paused ? 'o' : '-');
        // Read left to right by pack: 0 and 1 (free and bought), 10 (free), then 20 to 29 from the
        // expert bundle.
        assertEquals("ownership rebuilt from the inventory", "oo--------o---------oooooooooo", owned.toString());
        d.close();
    }

    @Test
    public void boughtPacksDownloadLoadAndPlay() throws Exception {
        Device owner = startToMenu(true);
        // Purchases are recorded on a first device and that device is closed, so the second start
        // finds them already owned.
        BillingHelper.recordPurchase(owner.activity, "dlc.pack.basic.2.en");
        BillingHelper.recordPurchase(owner.activity, "dlc.pack.advanced.5.en");
        owner.close();
        Device d = startToMenu(false);
        GameEngine e = d.engine();
        openPacks(d, true);
        // Before any download, the sound from pack 102 cannot be opened.
        assertNull(e.resourceManager.openAsset("sound/level1/111100013.ogg"));
        tapPack(d, 1);
        tapPack(d, 14);
        // One download request per bought pack tapped.
        assertEquals(2, downloads(d).getRequestCount());
        ShadowDownloadManager.ShadowRequest first = shadowOf(downloads(d).getRequest(idOf(d, 1)));
        assertEquals("https://downloads.example/dlc/english/dlc_pack_102.zip", first.getUri().toString());
        assertEquals(new File(d.activity.getExternalFilesDir(null), "dlc_pack_102.zip.part").getPath(), first.getDestination().getPath());
        assertEquals("https://downloads.example/dlc/english/dlc_pack_205.zip",
                shadowOf(downloads(d).getRequest(idOf(d, 14))).getUri().toString());

        // The progress shows on the pack while it runs.
        first.setStatus(DownloadManager.STATUS_RUNNING);
        first.setTotalSize(1000);
        first.setBytesSoFar(400);
        d.runUntil("the progress", () -> "40%".equals(packButton(d, 1).normalLabel.text), 3000);
        d.screenshot("packs_downloading");

        serve(d, idOf(d, 1), DownloadManager.STATUS_SUCCESSFUL);
        serve(d, idOf(d, 14), DownloadManager.STATUS_SUCCESSFUL);
        // Each finished download ends as a .zip with no .part file left beside it.
        for (String pack : new String[] { "dlc_pack_102", "dlc_pack_205" }) {
            assertTrue(pack, new File(downloadDir(d), pack + ".zip").exists());
            assertFalse(pack, new File(downloadDir(d), pack + ".zip.part").exists());
        }
        assertTrue(e.gameState.packs[1].muted);
        assertTrue(e.gameState.packs[14].muted);
        assertEquals("learn", image(d, 1));
        // Pack 102 holds group 1's words 13 to 24, pack 205 group 2's words 49 to 60.
        assertNotNull(e.resourceManager.openAsset("sound/level1/111100013.ogg"));
        assertNotNull(e.resourceManager.openAsset("sound/level2/121100060.ogg"));
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // While the activity runs, exactly one receiver listens for download completion; closing
        // the device removes it.
        assertEquals(1, shadowOf(d.activity.getApplication()).getReceiversForIntent(complete).size());
        d.close();
        assertEquals("the receiver goes with the activity", 0,
                shadowOf(d.activity.getApplication()).getReceiversForIntent(complete).size());
        // The list must be non-empty, or the loop below would check nothing.
        assertFalse(DeviceDownloads.handedOut.isEmpty());
        for (Cursor cursor : DeviceDownloads.handedOut) assertTrue("each status query is closed", cursor.isClosed());

        // The next start loads the archives.
        Device next = startToMenu(false);
        assertTrue(next.engine().gameState.packs[1].muted);
        assertTrue(next.engine().gameState.packs[14].muted);
        // Word 24 from pack 102 opens after a fresh start, so the archive is loaded again on each
        // start.
        assertNotNull(next.engine().resourceManager.openAsset("sound/level1/111100024.ogg"));
        next.close();
    }

    @Test
    public void theLessonEndOffersTheStoreWhoseBuyStaysUnpaid() throws Exception {
        Device d = startToMenu(true);
        GameEngine e = d.engine();
        // The first lesson, from the starter pack; its end asks for more packs: "no thanks".
        tapNode(d, field(e.titleScreen, "menuOne"));
        waitFor(d, e.packSelectScreen);
        LearningTest.press(d, LearningTest.BASIC_PACK);
        // At most 8 presses on NEXT to get past the starter screens into the lesson.
        for (int i = 0; i < 8 && e.currentScene != e.learnScreen; i++) LearningTest.press(d, LearningTest.NEXT);
        waitFor(d, e.learnScreen);
        // At most 20 rounds of SHOW then GOOD, stopping once the offer overlay is up.
        for (int i = 0; i < 20 && e.overlayScene != e.packOfferScreen; i++) {
            LearningTest.press(d, LearningTest.SHOW);
            LearningTest.press(d, LearningTest.GOOD);
        }
        d.run(4000);
        LearningTest.press(d, new int[] { 560, 410 });
        waitFor(d, e.packStoreScreen);
        // With nothing bought, the store's text matches offer 0, the all-groups bundle.
        assertEquals("nothing bought: the offer of all three groups", offerText(e, 0), offerText(e));
        Purchases purchases = new Purchases(d.activity);
        // The activity's private billingHelper field is replaced through reflection, so the
        // store's buy goes through Purchases.
        Field billing = com.belvitia.lingling.core.LingLingActivity.class.getDeclaredField("billingHelper");
        billing.setAccessible(true);
        billing.set(d.activity, purchases);
        tapNode(d, e.packStoreScreen.buyButton);
        d.run(500);
        // Exactly one purchase flow starts, for the three-group bundle.
        assertEquals("[dlc.pack.all3.en]", purchases.skus.toString());
        assertSame(e.titleScreen, e.currentScene);
        // Starts at pack 1. Packs 10 and 20 stay paused as free packs, and every other pack stays
        // not paused, since nothing was paid.
        for (int i = 1; i < 30; i++)
            assertEquals("unpaid: pack " + i + " keeps its owner state", i % 10 == 0, e.gameState.packs[i].paused);
        d.close();
    }

    /** The store's billing as the app calls it, recording each purchase's SKU. */
    static final class Purchases extends BillingHelper {
        final java.util.List<String> skus = new java.util.ArrayList<>();

        Purchases(Context context) {
            super(context, "");
        }

        @Override
        public void launchPurchaseFlow(android.app.Activity activity, String sku, int requestCode,
                com.belvitia.lingling.billing.BillingResultListener listener, String payload) {
            // The SKU is recorded before the call is passed on, so it is listed whatever the flow
            // then does.
            skus.add(sku);
            super.launchPurchaseFlow(activity, sku, requestCode, listener, payload);
        }
    }

    /** The offer the store shows, as its label, description and word count read. */
    private static String offerText(GameEngine e) {
        String[] lines = field(e.packStoreScreen.descriptionText, "lines");
        // Joins the description's lines and collapses runs of whitespace to one space, so line
        // breaks do not affect the comparison with the translated text.
        return e.packStoreScreen.buyLabel.text + " | " + String.join(" ", lines).replaceAll("\\s+", " ").trim() + " | " + e.packStoreScreen.wordsLabel.text;
    }

    /** The offer as the texts say it: 0 all three groups, 1 to 3 one group's bundle. */
    private static String offerText(GameEngine e, int offer) {
        // Offer 0 yields "27" packs, text pack_004 and 19500 words; offers 1 to 3 yield "9" packs,
        // text pack_001 to pack_003 and 6500 words.
        String packs = e.resourceManager.translate("learn.packs.cnd").replace("$count$", offer == 0 ? "27" : "9");
        String about = e.resourceManager.translate("pack_00" + (offer == 0 ? 4 : offer)).replaceAll("\\s+", " ").trim();
        return packs + " | " + about + " | " + (offer == 0 ? 19500 : 6500) + " " + e.resourceManager.translate("count_words");
    }

    @Test
    public void aFailedDownloadOffersDownloadAgain() throws Exception {
        Device owner = startToMenu(true);
        BillingHelper.recordPurchase(owner.activity, "dlc.pack.expert.3.en");
        owner.close();
        Device d = startToMenu(false);
        GameEngine e = d.engine();
        openPacks(d, true);
        tapPack(d, 22);
        // Tapping the bought pack starts its download straight away.
        assertTrue(e.gameState.packs[22].downloading);
        long failed = idOf(d, 22);
        serve(d, failed, DownloadManager.STATUS_FAILED);
        // A failed download clears the saved id back to -1 and resets the pack's downloading and
        // muted flags.
        assertEquals(-1, idOf(d, 22));
        assertFalse(e.gameState.packs[22].downloading);
        assertFalse(e.gameState.packs[22].muted);
        // Nothing is written for a failed request, so no archive exists.
        assertFalse(new File(downloadDir(d), "dlc_pack_303.zip").exists());
        assertEquals(e.resourceManager.translate("lang_pack_download_fail"), ShadowToast.getTextOfLatestToast());
        assertTrue("Download shows again", packButton(d, 22).visible);
        assertEquals("download", image(d, 22));
        tapPack(d, 22);
        // Tapping the pack again makes a new request; the shadow then counts exactly one request,
        // and it is found under the newly saved id.
        assertEquals("a second request", 1, downloads(d).getRequestCount());
        assertNotNull(downloads(d).getRequest(idOf(d, 22)));
        d.close();
    }
}
