/*
 * Writes the profile's packedPixels buffer into one 2400-byte slot of a pack file under external
 * storage, on its own thread. A new or empty file is first sized and zero-filled with one slot per
 * unit of capacity, taken from packs at fileIndex. The slot at offset slot times 2400 is then
 * overwritten, and errors are only logged.
 */
package com.belvitia.lingling.core;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

// Background thread that writes one 2400-byte mnemo record to external storage.
class MnemoSaver extends Thread {
    final PlayerProfile owner;
    private final int fileIndex;
    private final int slot;

    MnemoSaver(PlayerProfile profile, int index, int slotIndex) {
        this.owner = profile;
        this.fileIndex = index;
        this.slot = slotIndex;
    }

    @Override
    public void run() {
        int index = 0;
        String rootPath = Environment.getExternalStorageDirectory().getPath() + "/lingling/";
        // The lingling folder is made before profile because File.mkdir creates a single directory
        // level only.
        new File(rootPath).mkdir();
        String folderPath = Environment.getExternalStorageDirectory().getPath() + "/lingling/" + "profile" + "/";
        new File(folderPath).mkdir();
        File mnemoFile = new File(folderPath + "mnemo" + this.fileIndex + ".raw");
        try (RandomAccessFile raf = new RandomAccessFile(mnemoFile, "rw")) {
            if (raf.length() <= 0) {
                raf.setLength(this.owner.packs[this.fileIndex].capacity * 800 * 3);
                byte[] zeros = new byte[2400];
                Arrays.fill(zeros, (byte) 0);
                while (index < this.owner.packs[this.fileIndex].capacity) {
                    raf.write(zeros);
                    index++;
                }
            }
            raf.seek(this.slot * 800 * 3);
            raf.write(this.owner.packedPixels);
        } catch (FileNotFoundException e) {
            Log.e("LingLing", "Mnemo Write FileNotFoundException!");
        } catch (IOException e2) {
            Log.e("LingLing", "Mnemo Write IOException!");
        }
    }
}
