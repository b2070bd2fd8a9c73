/*
 * Holds three integer resource ids, each set once in a static initializer.
 */
package app.resid;

public final class ResIds {
	public static final int firstResId;
	public static final int secondResId;
	public static final int thirdResId;

	static {
		firstResId = 2130903082;
		secondResId = 2130903490;
		thirdResId = 2130903663;
	}
}
