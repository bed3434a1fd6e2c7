/*
 * Stand-in for the expansion zip reader library (see APKExpansionSupport.java): the opened
 * expansion files.
 */
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {
	private static final int LOCAL_HEADER = 0x04034b50, DATA_DESCRIPTOR = 0x08074b50;

	private final Map<String, ZipEntryRO> entries = new LinkedHashMap<String, ZipEntryRO>();

	/**
	 * Reads the entries, and walks the local headers for where each entry's bytes start.
	 */
	void add(File file) throws IOException {
		ZipFile zip = new ZipFile(file);
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		try {
			byte[] header = new byte[30];
			long position = 0;
			while (position + header.length <= raf.length()) {
				raf.seek(position);
				raf.readFully(header);
				ByteBuffer fields = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
				if (fields.getInt(0) != LOCAL_HEADER)
					break;
				byte[] name = new byte[fields.getShort(26) & 0xffff];
				raf.readFully(name);
				ZipEntry entry = zip.getEntry(new String(name, StandardCharsets.UTF_8));
				long data = position + header.length + name.length + (fields.getShort(28) & 0xffff);
				entries.put(entry.getName(), new ZipEntryRO(file, zip, entry, data));
				position = data + entry.getCompressedSize();
				if ((fields.getShort(6) & 8) != 0) {
					raf.seek(position);
					position += (Integer.reverseBytes(raf.readInt()) == DATA_DESCRIPTOR) ? 16 : 12;
				}
			}
		} finally {
			raf.close();
		}
	}

	public ZipEntryRO[] getAllEntries() {
		return entries.values().toArray(new ZipEntryRO[entries.size()]);
	}

	/**
	 * The entry's bytes, or null when there is no such entry.
	 */
	public InputStream getInputStream(String name) throws IOException {
		ZipEntryRO entry = entries.get(name);
		return (entry == null) ? null : entry.zip.getInputStream(entry.entry);
	}

	/**
	 * A descriptor over a stored (uncompressed) entry's bytes, as media players read them; null
	 * when there is no such entry or it is compressed.
	 */
	public AssetFileDescriptor getAssetFileDescriptor(String name) throws IOException {
		ZipEntryRO entry = entries.get(name);
		if (entry == null || entry.entry.getMethod() != ZipEntry.STORED)
			return null;
		return new AssetFileDescriptor(ParcelFileDescriptor.open(entry.file, ParcelFileDescriptor.MODE_READ_ONLY),
				entry.offset, entry.mUncompressedLength);
	}

	/**
	 * One entry of an expansion file.
	 */
	public static class ZipEntryRO {
		/** The entry's name, e.g. "kaakad/aarti.ogg". */
		public String mFileName;
		/** Its uncompressed length, 0 for a folder. */
		public long mUncompressedLength;

		final File file;
		final ZipFile zip;
		final ZipEntry entry;
		/** Where a stored entry's bytes start in the file. */
		final long offset;

		ZipEntryRO(File file, ZipFile zip, ZipEntry entry, long offset) {
			this.file = file;
			this.zip = zip;
			this.entry = entry;
			this.offset = offset;
			mFileName = entry.getName();
			mUncompressedLength = entry.isDirectory() ? 0 : entry.getSize();
		}
	}
}
