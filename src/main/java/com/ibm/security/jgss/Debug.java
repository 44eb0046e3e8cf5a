/*
 * Gates and formats diagnostic output by category. A static initializer unmasks the option tokens,
 * labels and messages, reads the debug setting once through a privileged action and may print a
 * version line. Each instance turns that setting into a BitSet of option bits through
 * parseProperty, or adopts a BitSet from the caller. Callers test on(option) and then call out
 * with text or a byte buffer, which prints a label, the thread name and the text or a hex dump to
 * standard output. set and unset change the bits at run time, and a failure inside a constructor
 * or out replaces the bits with an empty set, which silences that instance.
 */
package com.ibm.security.jgss;

import com.ibm.misc.HexDumpEncoder;
import com.ibm.security.jgss.i18n.PropertyResource;

import java.security.AccessController;
import java.util.BitSet;
import java.util.StringTokenizer;

/**
 * Common debug facilities for GSS-API. The debug options are read once when the class is loaded
 * and the debug output goes to standard output.
 * 
 * <pre>
 * Usage for this class
 *  
 *  The full set of capabilities is available using the OPTS_ALL option
 * -------------------------------------------------------------------
 * 
 *  <b>private static final Debug DEBUG = new Debug();</b>
 * 
 *   if (DEBUG.on(Debug.OPTS_CAT_CONTEXT)) {
 *      DEBUG.out(Debug.OPTS_CAT_CONTEXT, "problem with ...");
 *      DEBUG.out(Debug.OPTS_CAT_CONTEXT, bytes);
 *   }
 *    
 * </pre>
 */

public class Debug {

	/**
	 * These two are control values, not categories: an OPTS_ALL bit makes on(option) true for
	 * every option, while set and unset never store OPTS_OFF and treat it as a request to clear or
	 * as a no-op.
	 */
	public static final int OPTS_ALL = 1;
	public static final int OPTS_OFF = 2;

	/**
	 * Each category value is both a bit index into flags and an index into labels, which is why
	 * labels has twelve entries, 0 through 11.
	 */
	public static final int OPTS_CAT_APPLICATION = 3;
	public static final int OPTS_CAT_CONTEXT = 4;
	public static final int OPTS_CAT_CREDENTIAL = 5;
	public static final int OPTS_CAT_MARSHAL = 6;
	public static final int OPTS_CAT_MIC = 7;
	public static final int OPTS_CAT_PROVIDER = 8;
	public static final int OPTS_CAT_WRAP = 9;
	public static final int OPTS_CAT_UNMARSHAL = 10;
	public static final int OPTS_CAT_QOP = 11;

	/**
	 * Twelve bits, the highest index 11 plus one, so every constant fits.
	 */
	private final int bitCount = OPTS_CAT_QOP + 1;

	// Set of flags determining which option will be selected
	private BitSet flags = new BitSet(bitCount);

	/**
	 * Each instance has its own encoder, used only by out(int, byte[]).
	 */
	private HexDumpEncoder hexEncoder = new HexDumpEncoder();

