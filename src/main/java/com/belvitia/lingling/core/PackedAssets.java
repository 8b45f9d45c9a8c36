/*
 * Indexes the files inside downloaded zip archives so they can be read without unpacking. load
 * walks each archive's central directory and records every entry under its name in one map shared
 * by all loads; a later archive replaces an earlier entry of the same name. open and openFd then
 * read an entry's bytes in place from its data offset. All three methods synchronize on the
 * instance, so a load never overlaps a lookup in the map.
 */
package com.belvitia.lingling.core;

import android.content.res.AssetFileDescriptor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

/**
 * Assets of the downloaded pack archives. Each loaded zip adds its entries, found through the
 * archive's central directory; only stored (uncompressed) entries can be opened.
 */
public class PackedAssets {
	private final HashMap<String, ZipEntry> entries = new HashMap<String, ZipEntry>();

	public synchronized void load(String zipPath) throws IOException {
		File file = new File(zipPath);
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		try {
			// The end of central directory record is 22 bytes plus a comment of up to 65535.
			int tail = (int) Math.min(raf.length(), 22 + 65535);
			ByteBuffer end = ByteBuffer.allocate(tail).order(ByteOrder.LITTLE_ENDIAN);
			raf.seek(raf.length() - tail);
			raf.readFully(end.array());
			int eocd = -1;
			// Scans backward from the last spot where a 22-byte record fits, so the match nearest
			// the end wins; an archive without a comment has it exactly at tail - 22.
			for (int i = tail - 22; i >= 0; i--) {
				if (end.getInt(i) == 0x06054b50) {
					eocd = i;
					break;
				}
			}
			if (eocd < 0)
				throw new IOException("Not a zip archive: " + zipPath);
			// Offsets 10, 12 and 16 of the end record hold the entry count, the directory size and
			// the directory offset; the masks read them unsigned.
			int count = end.getShort(eocd + 10) & 0xffff;
			long dirSize = end.getInt(eocd + 12) & 0xffffffffL;
			long dirOffset = end.getInt(eocd + 16) & 0xffffffffL;
			ByteBuffer dir = ByteBuffer.allocate((int) dirSize).order(ByteOrder.LITTLE_ENDIAN);
			raf.seek(dirOffset);
			raf.readFully(dir.array());
			// One 30-byte buffer, the size of a local header's fixed part, is reused for every
			// entry.
			ByteBuffer header = ByteBuffer.allocate(30).order(ByteOrder.LITTLE_ENDIAN);
			int pos = 0;
			for (int n = 0; n < count; n++) {
				if (dir.getInt(pos) != 0x02014b50)
					throw new IOException("Bad central directory in " + zipPath);
				int nameLength = dir.getShort(pos + 28) & 0xffff;
				int extraLength = dir.getShort(pos + 30) & 0xffff;
				int commentLength = dir.getShort(pos + 32) & 0xffff;
				String name = new String(dir.array(), pos + 46, nameLength, "UTF-8");
				ZipEntry entry = new ZipEntry(file.getName(), file, name);
				entry.compressionMethod = dir.getShort(pos + 10) & 0xffff;
				entry.crc32 = dir.getInt(pos + 16) & 0xffffffffL;
				entry.compressedSize = dir.getInt(pos + 20) & 0xffffffffL;
				entry.uncompressedSize = dir.getInt(pos + 24) & 0xffffffffL;
				entry.dataLength = entry.compressedSize;
				entry.localHeaderOffset = dir.getInt(pos + 42) & 0xffffffffL;
				// The data offset is taken from the local header rather than from the central
				// record; a negative one means the header could not be read.
				entry.readLocalHeader(raf, header);
				if (entry.dataOffset < 0)
					throw new IOException("Bad local header of " + name + " in " + zipPath);
				entries.put(name, entry);
				// Each central record is 46 fixed bytes followed by its name, extra field and
				// comment.
				pos += 46 + nameLength + extraLength + commentLength;
			}
		} finally {
			raf.close();
		}
	}

	/**
	 * Returns null when no loaded archive holds the file stored.
	 */
	public synchronized AssetFileDescriptor openFd(String fileName) {
		ZipEntry entry = entries.get(fileName);
		return entry == null ? null : entry.openAssetFileDescriptor();
	}

	public synchronized InputStream open(String fileName) throws IOException {
		ZipEntry entry = entries.get(fileName);
		if (entry == null)
			throw new FileNotFoundException(fileName);
		if (!entry.isStored())
			throw new IOException("Compressed entry: " + fileName);
		// The whole entry is copied into memory, and each call opens and closes its own handle on
		// the archive.
		byte[] data = new byte[(int) entry.dataLength];
		RandomAccessFile raf = new RandomAccessFile(entry.getFile(), "r");
		try {
			raf.seek(entry.getDataOffset());
			raf.readFully(data);
		} finally {
			raf.close();
		}
		return new ByteArrayInputStream(data);
	}
}
