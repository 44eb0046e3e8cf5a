/*
 * Tests the per-option switches of Krb5Debug, its message and hex-dump format, and exception
 * reporting, with System.out and System.err captured. on() is called on the class, so the switches
 * are class-wide. For that reason start and restore both set OFF, so that options set in one test
 * cannot leak into another.
 */
package com.ibm.security.krb5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class Krb5DebugTest
{

    private final PrintStream out = System.out;
    private final PrintStream err = System.err;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final ByteArrayOutputStream errors = new ByteArrayOutputStream();
    private final String thread = Thread.currentThread().getName();

    /**
     * The name given here, "Tester", is expected at the front of every printed line, followed by
     * the thread name.
     */
    private final Krb5Debug debug = new Krb5Debug ("Tester");

    @Before
    public void start()
    {
        debug.set (Krb5Debug.OFF);
        System.setOut (new PrintStream (printed, true));
        System.setErr (new PrintStream (errors, true));
    }

    @After
    public void restore()
    {
        System.setOut (out);
        System.setErr (err);
        debug.set (Krb5Debug.OFF);
    }

    @Test
    public void setOptionPrintsMessagesAndByteDumps()
    {
        debug.set (Krb5Debug.AS);
        debug.out (Krb5Debug.AS, "hello");
        // The expected dump is 12 41 FF: 'A' is 0x41, and the hex is upper case.
        debug.out (Krb5Debug.AS, new byte[] { 0x12, 'A', (byte) 0xff });
        // KDC was never set, so exactly two lines are expected.
        debug.out (Krb5Debug.KDC, "not on");

        String[] lines = printed.toString().split (System.lineSeparator());
        assertEquals (2, lines.length);
        assertEquals ("Tester " + thread + " hello", lines[0]);
        assertTrue (lines[1], lines[1].startsWith ("Tester " + thread + " 00000000 12 41 FF "));
    }

    @Test
    public void unsetOrOffStopsOutput()
    {
        debug.set (Krb5Debug.AS);
        debug.unset (Krb5Debug.AS);
        debug.out (Krb5Debug.AS, "after unset");

        debug.set (Krb5Debug.AS);
        debug.set (Krb5Debug.OFF);
        debug.out (Krb5Debug.AS, "after off");

        assertFalse (Krb5Debug.on());
        assertEquals ("", printed.toString());
    }

    @Test
    public void allPrintsEveryOption()
    {
        debug.set (Krb5Debug.ALL);
        // The loop covers CCACHE through LAST inclusive and expects one line per option. Because
        // the last line must be the UTIL one, UTIL is expected to be the last option printed.
        for (int type = Krb5Debug.CCACHE; type <= Krb5Debug.LAST; type++)
        {
            debug.out (type, "option " + type);
        }

        String[] lines = printed.toString().split (System.lineSeparator());
        assertEquals (Krb5Debug.LAST - Krb5Debug.CCACHE + 1, lines.length);
        assertEquals ("Tester " + thread + " option " + Krb5Debug.UTIL, lines[lines.length - 1]);
    }

    @Test
    public void exceptionsPrintEvenWithNothingOn()
    {
        // An exception reported under AS while AS is off must print nothing.
        debug.exception (Krb5Debug.AS, new IllegalStateException ("quiet"));
        assertEquals ("", printed.toString() + errors.toString());

        // Under EXCEPTION a report must appear even with every option off: the name line goes to
        // standard output and the stack trace to standard error.
        debug.exception (Krb5Debug.EXCEPTION, new IllegalStateException ("broken"));
        assertEquals ("Tester" + System.lineSeparator(), printed.toString());
        assertTrue (errors.toString().startsWith ("java.lang.IllegalStateException: broken"));
    }

    @Test
    public void setIgnoresOptionsOutsideTheRange()
    {
        // 0 and LAST + 1 lie outside the accepted options, so set must leave both of them off.
        debug.set (0);
        debug.set (Krb5Debug.LAST + 1);

        assertFalse (Krb5Debug.on (0));
        assertFalse (Krb5Debug.on (Krb5Debug.LAST + 1));
    }
}
