/*
 * Checks that CircularBuffer keeps only its last capacity characters and refuses a capacity of
 * zero.
 */
package com.talrenor.android.aarti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CircularBufferTest {

	@Test
	public void keepsTheLastCharacters() {
		CircularBuffer buffer = new CircularBuffer(3);
		buffer.add('a');
		buffer.add('b');
		assertEquals("ab", buffer.getContents());
		buffer.add('c');
		buffer.add('d');
		buffer.add('e');
		// After five adds at capacity 3, a and b have dropped out, and endsWith sees only what is
		// kept.
		assertEquals("cde", buffer.getContents());
		assertTrue(buffer.endsWith("de"));
		assertFalse(buffer.endsWith("bcde"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void needsRoom() {
		new CircularBuffer(0);
	}
}
