/*
 * Holds two integer view ids, each set once in a static initializer.
 */
package app.resid.view;

public final class ViewIds {
	public static final int firstViewId;
	public static final int secondViewId;

	static {
		firstViewId = 2131296258;
		secondViewId = 2131296277;
	}
}
