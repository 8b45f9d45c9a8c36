/*
 * Drives the app's learning path through Device, from a first start to lessons, and restarts it to
 * check what was kept. Each test starts its own Device, reads private scene fields through
 * Device.field, and taps buttons at fixed points of the 800x480 design space. A restart is a
 * second Device started after the first is closed, which sees the same preferences file and card
 * files. The helpers chain: toPackTutorial picks Polish, opens Learn and chooses the basic pack,
 * and toLesson pages on from there. press adds a wait after each tap so the next tap is not lost
 * to a button's click cooldown.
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

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.belvitia.lingling.core.Button;
import com.belvitia.lingling.core.GameEngine;
import com.belvitia.lingling.core.Label;
import com.belvitia.lingling.core.LangPack;
import com.belvitia.lingling.core.PlayerProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The learning jobs, played from the start: the language choice, the starter pack and the learn
 * tutorial, a lesson of flash cards, a chalkboard drawing and the daily reminder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LearningTest {
    /**
     * Item index in the language picker's list; the first test shows that clicking it stores "de".
     */
    static final int GERMAN = 10;
    // Design positions of the buttons, from the scenes' constructors.
    static final int[] MENU_LEARN = {220, 410}, BASIC_PACK = {623, 198};
    /**
     * These points go through Device.tap, which maps them to pixels, so they must follow the
     * buttons if a scene moves them.
     */
    static final int[] NEXT = {768, 448}, PREVIOUS = {32, 448};
    static final int[] SHOW = {534, 396}, GOOD = {434, 396}, BAD = {634, 396}, BOARD = {658, 68};
    static final int[] BOARD_GOOD = {696, 58}, SPONGE = {697, 441}, PICK_PACKS = {240, 410};

    /**
     * The first start on an English device must answer a picker that cannot be cancelled, and
     * picking German asks for a restart. The running engine keeps its starting language until
     * then: the text it gives for "pack_learn" is still the Polish one.
     */
    @Test
    public void chosenLanguageIsStoredAndUsedAfterTheRestart() throws Exception {
        Device d = Device.start();
        GameEngine e = d.engine();
        d.runUntil("the language picker", () -> d.dialog() != null, 20000);
        // The device speaks English, which the build does not offer: the picker must be answered.
        assertFalse(shadowOf(d.dialog()).isCancelable());
        d.pickLanguage(GERMAN);
        assertEquals("de", prefs(d).getString("UserLangId", ""));
        // Robolectric records the restart intent but launches nothing, so the restart is played
        // below by a second Device.
        Intent restart = shadowOf(d.activity).getNextStartedActivity();
        assertNotNull("the app restarts", restart);
        assertEquals(ActivityEnglish.class.getName(), restart.getComponent().getClassName());
        d.runUntil("the main menu", () -> e.currentScene == e.titleScreen, 60000);
        // Read before close so it comes from the engine that was running when German was picked;
        // it is asserted at the end.
        String polish = e.resourceManager.translate("pack_learn");
        d.close();

        // The second start finds UserLangId already stored, so it shows no picker and loads German
        // from the start.
        Device d2 = Device.start();
        GameEngine e2 = d2.engine();
        d2.runUntil("the main menu", () -> e2.currentScene == e2.titleScreen, 60000);
        assertNull("no picker on the next start", d2.dialog());
        assertEquals("de", e2.gameState.language);
        assertEquals("Lernen", e2.resourceManager.translate("pack_learn"));
        assertEquals("Ucz się", polish);
        d2.runUntil("the profile", () -> e2.gameState.ready, 10000);
        // The profile's first primary pack must hold the same word as a German pack 1,1 loaded
        // straight from the assets; the next line pins that word.
        assertEquals(new LangPack(1, 1, "de", d2.activity.getAssets()).getWord(0), e2.gameState.packKeysPrimary[0].getWord(0));
        assertEquals("Mutter", e2.gameState.packKeysPrimary[0].getWord(0));
        d2.close();
    }

    /**
     * The "de" qualifier gives the device a language the build offers, so the picker may be
     * cancelled and cancelling keeps "de" with no restart.
     */
    @Test
    @Config(qualifiers = "de-w800dp-h480dp-land-mdpi")
    public void cancelledPickerKeepsTheDeviceLanguage() throws Exception {
        Device d = Device.start();
        GameEngine e = d.engine();
        d.runUntil("the language picker", () -> d.dialog() != null, 20000);
        AlertDialog picker = d.dialog();
        assertTrue(shadowOf(picker).isCancelable());
        picker.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        d.runUntil("the main menu", () -> e.currentScene == e.titleScreen, 60000);
        // Null means no restart intent was recorded.
        assertNull(shadowOf(d.activity).getNextStartedActivity());
        assertEquals("de", prefs(d).getString("UserLangId", ""));
        assertEquals("Lernen", e.resourceManager.translate("pack_learn"));
        d.close();
    }

    /**
     * The tutorial's counter label ends in "page/4". NEXT and PREVIOUS move it, and one NEXT past
     * page 4 leaves for the lesson.
     */
    @Test
    public void starterPackOpensTheLearnTutorialThenTheLesson() throws Exception {
        Device d = toPackTutorial();
        GameEngine e = d.engine();
        Label counter = (Label) field(e.learnTutorial, "label");
        assertTrue(counter.text, counter.text.endsWith("1/4"));
        press(d, NEXT);
        assertTrue(counter.text, counter.text.endsWith("2/4"));
        press(d, PREVIOUS);
        assertTrue(counter.text, counter.text.endsWith("1/4"));
        // Starts at 2 because PREVIOUS has just brought the counter back to page 1.
        for (int page = 2; page <= 4; page++) {
            press(d, NEXT);
            assertTrue(counter.text, counter.text.endsWith(page + "/4"));
        }
        assertTrue(e.gameState.helpShownLearn);
        press(d, NEXT);
        d.runUntil("the lesson", () -> e.currentScene == e.learnScreen, 5000);
        // The basic starter pack (12 words) makes today's session; the other groups stay off.
        assertTrue(e.gameState.packs[0].cleared);
        assertFalse(e.gameState.packs[10].cleared);
        assertEquals(12, e.gameState.packs[0].count);
        // The new-word count equals the pack's 12 words, and nothing is due for review on a first
        // session.
        assertEquals("12", ((Label) field(e.learnScreen, "newCountLabel")).text);
        assertEquals("0", ((Label) field(e.learnScreen, "reviewCountLabel")).text);
        // toPackTutorial picked Polish, so the card must show one of the words of the Polish pack
        // 1,1.
        LangPack polish = new LangPack(1, 1, "pl", d.activity.getAssets());
        assertTrue(wordsOf(polish).contains(((Label) field(e.learnScreen, "wordLabel")).text));
        d.close();
        // Read after close, which pauses and stops the activity, so the flag must be in the
        // preferences by then.
        assertTrue("the tutorial is stored as shown", prefs(d).getBoolean("HelpShownLearn", false));
    }

    @Test
    public void flashCardLessonEndsWithTheOverlayAndSurvivesTheRestart() throws Exception {
        // Set up after toLesson, so played only records sounds opened during this lesson.
        List<DataSource> played = new ArrayList<>();
        Device d = toLesson();
        GameEngine e = d.engine();
        // The device's decoder, naming each source by its place in the app's package.
        DataSource.setFileDescriptorTransform((fd, offset) -> "@" + offset);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        // The effect players fail on any call that their state does not allow.
        for (MediaPlayer player : (MediaPlayer[]) field(e.resourceManager, "effectPlayers"))
            shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // Live objects: their text changes as the lesson moves on, so they are read again after
        // each press.
        Label word = (Label) field(e.learnScreen, "wordLabel");
        Button answer = (Button) field(e.learnScreen, "wordButton");
        Label newCount = (Label) field(e.learnScreen, "newCountLabel");
        Label reviewCount = (Label) field(e.learnScreen, "reviewCountLabel");
        List<String> polish = wordsOf(new LangPack(1, 1, "pl", d.activity.getAssets()));
        List<String> english = wordsOf(new LangPack(1, 1, "en", d.activity.getAssets()));

        // first indexes the card's word in the Polish pack. The same index gives the English
        // answer and the clip name: first = 0 gives "sound/level1/111100001.ogg".
        int first = polish.indexOf(word.text);
        assertTrue(word.text, first >= 0);
        assertFalse(answer.visible);
        press(d, SHOW);
        assertTrue(answer.visible);
        assertEquals(english.get(first), answer.normalLabel.text);
        AssetFileDescriptor clip = d.activity.getAssets().openFd(String.format("sound/level1/11110%04d.ogg", first + 1));
        // With the transform above, a file-descriptor source is named by its start offset, so the
        // clip's offset tells which asset was opened.
        assertTrue("the word's audio plays", played.contains(DataSource.toDataSource("@" + clip.getStartOffset())));
        clip.close();
        // Failing a new card moves it from new to review: 12/0 becomes 11/1.
        press(d, BAD);
        assertEquals("11", newCount.text);
        assertEquals("1", reviewCount.text);

        // cards counts the card just failed. The loop answers good until the lesson-end overlay
        // shows, and 20 keeps it from running on forever.
        int cards = 1;
        boolean failedCardCameBack = false;
        while (e.overlayScene != e.packOfferScreen && cards < 20) {
            failedCardCameBack |= polish.indexOf(word.text) == first;
            press(d, SHOW);
            press(d, GOOD);
            cards++;
        }
        assertTrue(failedCardCameBack);
        // 12 new words plus the failed card shown once more.
        assertEquals(13, cards);
        // The overlay may still be on its way after the last press; runUntil allows it up to two
        // seconds.
        d.runUntil("the lesson end", () -> e.overlayScene == e.packOfferScreen, 2000);
        assertEquals("0", newCount.text);
        assertEquals("0", reviewCount.text);
        // The Polish day and word labels must show 1 day and 12 words.
        assertEquals("Dni z rzędu: 1", ((Label) field(e.packOfferScreen, "countDaysLabel")).text);
        assertEquals("Nauczone słowa: 12", ((Label) field(e.packOfferScreen, "countWordsLabel")).text);
        // The day and word counts come in, then the pick and no-thanks buttons.
        d.run(4000);
        press(d, PICK_PACKS);
        d.runUntil("the pack manager", () -> e.currentScene == e.languagePackScreen && e.overlayScene == null, 5000);
        // Taken before close, to check the stored schedule after the restart.
        int today = e.gameState.today;
        d.close();

        Device d2 = Device.start();
        GameEngine e2 = d2.engine();
        d2.runUntil("the main menu", () -> e2.currentScene == e2.titleScreen, 60000);
        // Waits past the profile load and any achievement overlay, so the Learn tap below is not
        // lost.
        d2.untilMenuTakesTaps();
        PlayerProfile profile = e2.gameState;
        assertEquals(12, profile.packs[0].count);
        assertEquals(1, profile.sessionCount);
        assertEquals(today, profile.lastSessionDay);
        // If today is 100, the word failed first is due on 101 and all other words on 103.
        for (int i = 0; i < 12; i++) {
            // Good on a new word: level 1, back in 3 days; failed then good: back tomorrow.
            assertEquals("word " + i, i == first ? 0 : 1, profile.packs[0].flags[i]);
            assertEquals("word " + i, today + (i == first ? 1 : 3), profile.packs[0].values[i]);
        }
        // Every word is now due on a later day, so Learn shows a dialog instead of opening the
        // lesson.
        press(d2, MENU_LEARN);
        AlertDialog done = d2.dialog();
        assertNotNull(done);
        assertEquals("Na dziś koniec. Wróć jutro!", shadowOf(done).getMessage().toString());
        d2.close();
    }

    @Test
    public void chalkboardDrawingIsSavedShownAndKeptAfterTheRestart() throws Exception {
        Device d = toLesson();
        GameEngine e = d.engine();
        String card = ((Label) field(e.learnScreen, "wordLabel")).text;
        // item is the card's index in the pack, and also its slot in the drawing file checked
        // below.
        int item = wordsOf(new LangPack(1, 1, "pl", d.activity.getAssets())).indexOf(card);
        press(d, BOARD);
        d.runUntil("the chalkboard", () -> e.currentScene == e.chalkboardScreen, 5000);
        // Each touch is followed by a run, so the board handles it in a frame before the next
        // touch comes.
        d.touch(MotionEvent.ACTION_DOWN, 150, 120);
        d.run(50);
        d.touch(MotionEvent.ACTION_MOVE, 300, 200);
        d.run(50);
        d.touch(MotionEvent.ACTION_MOVE, 450, 150);
        d.run(50);
        d.touch(MotionEvent.ACTION_UP, 450, 150);
        d.run(100);
        // Only the top-left 120 by 80 block is compared; the stroke must light more than 10 of its
        // pixels.
        Bitmap board = (Bitmap) field(field(e.chalkboardScreen, "drawingCanvas"), "bitmap");
        int[] drawn = new int[120 * 80];
        board.getPixels(drawn, 0, 120, 0, 0, 120, 80);
        assertTrue(lit(drawn) > 10);
        press(d, SPONGE); // the sponge in hand when leaving does not wipe the drawing shown next time
        press(d, BOARD_GOOD);
        d.runUntil("the lesson", () -> e.currentScene == e.learnScreen, 5000);
        // Coming back from the board keeps the card that was on screen.
        assertEquals("the same card", card, ((Label) field(e.learnScreen, "wordLabel")).text);
        // Gives the preview time to take the drawing before its bitmap is read.
        d.run(200);
        assertSameDrawing(drawn, (Bitmap) field(field(e.learnScreen, "picturePreview"), "bitmap"));
        press(d, BOARD);
        d.runUntil("the chalkboard again", () -> e.currentScene == e.chalkboardScreen, 5000);
        assertSameDrawing(drawn, (Bitmap) field(field(e.chalkboardScreen, "drawingCanvas"), "bitmap"));

        // The file holds 12 slots of 2400 bytes, one per word of the pack; item 3's slot starts at
        // byte 7200.
        File file = new File(Environment.getExternalStorageDirectory(), "lingling/profile/mnemo0.raw");
        // The file is written off the test thread, so the test waits for its full length.
        d.runUntil("the drawing file", () -> file.length() == 12 * 2400, 5000);
        byte[] slot = new byte[2400];
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek(item * 2400L);
            raf.readFully(slot);
        }
        // A slot with any non-zero byte counts as holding a drawing.
        int set = 0;
        for (byte b : slot) if (b != 0) set++;
        assertTrue("the card's slot holds the drawing", set > 0);
        d.close();

        Device d2 = Device.start();
        GameEngine e2 = d2.engine();
        d2.runUntil("the main menu", () -> e2.currentScene == e2.titleScreen, 60000);
        d2.untilMenuTakesTaps();
        press(d2, MENU_LEARN);
        d2.runUntil("the lesson", () -> e2.currentScene == e2.learnScreen, 5000);
        Label word = (Label) field(e2.learnScreen, "wordLabel");
        // After the restart the card's place in the lesson is not fixed, so failing cards brings
        // each one round. 13 tries cover the 12 words plus one.
        for (int i = 0; i < 13 && !card.equals(word.text); i++) {
            press(d2, SHOW);
            press(d2, BAD);
        }
        assertEquals(card, word.text);
        // As above, the preview gets time to load the drawing read back from the card.
        d2.run(300);
        assertSameDrawing(drawn, (Bitmap) field(field(e2.learnScreen, "picturePreview"), "bitmap"));
        press(d2, BOARD);
        d2.runUntil("the chalkboard", () -> e2.currentScene == e2.chalkboardScreen, 5000);
        assertSameDrawing(drawn, (Bitmap) field(field(e2.chalkboardScreen, "drawingCanvas"), "bitmap"));
        d2.close();
    }

    /**
     * The daily reminder: no alarm from the first lesson, one a day ahead when Learn starts a
     * lesson from the menu, and the notification it leads to.
     */
    @Test
    public void startingALessonSchedulesTheDailyReminder() throws Exception {
        Device d = toLesson();
        GameEngine e = d.engine();
        AlarmManager alarms = (AlarmManager) d.activity.getSystemService(Context.ALARM_SERVICE);
        // The first lesson, reached through the pack choice, sets no alarm.
        assertNull("the first lesson from the pack choice sets no alarm", shadowOf(alarms).peekNextScheduledAlarm());
        // Back closes the interstitial the menu showed (the ad stand-in), then the lesson.
        for (int i = 0; i < 3 && e.currentScene != e.titleScreen; i++) {
            // Up to three Backs, 700 ms apart, until the main menu is current.
            d.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            d.run(700);
        }
        d.runUntil("the main menu", () -> e.currentScene == e.titleScreen, 5000);
        d.run(500);
        // before and after bracket the Learn press, so the alarm time must fall within them plus
        // one day.
        long before = Calendar.getInstance().getTimeInMillis();
        press(d, MENU_LEARN);
        long after = Calendar.getInstance().getTimeInMillis();
        d.runUntil("the lesson", () -> e.currentScene != null && e.currentScene != e.titleScreen, 5000);
        // helpShownLearn is already set, so the lesson opens at once.
        assertSame("the tutorial shows once", e.learnScreen, e.currentScene);

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        long day = 24L * 60 * 60 * 1000;
        // day is 86,400,000 ms.
        assertTrue(alarm.triggerAtTime >= before + day && alarm.triggerAtTime <= after + day);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiverEnglish.class.getName(), intent.getComponent().getClassName());
        assertEquals("LingLing", intent.getStringExtra("alarm_title"));
        assertEquals("Czas na naukę z LingLing!", intent.getStringExtra("alarm_ticker"));
        assertEquals("Twoje słówka na ciebie czekają.", intent.getStringExtra("alarm_message"));

        // The receiver is called directly with the alarm's saved intent; the notification it posts
        // is then looked up by id 1.
        new AlarmReceiverEnglish().onReceive(d.activity, intent);
        NotificationManager notifications = (NotificationManager) d.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(1);
        assertNotNull(notification);
        assertEquals("Czas na naukę z LingLing!", notification.tickerText.toString());
        // Tapping the notification must open ActivityEnglish.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ActivityEnglish.class.getName(), open.getComponent().getClassName());
        d.close();
    }

    // ---- the way there

    /** From the first start to the learn tutorial, through the main menu and the pack choice. */
    static Device toPackTutorial() {
        // First start: Polish is picked, then the test waits for the main menu and for it to take
        // taps.
        Device d = Device.start();
        GameEngine e = d.engine();
        d.pickLanguage(StartTest.POLISH);
        d.runUntil("the main menu", () -> e.currentScene == e.titleScreen, 60000);
        d.untilMenuTakesTaps();
        press(d, MENU_LEARN);
        d.runUntil("the pack choice", () -> e.currentScene == e.packSelectScreen, 5000);
        press(d, BASIC_PACK);
        d.runUntil("the learn tutorial", () -> e.currentScene == e.learnTutorial, 5000);
        return d;
    }

    /** On to the first card of the first lesson. */
    static Device toLesson() {
        Device d = toPackTutorial();
        GameEngine e = d.engine();
        // Four pages need four NEXT presses to reach the lesson; the loop allows six and stops as
        // soon as the lesson is current.
        for (int i = 0; i < 6 && e.currentScene != e.learnScreen; i++) press(d, NEXT);
        d.runUntil("the lesson", () -> e.currentScene == e.learnScreen, 5000);
        return d;
    }

    /** A tap on a button, then a wait past the button's half-second click cooldown. */
    static void press(Device d, int[] at) {
        // tap already runs 200 ms; the extra 350 ms puts about 550 ms between presses, past the
        // half-second cooldown.
        d.tap(at[0], at[1]);
        d.run(350);
    }

    static List<String> wordsOf(LangPack pack) {
        List<String> words = new ArrayList<>();
        for (int i = 0; i < pack.getWordCount(); i++) words.add(pack.getWord(i));
        return words;
    }

    /**
     * The preferences file the app keeps its global settings in, such as UserLangId and
     * HelpShownLearn.
     */
    static SharedPreferences prefs(Device d) {
        return d.activity.getSharedPreferences("lingling.global", Context.MODE_PRIVATE);
    }

    /**
     * Counts pixels whose ARGB value is not zero, that is, not fully transparent black.
     */
    static int lit(int[] pixels) {
        int n = 0;
        for (int p : pixels) if (p != 0) n++;
        return n;
    }

    /** The bitmap lights the same pixels as the drawing. */
    static void assertSameDrawing(int[] drawn, Bitmap shown) {
        // Only whether each pixel is lit must match, not its colour, over the same 120 by 80
        // block.
        assertNotNull("a drawing is shown", shown);
        int[] pixels = new int[120 * 80];
        shown.getPixels(pixels, 0, 120, 0, 0, 120, 80);
        for (int i = 0; i < pixels.length; i++)
            assertEquals("pixel " + i, drawn[i] != 0, pixels[i] != 0);
    }

}