	/**
	 * The raw setting is shared by all instances; null means it was unset or unreadable, and
	 * parseProperty then enables only application messages.
	 */
	private static String property = null;
	// Text printed by the exit option
	private static String lastValue = null;
	private static final String[] labels;
	private static final String[] strs;
	static {
		// Every entry is unmasked by the two decode steps, and this must finish before any
		// constructor runs, because parseProperty, out and toString index into it.
		strs = new String[39];
		strs[0] = decode(decode(""));
		strs[1] = decode(decode(""));
		strs[2] = decode(decode(""));
		strs[3] = decode(decode(""));
		strs[4] = decode(decode(""));
		strs[5] = decode(decode(""));
		strs[6] = decode(decode(""));
		strs[7] = decode(decode(""));
		strs[8] = decode(decode(""));
		strs[9] = decode(decode(""));
		strs[10] = decode(decode(""));
		strs[11] = decode(decode(""));
		strs[12] = decode(decode(""));
		strs[13] = decode(decode(""));
		strs[14] = decode(decode(""));
		strs[15] = decode(decode(""));
		strs[16] = decode(decode(""));
		strs[17] = decode(decode(""));
		strs[18] = decode(decode(""));
		strs[19] = decode(decode(""));
		strs[20] = decode(decode(""));
		strs[21] = decode(decode(""));
		strs[22] = decode(decode(""));
		strs[23] = decode(decode(""));
		strs[24] = decode(decode(""));
		strs[25] = decode(decode(""));
		strs[26] = decode(decode(""));
		strs[27] = decode(decode(""));
		strs[28] = decode(decode(""));
		strs[29] = decode(decode(""));
		strs[30] = decode(decode(""));
		strs[31] = decode(decode(""));
		strs[32] = decode(decode(""));
		strs[33] = decode(decode(""));
		strs[34] = decode(decode(""));
		strs[35] = decode(decode(""));
		strs[36] = decode(decode(""));
		strs[37] = decode(decode(""));
		strs[38] = decode(decode(""));

		// Indexed by option value, so labels[option] in out gives the prefix for that category.
		labels = new String[12];
		labels[0] = decode(decode(""));
		labels[1] = decode(decode(""));
		labels[2] = decode(decode(""));
		labels[3] = decode(decode(""));
		labels[4] = decode(decode(""));
		labels[5] = decode(decode(""));
		labels[6] = decode(decode(""));
		labels[7] = decode(decode(""));
		labels[8] = decode(decode(""));
		labels[9] = decode(decode(""));
		labels[10] = decode(decode(""));
		labels[11] = decode(decode(""));

		try {

			// Reading through a privileged action lets the setting be read even when the calling
			// code has fewer permissions.
			property = AccessController.doPrivileged(new GetDebugPropertyAction());

		} catch (Exception ex) {
			// The error goes to standard error and the class still loads; a null property falls
			// back to the default application category.
			System.err.println(decode(decode("")) + ex.toString());
			property = null;
		}

		lastValue = decode(decode(""));

		// Print the version of the product when the setting asks for it
		if (property != null && property.equalsIgnoreCase(decode(decode("")))) {
			// Printed only when the whole setting equals one masked token, ignoring case;
			// versionOf returns its default text if the lookup fails.
			System.out.println(decode(decode("")) + versionOf(decode(decode(""))));
		}
	}

	/** Default constructor */
	public Debug() {
		try {
			// The static initializer has already run, so strs and property are ready here.
			parseProperty();
		} catch (Exception ex) {
			System.out.println(strs[35] + ex.toString());
			// A failed parse leaves this instance with no bits set, so nothing is printed.
			flags = new BitSet(bitCount);
		}
	}

	/**
	 * Constructor.
	 * 
	 * @param flags
	 *            allows for use by other classes that want to manage the flags in their own
	 *            instance
	 */
	public Debug(BitSet flags) {
		try {
			if (flags != null) {
				// The reference is kept, not copied, so the caller's later changes show here;
				// set(OPTS_OFF) or unset(OPTS_ALL) replace the field and end that sharing.
				this.flags = flags;
			} else {
				// A null argument behaves like the default constructor.
				parseProperty();
			}
		} catch (Exception ex) {
			System.out.println(strs[36] + ex.toString());
			this.flags = new BitSet(bitCount);
		}
	}

	// ====================================================================
	// Format and output a simple debug message
	// ====================================================================
	public void out(int option, String msg) {
		String threadname = Thread.currentThread().getName();

		try {
			// The control values have no message category of their own, so they never print;
			// without this check, an OPTS_ALL bit would make on(OPTS_ALL) true.
			if (option == OPTS_ALL || option == OPTS_OFF) {
				return;
			}

			if (on(option) == false) {
				return;
			}
			// The thread name is left out when the message already contains it. For example, on
			// thread "main" with the message "main: start", only the label and the message appear.
			// A null message throws inside indexOf and lands in the catch below.
			System.out.println(
					labels[option] + " " + ((msg.indexOf(threadname) >= 0) ? "" : threadname) + " " + msg);
			System.out.flush();
		} catch (Exception ex) {
			System.out.println(strs[38] + ex.toString());
			// After this reset, on() returns false, so this instance stays silent until set is
			// called.
			flags = new BitSet(bitCount);
		}
	}

	// ====================================================================
	// Format and output a hexdump of a specified buffer with a label
	// ====================================================================
	public void out(int option, byte buff[]) {
		String threadname = Thread.currentThread().getName();

		try {
			if (option == OPTS_ALL || option == OPTS_OFF) {
				return;
			}

			if (on(option) == false) {
				return;
			}
			// A null buffer prints the label with a fixed message instead of a dump.
			if (buff == null) {
				System.out.println(labels[option] + strs[11]);
				System.out.flush();
				return;
			}
			String s = hexEncoder.encodeBuffer(buff);
			System.out.println(labels[option] + " " + threadname + " " + s);
			System.out.flush();
		} catch (Throwable t) {
			// Failures here are silent, unlike in the string overload, but they still clear every
			// bit.
			flags = new BitSet(bitCount);
		}
	}

