/*
 * Null checks that throw NullPointerException with the stack trace cut so it starts at the caller,
 * since every throwing path trims frames through trimStackTrace.
 */
package app.check;

import java.util.Arrays;

public class NullChecks {
    private NullChecks() {
    }

    public static void requireNotNull(Object o) {
        if (o == null) throwNullPointer();
    }

    /**
     * The message names the value, so "title" gives "title must not be null".
     */
    public static void requireNotNullWithMessage(Object o, String message) {
        if (o != null) return;
        NullPointerException e = new NullPointerException(message + " must not be null");
        throw trimStackTrace(e);
    }

    private static <T extends Throwable> T trimStackTrace(T e) {
        return trimStackTraceAbove(e, NullChecks.class.getName());
    }

    /**
     * Keeps only frames after the last frame from class remove. With no match, remove_pos goes
     * from -1 to 0 and the whole trace stays. For [NullChecks, NullChecks, Caller], the copy
     * starts at 2.
     */
    static <T extends Throwable> T trimStackTraceAbove(T e, String remove) {
        StackTraceElement[] stackTrace = e.getStackTrace();
        int n = stackTrace.length;
        int remove_pos = -1;
        for (int i = 0; i < n; ++i) {
            String className = stackTrace[i].getClassName();
            if (remove.equals(className)) {
                remove_pos = i;
            }
        }
        // remove after the last occurrence
        ++remove_pos;
        StackTraceElement[] newTrack = Arrays.copyOfRange(stackTrace, remove_pos, n);
        e.setStackTrace(newTrack);
        return e;
    }

    public static void throwNullPointer() {
        throw trimStackTrace(new NullPointerException());
    }
}
