/*
 * Declares a nested Builder whose only member is a private int width.
 */
package androidx.text;

public final class LineBreakMeasurer {
	public static class Builder {
		private int width;
	}
}
