package com.belvitia.lingling.core;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

// Background thread that reads one 2400-byte mnemo record from external storage into the profile's buffer.
class MnemoLoader extends Thread {
    final PlayerProfile owner;
    private final int fileIndex;
    private final int slot;

    MnemoLoader(PlayerProfile profile, int index, int slotIndex) {
        this.owner = profile;
        this.fileIndex = index;
        this.slot = slotIndex;
    }

    @Override
    public void run() {
        // The path has the form <external storage>/lingling/<user name>/mnemo<fileIndex>.raw, the
        // same path MnemoSaver writes to.
        String path = Environment.getExternalStorageDirectory().getPath() + "/lingling/" + "profile" + "/mnemo" + this.fileIndex + ".raw";
        File mnemoFile = new File(path);
        try (RandomAccessFile raf = new RandomAccessFile(mnemoFile, "r")) {
            // Each slot occupies 800 * 3 = 2400 bytes; slot 2 spans bytes 4800 to 7199. If the file
            // ends before the slot does, no flag is set.
            if (raf.length() >= (this.slot + 1) * 800 * 3) {
                raf.seek(this.slot * 800 * 3);
                raf.read(this.owner.packedPixels);
                this.owner.decodeBitmap();
                this.owner.loadFinished = false;
                this.owner.resultReady = true;
            }
        } catch (FileNotFoundException e) {
            Log.e("LingLing", "Mnemo Read FileNotFoundException!");
            // A missing or unreadable file still marks the load as complete, so anything waiting
            // on the flag does not wait forever.
            this.owner.resultReady = true;
        } catch (IOException e2) {
            Log.e("LingLing", "Mnemo Read IOException!");
            this.owner.resultReady = true;
        }
    }
}
