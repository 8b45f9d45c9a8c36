/*
 * Holds one player's spaced-repetition state and settings: thirty pack slots with their item
 * schedules and language keys, an avatar, the top five scores and a 120×80 two-bit bitmap.
 * loadProfile or importProfile first call resetSession, which recomputes today and clears every
 * pack, then parse a chunked binary file whose records readPackRecord matches to slots by group
 * and number. unlockPurchasedPacks sets each slot's paused flag from billing state, and most of
 * the counting and scheduling code only looks at slots that are both cleared and paused.
 * buildSession calls updateCounters, which may postpone overdue items through rescheduleDueItems
 * and tops up new items, then queues due items ahead of new ones; markItemLearned and advanceItem
 * then move each item between learning and review levels. Preferences go to SharedPreferences
 * separately from the profile file, which saveProfile and exportProfile write in the chunk format
 * readProfile consumes.
 */
package com.belvitia.lingling.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.belvitia.lingling.billing.Purchase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * Pack slots follow one layout throughout: slot = (group - 1) * 10 + number - 1, so group 2,
 * number 3 is slot 12, and packs, packKeysPrimary and packKeysSecondary are indexed alike.
 */
public class PlayerProfile {

	// pack count and first pack index of each pack group
	public static final int[] groupSizes = { 10, 10, 10, 0 };
	/**
	 * Group g covers slots groupOffsets[g - 1] up to groupOffsets[g - 1] + groupSizes[g - 1] - 1;
	 * group 4 has size 0, so countStarsInGroup(4) scans nothing and returns 0.
	 */
	public static final int[] groupOffsets = { 0, 10, 20, 30 };

	/**
	 * Parallel queue filled by buildSession: entry k names item sessionItemIndex[k] of slot
	 * sessionPackIndex[k], with due items first and new items after them; a byte is enough for
	 * slot numbers below 30.
	 */
	public short[] sessionItemIndex;
	public byte[] sessionPackIndex;
	/**
	 * Source of the translation codes offered to the player and of the language code used for the
	 * secondary pack keys.
	 */
	private final GameConfig languageSource;

	final LingLingActivity activity;

	public boolean ready = false;

	public int graphicQuality = 1;
	public boolean soundEnabled = true;
	public boolean musicEnabled = true;
	public float soundVolume = 1f;
	public float musicVolume = 1f;
	public boolean showBackButton = false;
	public boolean explicitLangSet = false;
	public boolean userAskForProfile = false;
	public boolean useNotifications = true;
	/**
	 * loadPreferences clamps this to 10..40; updateCounters requests new items up to it and
	 * buildSession adds it as spare room in the queue arrays.
	 */
	public int newWordsCount = 25; // words to be learned

	public boolean helpShownPacks = false;
	public boolean helpShownLearn = false;
	public boolean helpShownTest = false;
	public boolean helpShownGameSpin = false;
	public boolean helpShownGameElectro = false;
	public boolean helpShownGameWhack = false;
	public boolean helpShownGameFall = false;
	public boolean helpShownGameDiamonds = false;

	public String language; // current language (from prefs)
	public String defaultLanguage; // default language

	/**
	 * -1 means no session recorded yet; updateCounters treats that as one elapsed day, and the
	 * header chunk stores it in 16 bits.
	 */
	public int lastSessionDay = -1;
	public int sessionCount; // number of days with sessions
	public int streak; // consecutive days studied
	/**
	 * Local day number set by resetSession; item schedules in MnemoData.values are compared
	 * against it, so it has to fit in a short.
	 */
	public int today; // current day number
	/**
	 * Both counts are recomputed by updateCounters and recounted by buildSession;
	 * hasPendingReviews reads whatever they held last.
	 */
	public int newCount;
	public int dueCount;
	public int carryOverCount; // new items still to be added
	/**
	 * buildSession sums capacity - count over the cleared, enabled slots.
	 */
	public int remainingCount; // items not yet added to the enabled packs

	/**
	 * Read across threads: startAsyncImport resets both before starting its loader, and
	 * encodeBitmap sets resultReady true and loadFinished false once packedPixels is filled.
	 */
	public volatile boolean resultReady = false;
	public volatile boolean loadFinished = true;

	/**
	 * A null slot has no pack loaded; loadPack fills a slot and its two key arrays together.
	 */
	public MnemoData[] packs; // game data
	public LangPack[] packKeysPrimary;
	public LangPack[] packKeysSecondary;
	public int avatarState[];
	public int[] bestScores; // top five scores
	public int[] bestLevels; // levels of the top five scores

	/**
	 * 120×80 image: pixels holds one ARGB int per pixel, and packedPixels holds four 2-bit codes
	 * per byte, 9600 / 4 = 2400 bytes.
	 */
	public byte[] packedPixels;
	public int[] pixels;

	// SRS scheduling intervals in days, by level
	public static final int[] reviewIntervals = { 3, 7, 28, 59,
	120, 200, 350, 600, 900, 1400, 2000, 3200, 4500, 6500, 9300, 13000 };

	// short retry intervals for items in the learning stage
	public static final int[] shortIntervals = { 2, 1 };

	/**
	 * Allocates 30 empty slots that loadPack fills later; avatarState starts from PetSprite's
	 * default values. language is not set here, and loadPack reads it, so loadPreferences has to
	 * run before any pack is loaded.
	 */
	public PlayerProfile(LingLingActivity owner, String defLang, String curLang, GameConfig config) {
		activity = owner;

		defaultLanguage = defLang;
		languageSource = config;

		int i;

		packs = new MnemoData[30]; // game data
		packKeysPrimary = new LangPack[30]; // game data
		packKeysSecondary = new LangPack[30]; // game data

		avatarState = PetSprite.defaultPoseValues();

		bestScores = new int[5];
		bestLevels = new int[5];
		for (i = 0; i < 5; i++) {
			bestScores[i] = 0;
			bestLevels[i] = 0;
		}

		pixels = new int[120 * 80];
		// Two bits per pixel: 120 * 80 = 9600 pixels fill 2400 bytes.
		packedPixels = new byte[120 * 80 / 4]; // 2 bits per pixel
	}

	/**
	 * Number zero-padded to two digits: buildPackId(2, 5) gives "dlc_pack_205".
	 */
	public static String buildPackId(int k, int number) {
		return String.format(Locale.US, "dlc_pack_%d%02d", k, number);
	}

