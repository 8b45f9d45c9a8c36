/*
 * Describes one entry of a zip archive, with offsets and sizes that callers fill in.
 * readLocalHeader reads the local file header at localHeaderOffset to work out where the entry's
 * data begins. A stored entry can then be opened as an AssetFileDescriptor covering dataOffset and
 * dataLength inside the zip file.
 */
package com.belvitia.lingling.core;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public final class ZipEntry {
	public final String archiveName; // View within the .zip file name
	public final File zipFile; // Path to .zip file
	public final String entryName; // /www/images/icon-large.png
	public long localHeaderOffset;
	/**
	 * Stays -1 until readLocalHeader succeeds.
	 */
	public long dataOffset = -1L;
	public long dataLength;
	public int compressionMethod;
	public long crc32;
	public long compressedSize;
	public long uncompressedSize;

	public ZipEntry(String archiveName, File zipFile, String entryName) {
		this.entryName = entryName;
		this.archiveName = archiveName;
		this.zipFile = zipFile;
	}

	public long getDataOffset() {
		return dataOffset;
	}

	/**
	 * readFully fills the buffer's whole backing array, so the buffer should be the size of the
	 * fixed 30-byte header and in little-endian order, matching the zip format. On failure the
	 * stack trace is printed and dataOffset is left unchanged.
	 */
	public void readLocalHeader(RandomAccessFile raf, ByteBuffer entryBuffer) {
		long lfhOffset = this.localHeaderOffset;
		try {
			raf.seek(lfhOffset);
			raf.readFully(entryBuffer.array());
			if (entryBuffer.getInt(0) != 0x04034b50) {
				Log.w("zipro", "didn't find signature at start of lfh");
				throw new IOException();
			}
			int fileNameLength = entryBuffer.getShort(26) & 0xffff;
			int extraFieldLength = entryBuffer.getShort(28) & 0xffff;
			// For a header at 1000 with a 20-byte name and no extra field, data starts at 1000 +
			// 30 + 20 + 0 = 1050.
			dataOffset = lfhOffset + 30 + fileNameLength + extraFieldLength;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true if this entry is stored, false if it's compressed
	 */
	public boolean isStored() {
		return this.compressionMethod == 0;
	}
	/**
	 * Opens an asset file descriptor on the asset this entry represents. Only valid if this archive is uncompressed.
	 */
	public AssetFileDescriptor openAssetFileDescriptor() {
		// Only stored (method 0) entries map directly to file bytes. Compressed entries, or a zip
		// file that cannot be opened, give null.
		if (this.compressionMethod == 0) {
			try {
				final ParcelFileDescriptor parcelFileDescriptor = ParcelFileDescriptor.open(this.zipFile, ParcelFileDescriptor.MODE_READ_ONLY);
				return new AssetFileDescriptor(parcelFileDescriptor, this.getDataOffset(), this.dataLength);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public File getFile() {
		return this.zipFile;
	}
}
