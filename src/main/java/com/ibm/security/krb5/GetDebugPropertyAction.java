/*
 * Wraps a single system-property read in a PrivilegedAction for Krb5Debug. run returns null while
 * the property is unset.
 */
package com.ibm.security.krb5;

import java.security.PrivilegedAction;

/**
 * Reads the debug setting of {@link Krb5Debug}: the system property
 * com.ibm.security.krb5.Krb5Debug, or null.
 */
class GetDebugPropertyAction implements PrivilegedAction<String>
{

    public String run()
    {
        return System.getProperty ("com.ibm.security.krb5.Krb5Debug");
    }
}
