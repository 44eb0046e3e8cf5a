/*
 * Checks the category switches and output format of Debug with System.out captured. A new Debug
 * should print the application category without any set call; other categories should print only
 * between set and unset. OPTS_OFF clears every category and OPTS_ALL turns on every category from
 * OPTS_CAT_APPLICATION up to OPTS_CAT_QOP.
 */
package com.ibm.security.jgss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DebugTest {

	private final PrintStream out = System.out;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private final String thread = Thread.currentThread().getName();
	private final String nl = System.lineSeparator();

	@Before
	public void capture() {
		System.setOut(new PrintStream(printed, true));
	}

	@After
	public void restore() {
		System.setOut(out);
	}

	@Test
	public void newDebugPrintsTheApplicationCategory() {
		Debug debug = new Debug();
		debug.out(Debug.OPTS_CAT_APPLICATION, "hello");
		// The dump line is expected to carry the offset 00000000 and then the bytes 68 69 in hex.
		debug.out(Debug.OPTS_CAT_APPLICATION, new byte[] { 'h', 'i' });

		// Splitting on the platform separator gives one array element per printed line.
		String[] lines = printed.toString().split(nl);
		assertEquals(" " + thread + " hello", lines[0]);
		assertTrue(lines[1], lines[1].startsWith(" " + thread + " 00000000 68 69 "));
	}

	@Test
	public void otherCategoriesPrintOnlyWhileSet() {
		Debug debug = new Debug();
		debug.out(Debug.OPTS_CAT_WRAP, "before set");
		debug.set(Debug.OPTS_CAT_WRAP);
		debug.out(Debug.OPTS_CAT_WRAP, "set");
		debug.unset(Debug.OPTS_CAT_WRAP);
		debug.out(Debug.OPTS_CAT_WRAP, "after unset");
		debug.set(Debug.OPTS_CAT_WRAP);
		// OPTS_OFF must also clear the WRAP category set just before, so "after off" is missing
		// and on() reports false.
		debug.set(Debug.OPTS_OFF);
		debug.out(Debug.OPTS_CAT_WRAP, "after off");

		assertEquals(" " + thread + " set" + nl, printed.toString());
		assertFalse(debug.on());
	}

	@Test
	public void allTurnsOnEveryCategory() {
		Debug debug = new Debug();
		debug.set(Debug.OPTS_OFF);
		debug.set(Debug.OPTS_ALL);
		for (int category = Debug.OPTS_CAT_APPLICATION; category <= Debug.OPTS_CAT_QOP; category++) {
			assertTrue("category " + category, debug.on(category));
		}
	}

	@Test
	public void nullBytesPrintTheEmptyBufferLine() {
		// The cast selects the byte array overload; a null buffer is expected to print only a line
		// separator.
		new Debug().out(Debug.OPTS_CAT_APPLICATION, (byte[]) null);

		assertEquals(nl, printed.toString());
	}
}
