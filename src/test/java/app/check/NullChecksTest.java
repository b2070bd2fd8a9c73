/*
 * Checks that the null guards return quietly on non-null values, throw NullPointerException on
 * null with an optional "<name> must not be null" message, and trim the stack trace so its top
 * frame is the caller.
 */
package app.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class NullChecksTest {
    private static final String CALLER = NullChecksTest.class.getName();

    @Test
    public void nullThrowsWithTraceStartingAtCaller() {
        // Non-null arguments must pass; any exception here fails the test.
        NullChecks.requireNotNull("present");
        NullChecks.requireNotNullWithMessage("present", "x");

        NullPointerException plain = assertThrows(NullPointerException.class,
                () -> NullChecks.requireNotNull(null));
        // Frame zero must be this test class, so the guard's own frames were cut away.
        assertEquals(CALLER, plain.getStackTrace()[0].getClassName());

        NullPointerException named = assertThrows(NullPointerException.class,
                () -> NullChecks.requireNotNullWithMessage(null, "x"));
        assertEquals("x must not be null", named.getMessage());
        assertEquals(CALLER, named.getStackTrace()[0].getClassName());
    }

    @Test
    public void traceIsKeptWholeWhenNoFrameMatches() {
        Exception e = new Exception();
        int frames = e.getStackTrace().length;
        // With no frame matching the class name, nothing is trimmed and the frame count is
        // unchanged.
        assertEquals(frames, NullChecks.trimStackTraceAbove(e, "no.such.Class").getStackTrace().length);
    }
}
