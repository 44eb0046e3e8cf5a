/*
 * Drives Krb5CallbackHandler with scripted standard input while standard output and standard error
 * are captured. The tests expect messages on standard output and prompts on standard error, and
 * they check both the captured text and the callback values. capture runs before each test and
 * restore puts the real streams back afterwards, including System.in, which typeLines replaces.
 */
package com.ibm.security.auth.callback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.LanguageCallback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class Krb5CallbackHandlerTest {

	/**
	 * JUnit builds a new instance for each test, so these fields hold the real streams as they
	 * were before that test.
	 */
	private final InputStream in = System.in;
	private final PrintStream out = System.out;
	private final PrintStream err = System.err;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	/**
	 * Receives standard error, which is where the prompts are expected to appear.
	 */
	private final ByteArrayOutputStream prompted = new ByteArrayOutputStream();

	private final NameCallback name = new NameCallback("Name: ");
	private final PasswordCallback password = new PasswordCallback("Password: ", false);
	private final TextInputCallback text = new TextInputCallback("Text: ");

	@Before
	public void capture() {
		// Autoflush ensures that everything printed has reached the byte buffers before the
		// assertions read them.
		System.setOut(new PrintStream(printed, true));
		System.setErr(new PrintStream(prompted, true));
	}

	@After
	public void restore() {
		System.setIn(in);
		System.setOut(out);
		System.setErr(err);
	}

	/** Standard input that hands over one line per read, as a terminal does. */
	private static void typeLines(String lines) {
		System.setIn(new ByteArrayInputStream(lines.getBytes(StandardCharsets.UTF_8)) {
			@Override
			public synchronized int available() {
				// Reporting nothing as available keeps a reader from expecting more bytes than the
				// current line.
				return 0;
			}

			@Override
			public synchronized int read(byte[] b, int off, int len) {
				int n = 0;
				while (n < len) {
					int c = read();
					if (c == -1) {
						break;
					}
					b[off + n++] = (byte) c;
					if (c == '\n') {
						break;
					}
				}
				// Returns -1 only when nothing was read and bytes were asked for. A request for
				// zero bytes returns 0, as InputStream requires.
				return n == 0 && len > 0 ? -1 : n;
			}
		});
	}

	@Test
	public void handlePrintsTheMessageAndReadsNamePasswordAndText() throws Exception {
		// The "\r\n" after the password checks that the carriage return is stripped from the
		// value.
		typeLines("alice\ns3cret\r\nhello world\n");

		new Krb5CallbackHandler().handle(new Callback[] {
				new TextOutputCallback(TextOutputCallback.INFORMATION, "Please log in."),
				name, password, text });

		assertEquals("alice", name.getName());
		assertArrayEquals("s3cret".toCharArray(), password.getPassword());
		assertEquals("hello world", text.getText());
		String nl = System.lineSeparator();
		// The tests expect an INFORMATION message to print as a leading space, the text, "\n", and
		// then the platform line separator.
		assertEquals(" Please log in.\n" + nl, printed.toString());
		assertEquals("Name: Password: Text: ", prompted.toString());
	}

	@Test(expected = UnsupportedCallbackException.class)
	public void unsupportedCallbackIsRefused() throws Exception {
		new Krb5CallbackHandler().handle(new Callback[] { name, new LanguageCallback() });
	}

	@Test
	public void nullCallbacksReturnAtOnce() throws Exception {
		// A null array must return without prompting or printing anything.
		new Krb5CallbackHandler().handle(null);

		assertEquals("", printed.toString() + prompted.toString());
	}

	@Test
	public void inputEndingBeforeThePasswordLeavesItUnset() throws Exception {
		// Input ends after the name, so the password and text callbacks must stay unset, which
		// getPassword and getText report as null.
		typeLines("alice\n");

		new Krb5CallbackHandler().handle(new Callback[] { name, password, text });

		assertEquals("alice", name.getName());
		assertNull(password.getPassword());
		assertNull(text.getText());
	}
}