	/**
	 * Counts slots whose paused flag is set, whether cleared or not; unlockPurchasedPacks and
	 * enablePack are what set that flag, and getLevel returns this count.
	 */
	public int countEnabledPacks() {
		int i;
		int count = 0;
		for (i = 0; i < 30; i++) {
			if (packs[i] != null && packs[i].paused)
				count++;
		}
		return count;
	}

	// count items in the enabled packs of a group
	public int countStarsInGroup(int group) {
		// group is 1-based, so group 0 indexes groupOffsets[-1] and throws; group 2 scans slots
		// 10..19 and sums count, the items added so far, not capacity.
		int stars = 0;
		int start = groupOffsets[group - 1];
		int end = groupSizes[group - 1];
		for (int i = 0; i < end; i++) {
			if (packs[start + i] != null && packs[start + i].cleared && packs[start + i].paused) {
				stars += packs[start + i].count;
			}
		}
		return stars;
	}

	/**
	 * Returns count plus the word counts of the slots directly before packId, stopping at the
	 * first null slot or one from another group, or -1 when the slot is out of range, has no keys
	 * or pack, or is not enabled. Example: slot 12 in group 2, where slots 10 and 11 hold 20 and
	 * 25 words, and count 3 gives 48; slot 9 belongs to group 1, so the walk stops there.
	 */
	public int countItemsBefore(int packId, int count) {
		if (packId >= packKeysPrimary.length || packKeysPrimary[packId] == null || packs[packId] == null || !packs[packId].paused)
			return -1;
		int k = packKeysPrimary[packId].packGroup;
		int result = count;
		for (int i = packId - 1; i >= 0; i--) {
			if (packKeysPrimary[i] != null && packKeysPrimary[i].packGroup == k) {
				result += packKeysPrimary[i].getWordCount();
			} else {
				break;
			}
		}
		return result;
	}

	// true if the high bit of the flags is set
	public boolean isNewItem(byte flags, short value) {
		// Bit 7 marks a new item and makes the byte negative, so any negative flags value counts.
		return (flags & ~127) != 0;
	}

	/**
	 * A slot counts as completed when it is cleared, enabled and count equals capacity, that is,
	 * every item has been added.
	 */
	public int countCompletedPacks() {
		int mastered = 0;
		for (int i = 0; i < 30; i++) {
			if (packs[i] != null && packs[i].cleared && packs[i].paused && packs[i].count == packs[i].capacity) {
				mastered++;
			}
		}
		return mastered;
	}

	//
	// SRS proper
	//

	// return true if item is due to learn/review
	public boolean isDue(byte flags, short value) {
		// Value -1 marks an item with no schedule. Example: with today 500, a value of 498 is due
		// and 501 is not.
		return !isNewItem(flags, value) && value != (short) -1 && value <= today;
	}

	// reschedule some due items to balance workload in sessions
	public void rescheduleDueItems(int dailyWords) {
		// First pass counts the due items in cleared, enabled slots, so the second pass can size
		// the priority array exactly.
		int dueItems = 0;

		for (int pack = 0; pack < 30; pack++) {
			if (packs[pack] == null || !packs[pack].cleared || !packs[pack].paused)
				continue;

			for (int c = 0; c < packs[pack].count; c++) {
				if (!isNewItem(packs[pack].flags[c], packs[pack].values[c])) {
					if (isDue(packs[pack].flags[c], packs[pack].values[c]))
						dueItems++;
				}
			}
		}

		// Nothing is moved when at most two items are due or when all of them fit within
		// dailyWords.
		if (dueItems <= 2 || dueItems <= dailyWords)
			return;

		// order due items by priority
		long[] priority = new long[dueItems];

		int pos = 0;
		for (int pack = 0; pack < 30; pack++) {
			if (packs[pack] == null || !packs[pack].cleared || !packs[pack].paused)
				continue;

			for (int c = 0; c < packs[pack].count; c++) {
				if (!isNewItem(packs[pack].flags[c], packs[pack].values[c])) {
					if (isDue(packs[pack].flags[c], packs[pack].values[c])) {
						// The weight grows with days overdue and shrinks with level: today 500,
						// value 497, level 2 gives (4 * 2000) / 3 = 2666, and a learning item (bit
						// 0x40) at the same values gets 12666. today >= value here, so the weight
						// is at least 1.
						long w = ((today - packs[pack].values[c] + 1) * 2000) / ((packs[pack].flags[c] & 0x0f) + 1);
						if ((packs[pack].flags[c] & 0x40) != 0)
							w += 10000;
						// Packs weight, slot and item into one long: weight in the high 32 bits,
						// slot in bits 16..31, item in the low 16 bits. One sort then orders by
						// weight, then slot, then item, and the slot and item can be read back
						// afterwards.
						priority[pos] = (w << 32) + (pack << 16) + c;
						pos++;
					}
				}
			}
		}
		// The sort is ascending, and the loop below walks down from the top to index dailyWords,
		// so the dailyWords entries with the smallest keys stay due and every other entry is moved
		// to a later day.
		java.util.Arrays.sort(priority);

		int maxInSpan = 200; // number of postpones in one batch
		int ageLevel = 1;

		// postpone all items above index dailyWords, one more day for each batch
		int i = priority.length - 1;
		int postpones = 0;
		// Items are moved in batches of maxInSpan, each batch one day later than the one before.
		// Example: 650 due with dailyWords 400 moves 250 items, the first 200 visited to today + 1
		// and the other 50 to today + 2.
		while (i >= dailyWords) {
			if (postpones >= maxInSpan) {
				ageLevel++;
				postpones = 0;
			}

			// Inverse of the packing above: bits 16..31 give the slot and the low 16 bits give the
			// item.
			int pack = (int) ((priority[i] >> 16) & 0xFFFF);
			int word = (int) (priority[i] & 0xFFFF);

			packs[pack].values[word] = (short) (today + ageLevel);
			i--;
			postpones++;
		}
	}

