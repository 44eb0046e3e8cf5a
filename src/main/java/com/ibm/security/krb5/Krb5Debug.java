package com.ibm.security.krb5;

import com.ibm.misc.HexDumpEncoder;

import java.security.AccessController;
import java.util.BitSet;
import java.util.StringTokenizer;

/**
   The debug options follow:
   - ALL: turn on the complete debugging.
   - OFF: turn off all debugging.
   - CCACHE: credentials cache.
   - AS: the authentication service exchanges.
   - CONFIG: configuration initialization.
   - EXCEPTION: exceptions.
   - CRYPTO: cryptographic routines.
   - KTAB: keytab file.
   - KDC: KDCs.
   - RCACHE: replay cache.
   - TGS: ticket granting service exchanges.
   - TOOL: for calling from tools.
   - UTIL: utilities.
 */

public class Krb5Debug
{

    // debug options

    /** Turn on the complete debugging. */
    public static final int      ALL = 1;

    /** Turn off all debugging. */
    public static final int      OFF = 2;

    /** Credentials cache. */
    public static final int      CCACHE = 3;

    /** The authentication service exchanges. */
    public static final int      AS = 4;

    /** Configuration initialization. */
    public static final int      CONFIG = 5;

    /** Exceptions. */
    public static final int      EXCEPTION = 6;

    /** Checksum and encryption routines. */
    public static final int      CRYPTO = 7;

    /** Keytab file. */
    public static final int      KTAB = 8;

    /** Key distribution centers. */
    public static final int      KDC = 9;

    /** Replay cache. */
    public static final int      RCACHE = 10;

    /** Ticket granting service exchanges. */
    public static final int      TGS = 11;

    /** For calling from tools. */
    public static final int      TOOL = 12;

    /** Utilities. */
    public static final int      UTIL = 13;

    /* DO NOT forget to update LAST whenever new options are added. */
    public static final int      LAST = 13;                            /* last option  */

    private static final int     BIT_COUNT = LAST + 1;                 /* BitSet size  */

    private static BitSet        enabled;                      /* debug options if on   */
    private static String        config;                       /* krb5 config value     */
    private static String        usage;                        /* the usage message     */
    private static String        description;  /* debug options description */

    /* per-option output prefixes */
    private static final String[] prefixes;

    /* hex encoder for byte output */
    private HexDumpEncoder       hexEncoder = new HexDumpEncoder();

    /* Constant for the output message prefix */
    private String               prefix;

    /* decoded message strings */
    private static final String[] strings;

    static
    {

        strings = new String [39];

        for (int j = 0; j < strings.length; j++)
        {
            strings[j] = Krb5Debug.decode (toXorChars (""));
        }

        // build the map of debug option
        enabled = new BitSet (BIT_COUNT);

        prefixes = new String [BIT_COUNT];

        prefixes[0] = Krb5Debug.decode (toXorChars (""));
        prefixes[Krb5Debug.ALL] = Krb5Debug.decode (toXorChars (""));
        prefixes[Krb5Debug.OFF] = Krb5Debug.decode (toXorChars (""));
        prefixes[Krb5Debug.CCACHE] = Krb5Debug.decode (toXorChars (""));
        prefixes[Krb5Debug.AS] = Krb5Debug.decode (toXorChars (""));
        prefixes[Krb5Debug.CONFIG] = Krb5Debug.decode (toXorChars (""));
        prefixes[Krb5Debug.EXCEPTION] = Krb5Debug.decode (toXorChars (""));
        prefixes[Krb5Debug.CRYPTO] = Krb5Debug.decode (toXorChars (""));
        prefixes[Krb5Debug.KTAB] = Krb5Debug.decode (toXorChars (""));
        prefixes[Krb5Debug.KDC] = Krb5Debug.decode (toXorChars (""));
        prefixes[Krb5Debug.RCACHE] = Krb5Debug.decode (toXorChars (""));
        prefixes[Krb5Debug.TGS] = Krb5Debug.decode (toXorChars (""));
        prefixes[Krb5Debug.TOOL] = Krb5Debug.decode (toXorChars (""));
        prefixes[Krb5Debug.UTIL] = Krb5Debug.decode (toXorChars (""));

        usage = Krb5Debug.decode (toXorChars (""));

        /*
         * Read the debug configuration in a privileged block.
         */
        try
        {
            config = AccessController.doPrivileged (new GetDebugPropertyAction());
            loadConfig();
            updateDescription();
        } catch (Exception e)
        {
            System.err.println (Krb5Debug.decode (toXorChars (""))
                                +
                                e.toString());
            enabled.set (KDC);
            config = null;
        }
    }

