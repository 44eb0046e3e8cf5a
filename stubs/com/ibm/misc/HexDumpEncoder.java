/*
 * Stand-in for the outside class com.ibm.misc.HexDumpEncoder, which cannot be
 * had here: only the member that the debug facilities call, handing the work
 * on to Apache Commons IO's HexDump.
 */
package com.ibm.misc;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.apache.commons.io.HexDump;

public class HexDumpEncoder {

	/**
	 * Returns a hex dump of the bytes: a line for each 16 bytes with the
	 * offset, the bytes in hex and their printable characters.
	 */
	public String encodeBuffer(byte[] buf) {
		StringBuilder dump = new StringBuilder();
		if (buf.length > 0) {
			try {
				HexDump.dump(buf, dump);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return dump.toString();
	}
}
