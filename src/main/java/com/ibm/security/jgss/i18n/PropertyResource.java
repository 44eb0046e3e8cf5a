/*
 * Serves messages from one shared bundle that is loaded on first use. getGeneralInstance creates
 * it under the class lock, and getString falls back to the key, so a missing entry shows as its
 * key instead of throwing.
 */
package com.ibm.security.jgss.i18n;

import java.util.ResourceBundle;

/**
 * Looks up messages in a resource bundle. A key that the bundle does not
 * hold stands for itself.
 */
public class PropertyResource {

	private static final String GENERAL = "com.ibm.security.jgss.i18n.general";

	private static PropertyResource general;

	private final ResourceBundle bundle;

	private PropertyResource(String name) {
		bundle = ResourceBundle.getBundle(name);
	}

	/** Returns the resource of the general messages. */
	public static synchronized PropertyResource getGeneralInstance() {
		if (general == null) {
			// If getBundle throws MissingResourceException, general stays null and the next call
			// tries to load it again.
			general = new PropertyResource(GENERAL);
		}
		return general;
	}

	/** Returns the message for the key, or the key itself where there is none. */
	public String getString(String key) {
		return bundle.containsKey(key) ? bundle.getString(key) : key;
	}
}