    /** Krb5Debug constructor with no argument. */
    public Krb5Debug()
    {
        this (null);
    }

    /**
     * Krb5Debug constructor with a prefix for the output message.
     *
     * @param p the constant prefix of the output message
     */
    public Krb5Debug (String p)
    {
        if (p != null)
        {
            prefix = p;
        }
        else
        {
            prefix = "";
        }
    }

    /**
     * Prints a debug message.
     *
     * @param type the kerberos module type, exceptions
     * @param message the message
     */
    public void out (int type, String message)
    {
        String threadName = Thread.currentThread().getName();
        String output;


        try
        {
            // ALL and OFF are not message types
            if (type == ALL || type == OFF) return;

            if (on (type))
            {
                if (prefix != null)
                {
                    // When the prefix is specified (always assume the prefix to be
                    // constant for a class at this time), then print the thread name
                    // if the prefix does not contain it already.
                    output =
                                    prefixes[type] + prefix + " " +
                                            ((prefix.indexOf (threadName) >= 0) ? "" : threadName) +
                                            " " +
                                            message;
                }
                else
                {
                    output =
                                    prefixes[type] + " " +
                                            ((prefix.indexOf (threadName) > 0) ? "" : threadName) +
                                            " " +
                                            message;
                }
                System.out.println (output);
                System.out.flush();
            }

        } catch (Exception e)
        {
            System.out.println (strings[0]  + e.toString());
            enabled = new BitSet (BIT_COUNT);
            updateDescription();
        }
    }

    /**
     * Prints a debug message followed by a token.
     *
     * @param type the kerberos module type, exceptions
     * @param bytes the debug message followed by bytes
     */
    public void out (int type, byte[] bytes)
    {
        String threadName = Thread.currentThread().getName();
        String output;


        try
        {
            // ALL and OFF are not message types
            if (type == ALL || type == OFF) return;

            if (on (type))
            {
                if (bytes == null)
                {
                    // Nothing to encode; print the prefix only
                    if (prefix != null)
                    {
                        output = prefixes[type] + prefix + strings[1] ;
                    }
                    else
                    {
                        output = prefixes[type] + strings[2];
                    }
                }
                else
                {
                    String encodedBytes = hexEncoder.encodeBuffer (bytes);

                    if (prefix != null)
                    {
                        // When the prefix is specified (always assume the prefix to be
                        // constant for a class at this time), then print the thread name
                        // if the prefix does not contain it already.
                        output =
                                        prefixes[type] + prefix + " " +
                                                ((prefix.indexOf (threadName) >= 0) ? "" : threadName) +
                                                " " +
                                                encodedBytes;
                    }
                    else
                    {
                        output =
                                        prefixes[type] + " " +
                                                ((prefix.indexOf (threadName) > 0) ? "" : threadName) +
                                                " " +
                                                encodedBytes;
                    }
                }

                System.out.println (output);
                System.out.flush();
            }

        } catch (Throwable e)
        {
            enabled = new BitSet (BIT_COUNT);
            updateDescription();
        }
    }

    /**
     * Prints a debug message followed by a token.
     *
     * @param type the kerberos module type, exceptions
     * @param bytes the debug message followed by bytes
     * @param label the label of the bytes
     */
    void outWithLabel (int type, byte[] bytes, String label)
    {
        out (type, bytes);
    }

