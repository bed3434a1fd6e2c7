package com.talrenor.android.aarti;

/**
 * Simple, fixed-size circular buffer of {@link char}s with String operations
 * borrowed from {@link String} class.
 */

public class CircularBuffer {
	private char[] buffer;
	private int head = 0;
	private int size = 0;
	private int capacity;

	/**
	 * Create a new instance of the buffer with a pre-defined capacity.
	 * 
	 * @param capacity
	 *            the maximum number of characters the buffer can store.
	 */
	public CircularBuffer(int capacity) {
		if (capacity < 1)
			throw new IllegalArgumentException("Circular Buffer needs to have");
		this.capacity = capacity;
		buffer = new char[capacity];
	}

	private int nextIndex(int index) {
		index++;
		if (index >= capacity)
			index = 0;
		return index;
	}

	/**
	 * The contents of the buffer as a string.
	 * 
	 * @return a string containing the data currently contained in the buffer.
	 */
	public String getContents() {
		StringBuilder builder = new StringBuilder(capacity);
		// Reads size chars starting at head, wrapping past the end of the array.
		for (int i = head, j = 0; j < size; j++, i = nextIndex(i))
			builder.append(buffer[i]);
		return builder.toString();
	}

	/**
	 * Add a single character in to the buffer.
	 * 
	 * @param c
	 *            character to add
	 */
	public void add(char c) {

		// While the buffer is not full, head stays 0 and each char goes after the last one. Once
		// full, the oldest char at head is overwritten and head moves on. With capacity 3, adding
		// a, b, c, d leaves "bcd".
		if (size < capacity) {
			buffer[(head + size) % capacity] = c;
			size++;
		} else {
			buffer[head] = c;
			head = nextIndex(head);
		}

	}

	/**
	 * Check if the contents of the buffer end with the same string.
	 * 
	 * @param suffix
	 *            suffix to check for
	 * @return <code>TRUE</code> if {@link: String#endsWith(String)} is true for
	 *         contents of this buffer.
	 * @see String#endsWith(String)
	 */
	public boolean endsWith(String suffix) {
		// Builds the full string on every call.
		return getContents().endsWith(suffix);
	}

}
