/*
 * Keeps a fixed-capacity list of short values, each with one flag byte. fill appends to the list
 * from the front, count tracks how many entries are used, and clear empties it again. write saves
 * the list as an 8-byte header holding count, capacity and the cleared and finished bits, followed
 * by 3 bytes per entry. read loads that layout back and keeps at most capacity entries.
 */
package com.belvitia.lingling.core;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

// Holds a mnemo record's per-entry values and flags plus its state, with binary read/write.
public class MnemoData {
    final PlayerProfile owner;
    public byte[] flags;
    public short[] values;
    public boolean cleared;
    public boolean finished;
    public boolean paused;
    public boolean ready;
    public boolean muted;
    public boolean visible;
    public boolean downloading;
    public boolean locked;
    public long lastUpdated;
    public int capacity;
    public int count;

    public MnemoData(PlayerProfile profile, int capacity) {
        this.cleared = false;
        this.finished = false;
        this.paused = false;
        this.ready = false;
        this.muted = false;
        this.visible = false;
        this.lastUpdated = -1;
        this.capacity = 0;
        this.count = 0;
        this.owner = profile;
        this.capacity = capacity;
        this.values = new short[capacity];
        this.flags = new byte[capacity];
    }

    /**
     * Appends up to amount copies of value after the used entries, flagging each with
     * Byte.MIN_VALUE, and returns how many did not fit: with capacity 10 and count 8, amount 5
     * writes entries 8 and 9, sets count to 10 and returns 3.
     */
    public int fill(int amount, int value) {
        int filled;
        if (this.count + amount > this.capacity) {
            filled = this.capacity - this.count;
        } else {
            filled = amount;
        }
        for (int n = 0; n < filled; n++) {
            this.values[this.count + n] = (short) value;
            this.flags[this.count + n] = Byte.MIN_VALUE;
        }
        this.count += filled;
        return amount - filled;
    }

    /**
     * Sets every value to -1 and every flag to 0 so the next fill starts at index 0; paused,
     * muted, visible, downloading, locked and lastUpdated keep their values.
     */
    public void clear() {
        this.cleared = false;
        this.finished = false;
        this.ready = false;
        this.count = 0;
        Arrays.fill(this.values, (short) -1);
        Arrays.fill(this.flags, (byte) 0);
    }

    public void read(FileInputStream fis) throws IOException {
        int index = 0;
        byte[] header = new byte[8];
        fis.read(header);
        this.count = ColorUtils.packShort(header[0], header[1]);
        short length = ColorUtils.packShort(header[2], header[3]);
        if ((header[4] & 1) != 0) {
            this.cleared = true;
        }
        if ((header[4] & 2) != 0) {
            this.finished = true;
        }
        // The whole stored body of length times 3 bytes is consumed, but only min(length,
        // capacity) entries are kept: a stored length of 1000 read into capacity 800 takes 3000
        // bytes and fills 800 entries.
        byte[] body = new byte[length * 3];
        fis.read(body);
        int min = Math.min(length, this.capacity);
        for (; index < min; index++) {
            this.flags[index] = body[(index * 3) + 0];
            this.values[index] = ColorUtils.packShort(body[(index * 3) + 1], body[(index * 3) + 2]);
        }
    }

    public void write(FileOutputStream fos) throws IOException {
        int index = 0;
        byte[] header = new byte[8];
        // Count and capacity are stored high byte first in two bytes each, so only their low 16
        // bits are kept; every entry up to capacity is written, not just the first count.
        header[0] = (byte) ((this.count >> 8) & 255);
        header[1] = (byte) (this.count & 255);
        header[2] = (byte) ((this.capacity >> 8) & 255);
        header[3] = (byte) (this.capacity & 255);
        header[4] = 0;
        if (this.cleared) {
            header[4] = (byte) (header[4] | 1);
        }
        if (this.finished) {
            header[4] = (byte) (header[4] | 2);
        }
        header[5] = 0;
        header[6] = 0;
        header[7] = 0;
        byte[] body = new byte[this.capacity * 3];
        while (index < this.capacity) {
            body[(index * 3) + 0] = this.flags[index];
            body[(index * 3) + 1] = (byte) ((this.values[index] >> 8) & 255);
            body[(index * 3) + 2] = (byte) (this.values[index] & 255);
            index++;
        }
        fos.write(header);
        fos.write(body);
    }
}
