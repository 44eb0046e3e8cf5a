/*
 * Wraps a single system-property read in a PrivilegedAction, so callers can run it through
 * AccessController.doPrivileged.
 */
package com.ibm.security.jgss;

import java.security.PrivilegedAction;

/**
 * Reads the debug setting of {@link Debug}: the system property
 * com.ibm.security.jgss.debug, or null.
 */
class GetDebugPropertyAction implements PrivilegedAction<String> {

	public String run() {
		return System.getProperty("com.ibm.security.jgss.debug");
	}
}
