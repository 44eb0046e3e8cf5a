/*
 * Reads one password line. On the attached console the characters are not echoed; any other stream
 * is read byte by byte up to a newline. A trailing carriage return is dropped, the rest is decoded
 * with the platform charset, and the scratch buffers are overwritten before returning.
 */
package com.ibm.security.util;

import java.io.ByteArrayOutputStream;
import java.io.Console;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Reads a password line.
 */
public class Password {

	/**
	 * Reads one line from the stream and returns its characters without the
	 * line end, or null at the end of input. Where the stream is the console's
	 * input and a console is attached, the typed characters are not echoed.
	 */
	public static char[] readPassword(InputStream in) throws IOException {
		Console console = System.console();
		if (in == System.in && console != null) {
			return console.readPassword();
		}

		// Read byte by byte so that nothing past the line is taken from the stream
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c = in.read();
		if (c == -1) {
			// Only an immediate end of input gives null; an empty line gives an empty array.
			return null;
		}
		while (c != -1 && c != '\n') {
			line.write(c);
			c = in.read();
		}
		byte[] bytes = line.toByteArray();
		int length = bytes.length;
		// For the input "s3cret\r\n" the loop collects the seven bytes s3cret\r, and this step
		// trims length to 6.
		if (length > 0 && bytes[length - 1] == '\r') {
			length--;
		}
		CharBuffer chars = Charset.defaultCharset().decode(ByteBuffer.wrap(bytes, 0, length));
		// The decoder's backing array can be longer than the decoded text, so only position to
		// limit is copied.
		char[] password = Arrays.copyOfRange(chars.array(), chars.position(), chars.limit());
		Arrays.fill(bytes, (byte) 0);
		Arrays.fill(chars.array(), ' ');
		return password;
	}
}