    /**
     * Returns whether any debug option is on.
     *
     * @return booleans to indicate whether any debug option is on.
     */
    public static boolean on()
    {

        return (enabled.get (ALL) ||
                        enabled.get (KDC) ||
                        enabled.get (CCACHE) ||
                        enabled.get (CONFIG) ||
                        enabled.get (EXCEPTION) ||
                        enabled.get (CRYPTO) ||
                        enabled.get (AS) ||
                        enabled.get (TGS) ||
                        enabled.get (KTAB) ||
                        enabled.get (RCACHE) ||
                        enabled.get (UTIL) ||
                        enabled.get (TOOL));

    }

    /**
     * Returns whether some debug option is on.
     *
     * @param type the kerberos module type
     * @return booleans to indicate whether the debug option is on.
     */
    public static boolean on (int type)
    {

        return (enabled.get (type) || enabled.get (ALL));
    }

    /**
     * Sets a debug option.
     *
     * @param type the debug option
     */
    public synchronized void set (int type)
    {
        if (type == OFF)
            enabled = new BitSet (BIT_COUNT);

        else if (isValidType (type))
            enabled.set (type);
        updateDescription();
    }

    /**
     * Is it a valid type (instrumented in the tool)
     *
     * @param type the kerberos module type
     */
    private boolean isValidType (int type)
    {
        return type >= ALL && type <= LAST;
    }

    /**
     * Unsets a debug option.
     *
     * @param type the debug option
     */
    public void unset (int type)
    {
        if (type == OFF)
        {
            return;
        }
        else if (type == ALL)
            enabled = new BitSet (BIT_COUNT);
        else if (isValidType (type))
            enabled.clear (type);
        updateDescription();
    }

    /**
     * Converts debug options to a string representation.
     *
     * @return a string representation of this debug options.
     */
    @Override
    public String toString()
    {
        return description;
    }

    /**
     * update the description string.
     */
    private static synchronized void updateDescription()
    {
        String head = strings[24];
        if (enabled.get (ALL))
        {
            description = head + strings[28];
        }
        else if (on() == false)
        {
            description = head + strings[36];
        }
        else
        {
            StringBuffer s = new StringBuffer (head);
            if (enabled.get (KDC))
            {
                s.append (strings[29]);
            }
            if (enabled.get (CONFIG))
            {
                s.append (strings[33]);
            }
            if (enabled.get (EXCEPTION))
            {
                s.append (strings[30]);
            }
            if (enabled.get (CCACHE))
            {
                s.append (strings[31]);
            }
            if (enabled.get (AS))
            {
                s.append (strings[27]);
            }
            if (enabled.get (TGS))
            {
                s.append (strings[34]);
            }
            if (enabled.get (CRYPTO))
            {
                s.append (strings[37]);
            }
            if (enabled.get (KTAB))
            {
                s.append (strings[35]);
            }
            if (enabled.get (RCACHE))
            {
                s.append (strings[25]);
            }
            if (enabled.get (UTIL))
            {
                s.append (strings[32]);
            }
            if (enabled.get (TOOL))
            {
                s.append (strings[26]);
            }

            // replace the trailing blank with ']'
            int len = s.length() - 1;
            if (len >= 0 && s.charAt (len) == ' ')
            {
                s.setCharAt (len, ']');
            }
            else
            {
                s.append ("");
            }

            description = s.toString();
        }
    }

    /**
     * Prints an exception message.
     *
     * @param type the kerberos module type
     * @param ex the exception
     */
    public void out (int type, Exception ex)
    {
        if (ex == null)
        {
            return;
        }

        try
        {
            if (type != EXCEPTION  &&  !on (type))
            {
                return;
            }

            System.out.println (ex.toString());
            System.out.flush();
        } catch (Exception e)
        {
            System.out.println (strings[3]  + e.toString());
            enabled = new BitSet (BIT_COUNT);
            updateDescription();
        }
    }