	// ====================================================================
	// Same as out(option, buff); the text is not used
	// ====================================================================
	void out(int option, byte buff[], String nullText) {
		// The third argument is ignored, so null buffers get the same fixed message as in the
		// two-argument form.
		out(option, buff);
	}

	// ====================================================================
	// Returns true if any flags are on
	// ====================================================================
	public boolean on() {
		// Bit 0 and the OPTS_OFF bit are not checked, so a caller's BitSet holding only those
		// counts as off.
		return flags.get(OPTS_ALL) || flags.get(OPTS_CAT_APPLICATION) || flags.get(OPTS_CAT_CONTEXT)
				|| flags.get(OPTS_CAT_CREDENTIAL) || flags.get(OPTS_CAT_MARSHAL) || flags.get(OPTS_CAT_MIC)
				|| flags.get(OPTS_CAT_PROVIDER) || flags.get(OPTS_CAT_WRAP) || flags.get(OPTS_CAT_UNMARSHAL)
				|| flags.get(OPTS_CAT_QOP);
	}

	// ====================================================================
	// Returns true if specified is on
	// ====================================================================
	public boolean on(int option) {
		// With flags {MIC}, on(MIC) is true and on(WRAP) is false; once OPTS_ALL is set, both are
		// true.
		return flags.get(option) || flags.get(OPTS_ALL);
	}

	// ====================================================================
	// Turns on specified option
	// ====================================================================
	public void set(int option) {
		if (option == OPTS_OFF) {
			// Turning things off replaces the whole set rather than clearing one bit.
			flags = new BitSet(bitCount);
		} else {
			flags.set(option);
		}
	}

	// ====================================================================
	// Turns off specified option
	// ====================================================================
	public void unset(int option) {
		if (option == OPTS_OFF) {
			return;
		}

		if (option == OPTS_ALL) {
			// Clearing ALL also clears every category bit, not just the OPTS_ALL bit.
			flags = new BitSet(bitCount);
		} else {
			flags.clear(option);
		}
	}

	// ====================================================================
	// Show a display of the configured trace options.
	// ====================================================================
	public String toString() {
		String s = this.getClass().getName() + "";

		// When ALL is set, one localized text is shown and the category bits are not listed.
		if (flags.get(OPTS_ALL)) {
			PropertyResource nls = PropertyResource.getGeneralInstance();
			s += nls.getString(strs[4]) + "";

		} else if (on() == false) {
			PropertyResource nls = PropertyResource.getGeneralInstance();
			s += nls.getString(strs[0]) + "";

		} else {

			// Categories are appended in this fixed order, which differs from the numeric order of
			// the constants.
			if (flags.get(OPTS_CAT_APPLICATION)) {
				s += strs[1];
			}

			if (flags.get(OPTS_CAT_CONTEXT)) {
				s += strs[2];
			}

			if (flags.get(OPTS_CAT_CREDENTIAL)) {
				s += strs[5];
			}

			if (flags.get(OPTS_CAT_MARSHAL)) {
				s += strs[3];
			}

			if (flags.get(OPTS_CAT_MIC)) {
				s += strs[9];
			}

			if (flags.get(OPTS_CAT_PROVIDER)) {
				s += strs[6];
			}

			if (flags.get(OPTS_CAT_WRAP)) {
				s += strs[10];
			}

			if (flags.get(OPTS_CAT_UNMARSHAL)) {
				s += strs[8];
			}

			if (flags.get(OPTS_CAT_QOP)) {
				s += strs[7];
			}

			s += "";
		}
		return s;
	}

