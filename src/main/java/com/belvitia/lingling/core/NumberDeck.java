/*
 * Hands out picks as ints holding a group index from bit 16 up and an entry index in the low 16
 * bits. reset packs each entry into a long with its weight above bit 32, sorts by weight and
 * shuffles the first hundred or fewer. drawNext reads through that array, shuffles a spare copy by
 * two swaps per draw and swaps the arrays once 85 percent of the limit is used. next redraws
 * results that match the last two.
 */
package com.belvitia.lingling.core;

import java.util.Arrays;
import java.util.Random;

/**
 * Weighted randomizer for question selection. Builds an array of entries
 * ordered by a weight derived from each entry's time and flags, shuffles
 * the first part of it and draws from it, while a spare copy is shuffled
 * step by step and swapped in periodically. Avoids repeating the last two draws.
 */
class NumberDeck {

	final Game game;
	private final Random random;
	int size;
	public int countOne;
	public int countTwo;
	public int countThree;
	public int countFour;
	private int cursor;
	private int limit;
	private long[] values;
	private long[] spareValues;
	private int shuffledCount;
	private int lastValue;
	private int prevLastValue;

	public NumberDeck(Game game, Random r) {

		this.game = game;
		size = 0;
		countOne = 0;
		countTwo = 0;
		countThree = 0;
		countFour = 0;
		cursor = 0;
		limit = 0;
		shuffledCount = 0;
		lastValue = -1;
		prevLastValue = -2;
		random = r;
	}

	private void swapStep() {

		if (shuffledCount < size) {
			int i = shuffledCount;
			int j = game.random.nextInt(size);
			long swapped = spareValues[i];
			spareValues[i] = spareValues[j];
			spareValues[j] = swapped;
			shuffledCount++;
		}
	}

	private int drawNext() {

		int result = 0;
		if (size > 0) {
			if (cursor >= values.length) {
				cursor = 0;
			}
			result = (int) values[cursor];
			cursor++;
			for (int i = 0; i < 2; i++) {
				swapStep();
			}
			// With limit 30 the swap comes at cursor 25; by then 50 swap steps have run,
			// shuffledCount is capped at 30, and so the new limit is 30.
			if (cursor >= (int) (0.85f * limit)) {
				long[] temp = values;
				values = spareValues;
				spareValues = temp;
				limit = shuffledCount;
				shuffledCount = 0;
				cursor = 0;
			}
		}
		return result;
	}

	public void reset() {

		lastValue = -1;
		prevLastValue = -1;
		cursor = 0;
		countOne = game.progress.countStarsInGroup(1);
		countTwo = game.progress.countStarsInGroup(2);
		countThree = game.progress.countStarsInGroup(3);
		countFour = game.progress.countStarsInGroup(4);
		size = countOne + countTwo + countThree + countFour;
		if (size == 0) {
			size = 100;
			values = new long[size];
			spareValues = new long[size];
			for (int i = 0; i < size; i++) {
				spareValues[i] = ((long) 1000 << 32) | ((long) 0 << 16) | i;
				values[i] = spareValues[i];
			}
		} else {
			values = new long[size];
			spareValues = new long[size];
			int i = 0;
			for (int gi = 0; gi < 30; ++gi) {
				if (game.progress.packs[gi] != null && game.progress.packs[gi].cleared && game.progress.packs[gi].paused) {
					for (int j = 0; j < game.progress.packs[gi].count; ++j) {
						// Weight is ten times (values[j] minus today) plus 1000 plus the low four
						// flag bits, so a difference of -5 with flags 3 gives 953; any flag bit
						// from 0x80 up adds 50, bit 0x40 takes off 100, and negatives clamp to 0.
						long weight = (game.progress.packs[gi].values[j] - game.progress.today) * 10
								+ 1000 + (game.progress.packs[gi].flags[j] & 0xf);
						if ((game.progress.packs[gi].flags[j] & 0xFFFFFF80) != 0) {
							weight += 50;
						}
						if ((game.progress.packs[gi].flags[j] & 0x40) != 0) {
							weight -= 100;
						}
						if (weight < 0) {
							weight = 0;
						}
						spareValues[i] = (weight << 32) | (gi << 16) | j;
						values[i] = spareValues[i];
						++i;
					}
				}
			}
			Arrays.sort(values);
		}
		limit = Math.min(100, size);
		for (int i = 0; i < limit; i++) {
			int j = game.random.nextInt(limit);
			long swapped = values[i];
			values[i] = values[j];
			values[j] = swapped;
		}
		shuffledCount = 0;
	}

	public int next() {

		int result;
		if (size <= 0) {
			result = 0;
		} else {
			result = drawNext();
			// A result matching either of the last two is redrawn at most twice; the third draw is
			// kept even if it repeats.
			if (result == lastValue || result == prevLastValue) {
				result = drawNext();
			}
			if (result == lastValue || result == prevLastValue) {
				result = drawNext();
			}
			prevLastValue = lastValue;
			lastValue = result;
		}
		return result;
	}

	public int pickRandom() {

		return size > 1 ? (int) values[random.nextInt(size)] & 0xFFFFFFFF : 0;
	}
}
