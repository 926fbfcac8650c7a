/*
 * Measures wall-clock milliseconds since construction, and since the previous lastElapsedTime call
 * or construction, which resets that lap mark.
 */
package androidx.util;

public class Stopwatch {
	private final long start;
	private long last;

	public Stopwatch() {
		last = start = System.currentTimeMillis();
	}

	public long elapsedTime() {
		long cur = System.currentTimeMillis();
		return cur - start;
	}

	public long lastElapsedTime() {
		final long cur = System.currentTimeMillis();
		final long r = cur - last;
		last = cur;
		return r;
	}
}