	// ====================================================================
	// Parse the debug option settings
	// ====================================================================
	private void parseProperty() {
		if (property == null) {
			flags.set(OPTS_CAT_APPLICATION); // By default we will turn on the application
			return; // messages
		}

		String term = null;
		// strs[23] holds the delimiter characters that split the setting into terms.
		StringTokenizer token = new StringTokenizer(property, strs[23]);
		while (token.hasMoreTokens()) {
			term = token.nextToken();
			// This term discards bits set by earlier terms and returns before the empty check
			// below, so the instance ends with nothing enabled.
			if (term.equalsIgnoreCase(strs[14])) {
				flags = new BitSet(bitCount);
				return;

			} else if (term.equalsIgnoreCase(strs[21])) {
				// Category bits from earlier terms stay set, and later terms are never read.
				flags.set(OPTS_ALL);
				return;

			} else if (term.equalsIgnoreCase(strs[30]) || term.equalsIgnoreCase(strs[16])) {
				// Terms are compared ignoring case, some categories accept two or four spellings,
				// and a term that matches nothing is skipped.
				flags.set(OPTS_CAT_APPLICATION);

			} else if (term.equalsIgnoreCase(strs[19]) || term.equalsIgnoreCase(strs[17])) {
				flags.set(OPTS_CAT_CONTEXT);

			} else if (term.equalsIgnoreCase(strs[15])) {
				flags.set(OPTS_CAT_WRAP);

			} else if (term.equalsIgnoreCase(strs[13])) {
				flags.set(OPTS_CAT_MIC);

			} else if (term.equalsIgnoreCase(strs[27]) || term.equalsIgnoreCase(strs[29])) {
				flags.set(OPTS_CAT_MARSHAL);

			} else if (term.equalsIgnoreCase(strs[31]) || term.equalsIgnoreCase(strs[25])) {
				flags.set(OPTS_CAT_UNMARSHAL);

			} else if (term.equalsIgnoreCase(strs[18]) || term.equalsIgnoreCase(strs[12])
					|| term.equalsIgnoreCase(strs[20]) || term.equalsIgnoreCase(strs[24])) {
				flags.set(OPTS_CAT_PROVIDER);

			} else if (term.equalsIgnoreCase(strs[32]) || term.equalsIgnoreCase(strs[28])
					|| term.equalsIgnoreCase(strs[34]) || term.equalsIgnoreCase(strs[33])) {
				flags.set(OPTS_CAT_CREDENTIAL);

			} else if (term.equalsIgnoreCase(strs[26])) {
				flags.set(OPTS_CAT_QOP);

			} else if (term.equalsIgnoreCase(strs[22])) {
				// This term ends the JVM with status 1 while a Debug is being constructed, after
				// printing lastValue.
				System.out.println(lastValue);
				System.out.flush();
				System.exit(1);
			}

		}
		// Test for no option set and turn on application for that
		if (flags.isEmpty()) {
			// For example, a setting made only of unrecognized terms leaves flags empty, so
			// application messages are turned on.
			flags.set(OPTS_CAT_APPLICATION);
		}
	}

	// ====================================================================
	// Look up the implementation version of the given class's package
	// ====================================================================
	private static String versionOf(final String clz) {
		String ver = strs[37];
		try {
			// Any exception, such as a missing class or a null package or version, leaves the
			// default strs[37] in ver.
			String s = Class.forName(clz).getPackage().getImplementationVersion();
			ver = s.substring(s.indexOf("") + 1);
		} catch (Exception ex) {
			// Ignore failures
		}
		return ver;
	} // versionOf

	/**
	 * Cheap masking method
	 */
	private static char[] decode(String mod) {
		// Only single-character input is changed here; longer input passes through, and the result
		// then goes to decode(char[]).
		char[] enc = mod.toCharArray();
		if (enc.length < 2) {
			if (enc.length == 0) {
				return enc;
			}
			// A single character is XORed with 0x56 here and then with 0x15 at position 0, a net
			// XOR of 0x43.
			enc[0] = (char) (enc[0] ^ 0x56);
		}
		return enc;
	}

	/**
	 * XOR value method
	 */
	private static String decode(char[] chars) {
		// Each character is masked by a key chosen by its position modulo 5
		for (int i = 0; i < chars.length; i++) {
			// For example, index 7 gives 7 % 5 = 2 and key 0x2D, and index 4 falls to the default
			// key 0x56.
			switch (i % 5) {
			case 0:
				chars[i] = (char) (chars[i] ^ 0x15);
				break;
			case 1:
				chars[i] = (char) (chars[i] ^ 0x62);
				break;
			case 2:
				chars[i] = (char) (chars[i] ^ 0x2D);
				break;
			case 3:
				chars[i] = (char) (chars[i] ^ 0x14);
				break;
			default:
				chars[i] = (char) (chars[i] ^ 0x56);
			}
		}
		// Interning makes equal strings share one instance. Because XOR with the same key undoes
		// itself, the same routine both masks and unmasks.
		return new String(chars).intern();
	}

}