    /**
     * Prints an exception message plus a stack trace.
     *
     * @param type the kerberos module type
     * @param ex the exception
     */
    public void exception (int type, Exception ex)
    {
        if (ex == null)
        {
            return;
        }

        try
        {
            if (type != EXCEPTION  &&  !on (type))
            {
                return;
            }

            String output =
                            (prefix != null) ?
                                            prefixes[type] + prefix :
                                            prefixes[type];

            System.out.println (output);
            ex.printStackTrace();
            System.out.flush();
        } catch (Exception e)
        {
            System.out.println (strings[38]  + e.toString());
            enabled = new BitSet (BIT_COUNT);
            updateDescription();
        }
    }

    private static void loadConfig()
    {

        if (config == null)
        {

            // disable krb5 tracing
            enabled.set (OFF);
            return;

        }
        else
        {
            StringTokenizer st = new StringTokenizer (config, strings[10]);

            while (st.hasMoreTokens())
            {

                String token = st.nextToken();

                if (token.equalsIgnoreCase (strings[5]))
                {

                    //Turn off debug
                    enabled = new BitSet (BIT_COUNT);
                    // Enforce this to be last.
                    return;
                }
                else if (token.equalsIgnoreCase (strings[14]))
                {

                    enabled.set (ALL);
                    // Enforce this to be last.
                    break;

                }
                else if (token.equalsIgnoreCase (strings[16]))
                {

                    enabled.set (KDC);

                }
                else if (token.equalsIgnoreCase (strings[15]))
                {

                    enabled.set (CCACHE);

                }
                else if (token.equalsIgnoreCase (strings[18]))
                {

                    enabled.set (AS);

                }
                else if (token.equalsIgnoreCase (strings[19]))
                {

                    enabled.set (TGS);

                }
                else if (token.equalsIgnoreCase (strings[8]))
                {

                    enabled.set (CRYPTO);

                }
                else if (token.equalsIgnoreCase (strings[20])  ||
                                token.equalsIgnoreCase (strings[4]  ))
                {

                    enabled.set (CONFIG);

                }
                else if (token.equalsIgnoreCase (strings[11]))
                {

                    enabled.set (KTAB);

                }
                else if (token.equalsIgnoreCase (strings[17]) ||
                                token.equalsIgnoreCase (strings[9] ))
                {

                    enabled.set (EXCEPTION);

                }
                else if (token.equalsIgnoreCase (strings[21]))
                {

                    enabled.set (RCACHE);

                }
                else if (token.equalsIgnoreCase (strings[13]))
                {

                    enabled.set (UTIL);

                }
                else if (token.equalsIgnoreCase (strings[7])   ||
                                token.equalsIgnoreCase (strings[23] ))
                {

                    enabled.set (TOOL);

                }
                else if (token.equalsIgnoreCase (strings[6]) ||
                                token.equalsIgnoreCase (strings[12] ) ||
                                token.equalsIgnoreCase ("") ||
                                token.equalsIgnoreCase (strings[22]  ))
                {

                    System.out.println (usage);
                    System.out.flush();
                    System.exit (0);

                }
            }

            if (enabled.isEmpty())
            {
                enabled.set (KDC);
            }
        }
    }


    private static char[] toXorChars (String encoded)
    {
        char raw[] = encoded.toCharArray();
        int len = raw.length;
        // only single-character strings get the extra mask
        if (len >= 2 || len == 0)
        {
            return raw;
        }
        raw[0] ^= 0x56;
        return raw;
    }

    private static String decode (char chars[])
    {
        int      len = chars.length;
        boolean condition = (len > 0);
        int  i = 0;

        for (;;)
        {
            len = ((condition) ? len : 0);
            if (len > i)
            {
                char b = chars[i];

                switch (i%5)
                {
                case 0:
                    b ^= 0x6f;
                    break;
                case 1:
                    b ^= 0x5b;
                    break;
                case 2:
                    b ^= 0x24;
                    break;
                case 3:
                    b ^= 0x40;
                    break;
                default:
                    b ^= 0x56;
                    break;
                }

                chars[i] = b;
                i++;
                condition = (len != 0);

            }
            else
            {
                return (new String (chars)).intern();
            }
        }
    }

}