	// count items per state and add the day's new items to the packs
	public void updateCounters() {
		int i;

		// Only items below count, the ones already added to a slot, are counted here; items past
		// count are left for fill to add.
		newCount = 0;
		dueCount = 0;
		for (int pack = 0; pack < 30; pack++) {
			if (packs[pack] == null || !packs[pack].cleared || !packs[pack].paused)
				continue;

			for (int c = 0; c < packs[pack].count; c++) {
				if (isNewItem(packs[pack].flags[c], packs[pack].values[c]))
					newCount++;
				else if (isDue(packs[pack].flags[c], packs[pack].values[c]))
					dueCount++;
			}
		}

		if (dueCount > 400) { // too many items due: postpone some and count again
			rescheduleDueItems(400);
			newCount = 0;
			dueCount = 0;
			for (int pack = 0; pack < 30; pack++) {
				if (packs[pack] == null || !packs[pack].cleared || !packs[pack].paused)
					continue;

				for (int c = 0; c < packs[pack].count; c++) {
					if (isNewItem(packs[pack].flags[c], packs[pack].values[c]))
						newCount++;
					else if (isDue(packs[pack].flags[c], packs[pack].values[c]))
						dueCount++;
				}
			}
		}

		// is last session-day earlier than current day?
		int elapsedDays = lastSessionDay < 0 ? 1 : today - lastSessionDay;
		// On the same day elapsedDays is 0 and nothing changes. Example: last session on day 100
		// and today 101 adds one to streak; today 103 resets it, so it ends at 1. A missing last
		// session (-1) counts as one elapsed day.
		if (elapsedDays > 0) {
			if (elapsedDays > 1)
				streak = 0;
			sessionCount++;
			streak++;
		}

		// on a new day, request new items up to newWordsCount
		int requested = elapsedDays > 0 && newCount < newWordsCount ? newWordsCount - newCount : 0;
		// Example: newWordsCount 25, 10 new items already pending on a new day and 5 carried over
		// give 15 + 5 = 20 slots to fill.
		int totalSlots = carryOverCount + requested;
		int slotCount = totalSlots;
		if (totalSlots > 0) { // distribute the slots between the packs
			// fill returns the slots it could not use, and the loop stops once none are left;
			// slots whose finished flag is set are skipped.
			for (i = 0; i < 30 && slotCount > 0; i++) {
				if (packs[i] != null && packs[i].cleared && packs[i].paused && packs[i].finished == false) {
					slotCount = packs[i].fill(slotCount, today);
				}
			}
		}
		// Slots no pack could take are kept for the next call.
		carryOverCount = slotCount;
		// Slots that were filled count as extra new items for this session.
		newCount = totalSlots - slotCount + newCount;

		// Storing today means a second call on the same day sees elapsedDays 0 and requests no
		// more new items.
		lastSessionDay = today;
	}

	// total item count of the enabled packs
	public int countActiveItems() {
		// Sums count, the items already added, over the cleared and enabled slots.
		int stars = 0;
		for (int i = 0; i < 30; i++) {
			if (packs[i] != null && packs[i].cleared && packs[i].paused)
				stars += packs[i].count;
		}
		return stars;
	}

	/**
	 * Ignores the paused flag: a cleared slot counts even if it is not enabled.
	 */
	public boolean hasAnyPack() {
		for (int i = 0; i < 30; i++) {
			if (packs[i] != null && packs[i].cleared)
				return true;
		}
		return false;
	}

	// true if the default language is one of the supported languages
	public boolean isCurrentLanguage() {
		// Compares case-insensitively against every code getTranslationCodes returns.
		for (int i = 0; i < languageSource.getTranslationCodes().length; i++) {
			if (defaultLanguage.equalsIgnoreCase(languageSource.getTranslationCodes()[i]))
				return true;
		}
		return false;
	}

	/**
	 * Maps group and 1-based number to a slot: category 2, index 3 gives slot 12; category 1 and
	 * any unlisted value use offset 0.
	 */
	public void loadPack(int category, int index) {
		int result = index - 1;
		switch (category) {
		case 4:
			result += 30;
			break;
		case 3:
			result += 20;
			break;
		case 2:
			result += 10;
			break;
		default:
			break;
		}

		// Primary keys use the player's language and secondary keys the config's language; the
		// pack's item arrays are sized from the primary word count.
		packKeysPrimary[result] = new LangPack(category, index, language, activity.getAssets());
		packKeysSecondary[result] = new LangPack(category, index, languageSource.getLanguageCode(), activity.getAssets());
		packs[result] = new MnemoData(this, packKeysPrimary[result].getWordCount());
	}

