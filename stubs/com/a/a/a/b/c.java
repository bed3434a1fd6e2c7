/*
 * Stand-in for the expansion zip reader library (see a.java): one entry of an expansion file.
 */
package com.a.a.a.b;

import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class c {
	/** The entry's name, e.g. "kaakad/aarti.ogg". */
	public String b;
	/** Its uncompressed length, 0 for a folder. */
	public long i;

	final File file;
	final ZipFile zip;
	final ZipEntry entry;
	/** Where a stored entry's bytes start in the file. */
	final long offset;

	c(File file, ZipFile zip, ZipEntry entry, long offset) {
		this.file = file;
		this.zip = zip;
		this.entry = entry;
		this.offset = offset;
		b = entry.getName();
		i = entry.isDirectory() ? 0 : entry.getSize();
	}
}