	/**
	 * Reads lingling.<code>.profile from the external storage root, the same path exportProfile
	 * writes. A missing file shows a message and returns before resetSession, so the current state
	 * stays as it was.
	 */
	public void importProfile() {
		if (!activity.isExternalStorageAvailable()) {
			activity.showMessage(activity.engine.resourceManager.translate("fail_read_external"));
		} else {
			String fileName = Environment.getExternalStorageDirectory().getPath() + "/lingling." + activity.getGameConfig().getLanguageCode() + ".profile";
			File file = new File(fileName);
			if (!file.exists()) {
				activity.showMessage(activity.engine.resourceManager.translate("profile_file_notfound"));
				return;
			}
			// Resetting first replaces the state instead of merging it: every pack is cleared and
			// today is recomputed before the file's chunks are applied.
			resetSession();
			try (FileInputStream is = new FileInputStream(file)) {

				// read profile into current session
				readProfile(is);
				activity.showMessage(activity.engine.resourceManager.translate("profile_loaded"));
			} catch (FileNotFoundException e) {
				Log.e("LingLing", "Unable to inport profile config!");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The file name depends only on the config language code, so each export overwrites the
	 * previous one; the success message puts the full path in place of $file$.
	 */
	public void exportProfile() {
		if (!activity.isExternalStorageWritable()) {
			activity.showMessage(activity.engine.resourceManager.translate("fail_write_external"));
			return;
		}
		String fileName = Environment.getExternalStorageDirectory().getPath() + "/lingling." + activity.getGameConfig().getLanguageCode() + ".profile";
		File file = new File(fileName);
		try (FileOutputStream os = new FileOutputStream(file)) {
			writeProfile(os);
			activity.showMessage(activity.engine.resourceManager.translate("profile_saved").replace("$file$", fileName));
		} catch (FileNotFoundException e) {
			Log.e("LingLing", "Unable to export profile config!");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// load player profile
	public void loadProfile() {
		// Reads the private file profile0.ll; when it does not exist, the reset state stays as a
		// fresh profile with lastSessionDay -1.
		resetSession();
		try (FileInputStream is = activity.openFileInput("profile" + 0 + ".ll")) {
			readProfile(is);
		} catch (FileNotFoundException e) {
			// no saved profile yet
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// save player profile
	public void saveProfile() {
		// MODE_PRIVATE replaces any earlier file.
		try (FileOutputStream os = activity.openFileOutput("profile" + 0 + ".ll", Context.MODE_PRIVATE)) {
			writeProfile(os);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e("LingLing", "Unable to save profile config!");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scans slots 1..9, leaving out slot 0, and counts those that are null, have capacity 0 or are
	 * enabled; the result is true when fewer than 2 match.
	 */
	public boolean hasFewRemainingBasic() {
		int pos = 0; // "basic" packIndex
		int discovered = 0;
		for (int i = 1; i < 10; i++) {
			if (packs[i + pos] == null || packs[i + pos].capacity == 0 || packs[i + pos].paused)
				discovered++;
		}
		return discovered < 2;
	}

	/**
	 * Same test as hasFewRemainingBasic over slots 11..19.
	 */
	public boolean hasFewRemainingAdvanced() {
		int pos = 10; // "advanced" packIndex
		int discovered = 0;
		for (int i = 1; i < 10; i++) {
			if (packs[i + pos] == null || packs[i + pos].capacity == 0 || packs[i + pos].paused)
				discovered++;
		}
		return discovered < 2;
	}

	/**
	 * Same test over slots 21..29.
	 */
	public boolean hasFewRemainingExpert() {
		int pos = 20; // "expert" packIndex
		int discovered = 0;
		for (int i = 1; i < 10; i++) {
			if (packs[i + pos] == null || packs[i + pos].capacity == 0 || packs[i + pos].paused)
				discovered++;
		}
		return discovered < 2;
	}

	/**
	 * Sums the three counts from the per-group checks over 27 slots and is true when the total is
	 * under 10.
	 */
	public boolean needsMorePacks() {
		int pos = 0; // "basic" packIndex
		int discovered1 = 0;
		for (int i = 1; i < 10; i++) {
			if (packs[i + pos] == null || packs[i + pos].capacity == 0 || packs[i + pos].paused)
				discovered1++;
		}
		pos = 10; // "advanced" packIndex
		int discovered2 = 0;
		for (int i = 1; i < 10; i++) {
			if (packs[i + pos] == null || packs[i + pos].capacity == 0 || packs[i + pos].paused)
				discovered2++;
		}
		pos = 20; // "expert" packIndex
		int discovered3 = 0;
		for (int i = 1; i < 10; i++) {
			if (packs[i + pos] == null || packs[i + pos].capacity == 0 || packs[i + pos].paused)
				discovered3++;
		}
		return discovered1 + discovered2 + discovered3 < 10;
	}

	/**
	 * Example: category 1, packNumber 7 and lang "de" give "pack_107_de".
	 */
	public static String buildPackAssetName(int category, int packNumber, String lang) {
		return String.format(Locale.US, "pack_%d%02d", category, packNumber) + "_" + lang;
	}

	/**
	 * The number is not zero-padded: category 2, i 4 gives "dlc.pack.advanced.4." followed by the
	 * code; unlockPurchasedPacks passes 1..10.
	 */
	public static String buildDlcPackName(int category, int i, String langCode) {
		String result = "dlc.pack.";
		switch (category) {
		case 1:
			result += "basic";
			break;
		case 2:
			result += "advanced";
			break;
		case 3:
			result += "expert";
			break;
		case 4:
			result += "special";
			break;
		default:
			result += "unknown";
			break;
		}
		result += "." + String.valueOf(i) + "." + langCode;
		return result;
	}

	/**
	 * Returns the rank 0..4 where the score was inserted, or -1 when it is not positive or ranks
	 * below all five. Equal scores go in front only with a higher level. Example: scores {900,
	 * 500, 300, 0, 0}, adding 500 at level 3 over an existing level 2 lands at index 1, shifts the
	 * rest down and drops the last entry.
	 */
	public int recordBestScore(int score, int level) {

		if (score <= 0)
			return -1;
		// insert to top5
		for (int i = 0; i < 5; i++) {
			if (bestScores[i] < score || (bestScores[i] == score && bestLevels[i] < level)) {
				// shift array
				for (int k = 4; k > i; k--) {
					bestScores[k] = bestScores[k - 1];
					bestLevels[k] = bestLevels[k - 1];
				}
				// set value
				bestScores[i] = score;
				bestLevels[i] = level;

				return i;
			}
		}
		return -1;
	}

	// enables the packs that were bought, singly or in a bundle
	public synchronized void unlockPurchasedPacks() {
		int i = 0;
		// Product ids for the three group bundles and the all-groups bundle, each ending in the
		// config language code.
		String basicAll = "dlc.pack.basic.all." + activity.getGameConfig().getLanguageCode();
		String advancedAll = "dlc.pack.advanced.all." + activity.getGameConfig().getLanguageCode();
		String expertAll = "dlc.pack.expert.all." + activity.getGameConfig().getLanguageCode();
		String allPacks = "dlc.pack.all3." + activity.getGameConfig().getLanguageCode();

		Purchase basicPurchase = activity.pendingBilling.getPurchase(basicAll);
		// Only purchase state 0 counts as owned.
		boolean basicOwned = basicPurchase != null && basicPurchase.getPurchaseState() == 0;
		Purchase advancedPurchase = activity.pendingBilling.getPurchase(advancedAll);
		boolean advancedOwned = advancedPurchase != null && advancedPurchase.getPurchaseState() == 0;
		Purchase expertPurchase = activity.pendingBilling.getPurchase(expertAll);
		boolean expertOwned = expertPurchase != null && expertPurchase.getPurchaseState() == 0;
		Purchase bundlePurchase = activity.pendingBilling.getPurchase(allPacks);
		// The all-groups bundle grants every group even when no group bundle was bought.
		if (bundlePurchase != null && bundlePurchase.getPurchaseState() == 0) {
			expertOwned = true;
			advancedOwned = true;
			basicOwned = true;
		}

		// the first pack of each group is always available
		if (packs[0] != null)
			packs[0].paused = true;
		if (packs[10] != null)
			packs[10].paused = true;
		if (packs[20] != null)
			packs[20].paused = true;

		// For each slot, a group bundle or a single-pack purchase enables it. This method only
		// ever sets paused to true and never clears it.
		for (int k = 0; k < 10; k++) {
			if (packs[k + 0] != null) {
				if (basicOwned) {
					packs[k + 0].paused = true;
				} else {
					Purchase purchase = activity.pendingBilling.getPurchase(buildDlcPackName(1, k + 1, activity.getGameConfig().getLanguageCode()));
					if (purchase != null && purchase.getPurchaseState() == 0)
						packs[k + 0].paused = true;
				}
			}
		}
		for (int k = 0; k < 10; k++) {
			if (packs[k + 10] != null) {
				if (advancedOwned) {
					packs[k + 10].paused = true;
				} else {
					Purchase purchase = activity.pendingBilling.getPurchase(buildDlcPackName(2, k + 1, activity.getGameConfig().getLanguageCode()));
					if (purchase != null && purchase.getPurchaseState() == 0)
						packs[k + 10].paused = true;
				}
			}
		}
		for (; i < 10; i++) {
			if (packs[i + 20] != null) {
				if (expertOwned) {
					packs[i + 20].paused = true;
				} else {
					Purchase purchase = activity.pendingBilling.getPurchase(buildDlcPackName(3, i + 1, activity.getGameConfig().getLanguageCode()));
					if (purchase != null && purchase.getPurchaseState() == 0)
						packs[i + 20].paused = true;
				}
			}
		}
		// Three enabled packs is what the free starter slots 0, 10 and 20 give alone.
		if (countEnabledPacks() <= 3)
			activity.onFewPacksEnabled();
	}

	/*
	 * ===== profile file =====
	 */

	private void readProfile(final FileInputStream is) throws IOException {

		// check file format
		int b1 = is.read();
		// The two leading bytes must match the marker writeProfile writes; otherwise nothing is
		// read and the reset state stays.
		int b2 = is.read();
		if (b1 != 0x77 || b2 != 0xBC) {
			Log.e("LingLing", "Invalid profile file type!");
			is.close();
			return;
		}

		// read data blocks
		int chunkType = is.read();
		// Chunks carry a type byte but no length, so an unknown type stops the parse: the reader
		// cannot tell where the next chunk begins. A read of -1 at end of stream ends the loop.
		while (chunkType >= 0) {
			if (chunkType == 0x01) {
				readHeader(is);
			} else if (chunkType == 0x02) {
				readPackRecord(is);
			} else if (chunkType == 0x03) {
				readAvatarState(is);
			} else if (chunkType == 0x04) {
				readBestScores(is);
			} else if (chunkType == 0x05) {
				readSettings(is);
			} else {
				Log.e("LingLing", "Unknown chunk in profile file - " + chunkType);
				break;
			}
			chunkType = is.read();
		}
		is.close();
	}

	private void writeProfile(final FileOutputStream os) throws IOException {

		int i;

		// write file format mark
		os.write(0x77);
		os.write(0xBC);

		// Chunk order is header, avatar, packs, scores, settings; readProfile dispatches on each
		// type byte, so it does not depend on this order.
		writeHeader(os);

		writeAvatarState(os);

		for (i = 0; i < 30; i++) {
			writePackState(os, packs[i], packKeysSecondary[i]);
		}

		writeBestScores(os);

		writeSettings(os);

		// close file
		os.close();
	}

	/*
	 * ===== persisted data readers and writers =====
	 */

	private void readHeader(FileInputStream is) throws IOException {
		// Three 16-bit fields, each from a byte pair that writeHeader writes high byte first; the
		// last two bytes are ignored.
		byte[] buf = new byte[8];
		is.read(buf);
		lastSessionDay = ColorUtils.packShort(buf[0], buf[1]);
		sessionCount = ColorUtils.packShort(buf[2], buf[3]);
		streak = ColorUtils.packShort(buf[4], buf[5]);

		// buf[6], buf[7] reserved
	}

	/**
	 * Values are cut to their low 16 bits; lastSessionDay -1 is written as two 0xFF bytes.
	 */
	private void writeHeader(FileOutputStream os) throws IOException {
		os.write(0x01); // chunkID
		byte buf[] = new byte[] { //
		(byte) ((lastSessionDay >> 8) & 255), (byte) (lastSessionDay & 255), //
				(byte) ((sessionCount >> 8) & 255), (byte) (sessionCount & 255), //
				(byte) ((streak >> 8) & 255), (byte) (streak & 255), //
				0, 0 // reserved
		};
		os.write(buf);
	}

	/**
	 * Progress of a slot that is not both cleared and enabled is not written. Group and number
	 * come from the secondary keys, which readPackRecord also matches on.
	 */
	private void writePackState(FileOutputStream os, MnemoData data, LangPack keys) throws IOException {
		if (data == null || !data.cleared || !data.paused)
			return;
		os.write(0x02); // chunkID
		os.write(keys.packGroup);
		os.write(keys.packNumber);
		data.write(os);
	}

	/**
	 * A record only goes to a slot that is enabled at load time, so the pack flags need to be set
	 * before a profile is read, or the record is skipped as unknown. A non-null secondary key
	 * implies loadPack also filled packs[i].
	 */
	private void readPackRecord(FileInputStream is) throws IOException {
		int category = is.read();
		int index = is.read();

		if (category < 0 || index < 0) // end of stream
			throw new IOException();

		for (int i = 0; i < 30; i++) {
			if (packKeysSecondary[i] != null && packKeysSecondary[i].getWordCount() != 0 && packs[i].paused) {
				if (category == packKeysSecondary[i].packGroup && index == packKeysSecondary[i].packNumber) {
					packs[i].read(is);
					return;
				}
			}
		}
		Log.e("LingLing", "Invalid pack ID: " + category + " / " + index);
		new MnemoData(this, 100).read(is); // skip the data of an unknown pack
	}

	/**
	 * Writes 32 four-byte records, 128 bytes after the chunk type.
	 */
	private void writeAvatarState(FileOutputStream os) throws IOException {
		os.write(0x03);
		byte[] rgb = new byte[4];
		for (int i = 0; i < 32; i++) {
			// Each entry is a (value, tint) pair: only the low byte of the value is stored, and only
			// the 24 low bits of the tint, which readAvatarState restores with alpha 255. This reads 64
			// entries, so avatarState must hold at least that many.
			int value = avatarState[i * 2 + 0];
			int tint = avatarState[i * 2 + 1];
			rgb[0] = (byte) ((value) & 255);
			rgb[1] = (byte) ((tint & 0xFF0000) >> 16);
			rgb[2] = (byte) ((tint & 0xFF00) >> 8);
			rgb[3] = (byte) ((tint) & 255);
			os.write(rgb);
		}
	}

	/**
	 * rgb[0] is a signed byte, so stored values 128..255 come back negative; tints come back with
	 * full alpha.
	 */
	private void readAvatarState(FileInputStream is) throws IOException {
		byte[] rgb = new byte[4];
		for (int i = 0; i < 32; i++) {
			is.read(rgb);
			avatarState[i * 2 + 0] = rgb[0];
			avatarState[i * 2 + 1] = ColorUtils.packArgb((byte) 255, rgb[1], rgb[2], rgb[3]);
		}
	}

	/**
	 * Five 5-byte records: the score as four bytes, high byte first, then the low byte of the
	 * level.
	 */
	private void writeBestScores(FileOutputStream os) throws IOException {
		os.write(0x04);
		byte[] buf = new byte[5];
		for (int i = 0; i < 5; i++) {
			buf[0] = (byte) ((bestScores[i] & ~0x00FFFFFF) >> 24);
			buf[1] = (byte) ((bestScores[i] & 0x00FF0000) >> 16);
			buf[2] = (byte) ((bestScores[i] & 0x0000FF00) >> 8);
			buf[3] = (byte) ((bestScores[i] & 0x000000FF));
			buf[4] = (byte) bestLevels[i];
			os.write(buf);
		}
	}

	/**
	 * The level byte is sign-extended, so levels above 127 come back negative.
	 */
	private void readBestScores(FileInputStream is) throws IOException {
		byte[] buf = new byte[5];
		for (int i = 0; i < 5; i++) {
			is.read(buf);
			bestScores[i] = ColorUtils.packArgb(buf[0], buf[1], buf[2], buf[3]);
			bestLevels[i] = buf[4];
		}
	}

	/**
	 * 32-byte block: one frame byte per achievement from index 0, shareCount in bytes 28..29 and
	 * eggFlags in 30..31, high byte first; the layout leaves room for 28 achievement frames.
	 */
	private void writeSettings(FileOutputStream os) throws IOException {

		os.write(0x05);

		byte[] buf = new byte[32];
		for (int i = 0; i < buf.length; i++)
			buf[i] = 0; // clear the buffer

		for (int i = 0; i < activity.engine.achievementManager.achievements.length; i++)
			buf[i] = (byte) activity.engine.achievementManager.achievements[i].currentFrame;

		buf[28] = (byte) ((activity.engine.achievementManager.shareCount & 0x00FF00) >> 8);
		buf[29] = (byte) (activity.engine.achievementManager.shareCount & 0x0000FF);

		buf[30] = (byte) ((activity.engine.achievementManager.eggFlags & 0x00FF00) >> 8);
		buf[31] = (byte) (activity.engine.achievementManager.eggFlags & 0x0000FF);

		os.write(buf);
	}

	/**
	 * Frames go to setFrame as signed bytes; shareCount and eggFlags come back as the 16-bit
	 * values written.
	 */
	private void readSettings(FileInputStream is) throws IOException {
		byte[] buf = new byte[32];
		is.read(buf);
		for (int i = 0; i < activity.engine.achievementManager.achievements.length; i++)
			activity.engine.achievementManager.achievements[i].setFrame(buf[i]);

		activity.engine.achievementManager.shareCount = ColorUtils.packArgb((byte) 0, (byte) 0, buf[28], buf[29]);
		activity.engine.achievementManager.eggFlags = ColorUtils.packArgb((byte) 0, (byte) 0, buf[30], buf[31]);
	}

	/**
	 * Adding the zone offset before dividing by 86400000 puts the day boundary at local midnight
	 * instead of UTC midnight. streak and sessionCount are not reset here; a header chunk
	 * overwrites them when one is read.
	 */
	private void resetSession() {
		TimeZone zone = TimeZone.getDefault();
		long curTime = System.currentTimeMillis();
		int offset = zone.getOffset(curTime);
		// local day number counted from 2010-01-01
		today = (int) ((curTime + offset) / 86400000) - 14610;
		Log.i("LingLing", "UTC: " + curTime + " offset: " + offset);

		lastSessionDay = -1;
		newCount = 0;
		dueCount = 0;
		remainingCount = 0;

		for (int i = 0; i < packs.length; i++) {
			if (packs[i] != null)
				packs[i].clear();
		}
	}

	// load user preferences
	public void loadPreferences() {
		// Volumes are clamped to 0..1 and newWordsCount to 10..40, so out-of-range stored values
		// cannot reach the rest of the code.
		SharedPreferences settings = activity.getSharedPreferences("lingling.global", Context.MODE_PRIVATE);

		graphicQuality = settings.getInt("GraphicQuality", 1);
		showBackButton = settings.getBoolean("ShowBackButton", false);
		explicitLangSet = settings.getBoolean("ExplicitLangSet", false);
		userAskForProfile = settings.getBoolean("UserAskForProfile", false);
		useNotifications = settings.getBoolean("UseNotifications", true);
		soundEnabled = settings.getBoolean("EnableSound", true);
		musicEnabled = settings.getBoolean("EnableMusic", true);
		soundVolume = settings.getFloat("SoundVolume", 1f);
		if (soundVolume > 1)
			soundVolume = 1;
		if (soundVolume < 0)
			soundVolume = 0;
		musicVolume = settings.getFloat("MusicVolume", 1f);
		if (musicVolume > 1)
			musicVolume = 1;
		if (musicVolume < 0)
			musicVolume = 0;

		newWordsCount = settings.getInt("NewWordsCount", 25);
		if (newWordsCount < 10)
			newWordsCount = 10;
		if (newWordsCount > 40)
			newWordsCount = 40;

		helpShownPacks = settings.getBoolean("HelpShownPacks", false);
		helpShownLearn = settings.getBoolean("HelpShownLearn", false);
		helpShownTest = settings.getBoolean("HelpShownTest", false);
		helpShownGameSpin = settings.getBoolean("HelpShownGameSpin", false);
		helpShownGameElectro = settings.getBoolean("HelpShownGameElectro", false);
		helpShownGameWhack = settings.getBoolean("HelpShownGameWhack", false);
		helpShownGameFall = settings.getBoolean("HelpShownGameFall", false);
		helpShownGameDiamonds = settings.getBoolean("HelpShownGameDiamonds", false);

		// no language stored yet: store the default language if it is supported
		String curLang = settings.getString("UserLangId", "");
		// With a single translation, that code is used whatever was stored.
		if (languageSource.getTranslationCodes().length == 1)
			curLang = languageSource.getTranslationCodes()[0];
		// With no stored language, the default language is stored and used when supported, and
		// loading is set to false; otherwise the first code is used without being stored, and
		// loading is set to true.
		if (curLang == null || curLang.equalsIgnoreCase("")) {
			if (isCurrentLanguage()) {
				curLang = defaultLanguage;
				SharedPreferences.Editor edit2 = settings.edit();
				edit2.putString("UserLangId", defaultLanguage);
				edit2.commit();
				activity.setLoading(false);
			} else {
				curLang = languageSource.getTranslationCodes()[0];
				activity.setLoading(true);
			}
		}
		language = curLang;
	}

	/**
	 * Only checks that storage is writable and starts the MnemoSaver thread; the export itself
	 * runs on that thread.
	 */
	public void startAsyncExport(int packIndex, int itemIndex) {

		// check availability of SD card for save
		if (!activity.isExternalStorageWritable()) {
			activity.showMessage(activity.engine.resourceManager.translate("fail_write_external"));
			return;
		}

		// start worker thread
		MnemoSaver saver = new MnemoSaver(this, packIndex, itemIndex);
		saver.start();
	}

	// save user preferences saved as global data, not in profile
	public void savePreferences() {
		// Mode 0 is the value of MODE_PRIVATE; commit writes synchronously before returning.
		SharedPreferences settings = activity.getSharedPreferences("lingling.global", 0);
		SharedPreferences.Editor edit = settings.edit();

		// put values
		edit.putInt("GraphicQuality", graphicQuality);
		edit.putBoolean("ShowBackButton", showBackButton);
		edit.putBoolean("ExplicitLangSet", explicitLangSet);
		edit.putBoolean("UserAskForProfile", userAskForProfile);
		edit.putBoolean("UseNotifications", useNotifications);
		edit.putString("UserLangId", language);
		edit.putBoolean("EnableSound", soundEnabled);
		edit.putBoolean("EnableMusic", musicEnabled);
		edit.putFloat("SoundVolume", soundVolume);
		edit.putFloat("MusicVolume", musicVolume);
		edit.putInt("NewWordsCount", newWordsCount);
		edit.putBoolean("HelpShownPacks", helpShownPacks);
		edit.putBoolean("HelpShownLearn", helpShownLearn);
		edit.putBoolean("HelpShownTest", helpShownTest);
		edit.putBoolean("HelpShownGameSpin", helpShownGameSpin);
		edit.putBoolean("HelpShownGameElectro", helpShownGameElectro);
		edit.putBoolean("HelpShownGameWhack", helpShownGameWhack);
		edit.putBoolean("HelpShownGameFall", helpShownGameFall);
		edit.putBoolean("HelpShownGameDiamonds", helpShownGameDiamonds);

		// commit changes
		edit.commit();
	}

	/**
	 * If storage is unavailable, resultReady is set at once and loadFinished is left true;
	 * otherwise both stay as reset until the loader thread changes them.
	 */
	public void startAsyncImport(int packIndex, int itemIndex) {

		// check availability of external storage for reading
		resultReady = false;
		loadFinished = true;
		if (!activity.isExternalStorageAvailable()) {
			resultReady = true;
			return;
		}

		// start worker thread
		MnemoLoader loader = new MnemoLoader(this, packIndex, itemIndex);
		loader.start();
	}

	public boolean buildSession() {
		// The queue arrays are sized from updateCounters' counts plus newWordsCount, while the
		// loops below scan each slot up to capacity rather than count.
		updateCounters(); // collect due vs. new items

		// prepare session queue
		sessionPackIndex = new byte[newCount + dueCount + newWordsCount];
		sessionItemIndex = new short[newCount + dueCount + newWordsCount];

		int i;

		newCount = 0;
		dueCount = 0;
		Random rnd = activity.engine.random;

		remainingCount = 0;

		// collect due items
		for (int pack = 0; pack < 30; pack++) {
			if (packs[pack] == null || !packs[pack].cleared || !packs[pack].paused)
				continue;

			// Items a slot still has room for beyond those added so far.
			remainingCount += packs[pack].capacity - packs[pack].count;

			for (int c = 0; c < packs[pack].capacity; c++) {
				if (!isNewItem(packs[pack].flags[c], packs[pack].values[c])) {
					if (isDue(packs[pack].flags[c], packs[pack].values[c])) {
						sessionPackIndex[newCount + dueCount] = (byte) pack;
						sessionItemIndex[newCount + dueCount] = (short) c;
						dueCount++;
					}
				}
			}
		}

		// shuffle the due items
		for (i = 0; i < dueCount && dueCount > 3; i++) {
			byte ip = sessionPackIndex[newCount + i];
			short ii = sessionItemIndex[newCount + i];
			int rndi = rnd.nextInt(dueCount) + newCount;
			sessionPackIndex[newCount + i] = sessionPackIndex[rndi];
			sessionItemIndex[newCount + i] = sessionItemIndex[rndi];
			sessionPackIndex[rndi] = ip;
			sessionItemIndex[rndi] = ii;
		}

		// collect new items in separate call
		for (int pack = 0; pack < 30; pack++) {
			if (packs[pack] == null || !packs[pack].cleared || !packs[pack].paused)
				continue;

			for (int c = 0; c < packs[pack].capacity; c++) {
				if (isNewItem(packs[pack].flags[c], packs[pack].values[c])) {
					sessionPackIndex[newCount + dueCount] = (byte) pack;
					sessionItemIndex[newCount + dueCount] = (short) c;
					newCount++;
				}
			}
		}
		// Shuffles only the new-item range, which starts at index dueCount.
		for (i = 0; i < newCount && newCount > 3; i++) {
			byte ip = sessionPackIndex[dueCount + i];
			short ii = sessionItemIndex[dueCount + i];
			int rndi = rnd.nextInt(newCount) + dueCount;
			sessionPackIndex[dueCount + i] = sessionPackIndex[rndi];
			sessionItemIndex[dueCount + i] = sessionItemIndex[rndi];
			sessionPackIndex[rndi] = ip;
			sessionItemIndex[rndi] = ii;
		}

		// Stored again, so a later updateCounters on the same day requests no new items.
		lastSessionDay = today;
		return newCount != 0 || dueCount != 0;
	}

	/**
	 * Despite the parameter names, category is used as the slot index and packNumber as the item
	 * index, the same as in markItemLearned and advanceItem.
	 */
	public boolean isItemNew(int category, int packNumber) {
		return (packs[category].flags[packNumber] & ~127) != 0;
	}

	// mark an item as being learned
	public void markItemLearned(int category, int index) {
		// A learning item keeps its low-bit level, a new item starts at 5, and anything above 5
		// becomes 6; the stored flags add the learning bit 64. Example: a new item becomes 64 + 6
		// = 70, a learning item at level 2 becomes 67, and a review item becomes 65. The schedule
		// is set to today, so the item is due at once.
		int level = 0;
		if ((packs[category].flags[index] & 64) != 0)
			level = packs[category].flags[index] & 15;
		if ((packs[category].flags[index] & ~127) != 0)
			level = 5;
		if (level > 5)
			level = 6;

		packs[category].flags[index] = (byte) (64 + (level + 1));
		packs[category].values[index] = (short) today;
	}

	// advance SRS cell
	public void advanceItem(int category, int index) {

		// A learning item waits 2 days, or 1 day when its level is above 5, and then enters review
		// level 0. A review item at level 2 waits reviewIntervals[2] = 28 days and moves to level
		// 3. Example: flags 70 on day 500 gives flags 0 and value 501.
		int daysAhead = 0;
		int level = 0;

		if ((packs[category].flags[index] & 64) != 0) {
			int learnLevel = packs[category].flags[index] & 15;
			daysAhead = shortIntervals[0];
			if (learnLevel > 5)
				daysAhead = shortIntervals[1];
		} else {
			level = packs[category].flags[index] & 15;
			daysAhead = reviewIntervals[level++];
		}
		// Writing the bare level clears the learning bit and the new-item bit.
		packs[category].flags[index] = (byte) level;
		packs[category].values[index] = (short) (daysAhead + today);
	}

	/**
	 * Same slot mapping as loadPack: category 3, packNumber 1 sets muted on slot 20.
	 */
	public void markPackReady(int category, int packNumber) {
		int offset = 0;
		switch (category) {
		case 4:
			offset += 30;
			break;
		case 3:
			offset += 20;
			break;
		case 2:
			offset += 10;
			break;
		default:
			break;
		}

		packs[offset + packNumber - 1].muted = true;
	}

	/**
	 * Returns the slot's group, or -1 under the same conditions as countItemsBefore.
	 */
	public int getPackId(int i) {
		if (i >= packKeysPrimary.length || packKeysPrimary[i] == null || packs[i] == null || !packs[i].paused)
			return -1;
		return packKeysPrimary[i].packGroup;
	}

	/**
	 * Moving lastSessionDay and every scheduled item below count one day earlier has the same
	 * effect on isDue and on the elapsed-day check as today advancing by one; items at -1 keep
	 * that value.
	 */
	public void decayTimers() {
		if (lastSessionDay != -1)
			lastSessionDay--;
		for (int pack = 0; pack < 30; pack++) {
			if (packs[pack] == null || !packs[pack].cleared || !packs[pack].paused)
				continue; // no valid items here
			for (int c = 0; c < packs[pack].count; c++) {
				if (packs[pack].values[c] != -1)
					packs[pack].values[c]--;
			}
		}
	}

	/**
	 * An out-of-range number leaves language unchanged and returns false; otherwise the choice is
	 * saved, and true means the code differs case-insensitively from the previous one.
	 */
	public boolean switchLanguage(int number) {
		boolean needsWelcome = false;
		if (number < languageSource.getTranslationCodes().length) {
			String oldLang = language;
			language = languageSource.getTranslationCodes()[number];
			savePreferences();
			if (!oldLang.equalsIgnoreCase(language))
				needsWelcome = true;
		}
		return needsWelcome;
	}

	// the player's level: the number of enabled packs (3 = only the free starter packs)
	public int getLevel() {
		return countEnabledPacks();
	}

	/**
	 * Reflects the counts from the last updateCounters or buildSession call.
	 */
	public boolean hasPendingReviews() {
		return newCount > 0 || dueCount > 0;
	}

	/**
	 * Only red and green are tested, each against 127, and blue is ignored. Example: 0xFFC08000
	 * has red 192 and green 128, so it gives 3.
	 */
	private byte encodePixel(int i) {
		int red = (i >> 16) & 255;
		int green = (i >> 8) & 255;
		if (red > 127 && green > 127)
			return 3;
		if (red > 127)
			return 1;
		if (green > 127)
			return 2;
		return 0;
	}

	/**
	 * Shares the object's monitor with unlockPurchasedPacks, so the two never change the flags at
	 * the same time; out-of-range or empty slots are ignored.
	 */
	public synchronized void enablePack(int i) {
		if (i >= 0 && i < packs.length && packs[i] != null) {
			packs[i].paused = true;
		}
	}

	public void encodeBitmap() {
		int x, y;
		for (y = 0; y < 80; y++) {
			for (x = 0; x < 120; x += 4) {
				// Each row of 120 pixels fills 30 bytes, with the leftmost pixel of a group of
				// four in the top two bits. Example: pixel x = 5, y = 1 goes to byte 31, bits
				// 5..4.
				packedPixels[(y * 120 * 2 / 8) + (x * 2 / 8)] = (byte) (encodePixel(pixels[y * 120 + x + 0]) << 6);
				packedPixels[(y * 120 * 2 / 8) + (x * 2 / 8)] |= (byte) (encodePixel(pixels[y * 120 + x + 1]) << 4);
				packedPixels[(y * 120 * 2 / 8) + (x * 2 / 8)] |= (byte) (encodePixel(pixels[y * 120 + x + 2]) << 2);
				packedPixels[(y * 120 * 2 / 8) + (x * 2 / 8)] |= (byte) (encodePixel(pixels[y * 120 + x + 3]) << 0);
			}
		}
		resultReady = true;
		loadFinished = false;
	}

	public void decodeBitmap() {
		int x, y;

		// Code 0 becomes a fully transparent 0, 1 opaque red, 2 opaque green and 3 opaque white;
		// encodePixel maps each of these back to the code it came from.
		int[] decodedColors = { 0, 0xFFFF0000, 0xFF00FF00, 0xFFFFFFFF };

		for (y = 0; y < 80; y++) {
			for (x = 0; x < 120; x += 4) {
				// The & 3 mask is needed because shifting a signed byte carries its sign bit into
				// the high bits.
				pixels[y * 120 + x + 0] = decodedColors[(int) ((packedPixels[(y * 120 * 2 / 8) + ((x * 2) / 8)] >> 6) & 3)];
				pixels[y * 120 + x + 1] = decodedColors[(int) ((packedPixels[(y * 120 * 2 / 8) + ((x * 2) / 8)] >> 4) & 3)];
				pixels[y * 120 + x + 2] = decodedColors[(int) ((packedPixels[(y * 120 * 2 / 8) + ((x * 2) / 8)] >> 2) & 3)];
				pixels[y * 120 + x + 3] = decodedColors[(int) ((packedPixels[(y * 120 * 2 / 8) + ((x * 2) / 8)] >> 0) & 3)];
			}
		}
	}

}
