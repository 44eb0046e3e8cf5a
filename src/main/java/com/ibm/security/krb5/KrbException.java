package com.ibm.security.krb5;

import com.ibm.security.jgss.i18n.I18NResource;
import com.ibm.security.jgss.i18n.PropertyResource;
import com.ibm.security.krb5.internal.KRBError;
import com.ibm.security.krb5.internal.Krb5;

/**
 * Thrown by various methods in the class **.krb5 package
 * when there is an error.
 */
public class KrbException extends Exception {

    private static final long serialVersionUID = 2128533996461728859L;

    private int returnCode;
    private String message;
    private KRBError krbError = null;

    /**
     * The name of package or class where the error occurred.
     */
    private String className;

    protected KrbException(String className, int code) {
        this(code);
        if (className != null) {
            this.className = className;
        }
    }

    protected KrbException(String className, String message, Object[] args) {
        this(message, args);
        if (className != null) {
            this.className = className;
        }
    }

    protected KrbException(String className,
                           int code, String message, Object[] args) {
        this(code, message, args);
        if (className != null) {
            this.className = className;
        }
    }

    protected KrbException(String className,
                           String message, boolean rawMessage) {
        this(message, rawMessage);
        if (className != null) {
            this.className = className;
        }
    }

    /**
     * Looks up a message by key in the exception resources and
     * formats it with the arguments.
     *
     * @param key  The key of the message.
     * @param args Argument array. Null for none.
     */
    public KrbException(String key, Object[] args) {
        className = strings[1];
        if (key != null) {
            PropertyResource rb =
                    PropertyResource.getExceptionInstance();
            if (args != null) {
                message = rb.getFormattedString(key, args);
            } else {
                message = rb.getString(key);
            }
        }
    }

    /**
     * Constructs a KrbException with a return code. The message is
     * looked up from the return code.
     */
    public KrbException(int returnCode) {
        className = strings[5];
        this.returnCode = returnCode;

        message = errorMessage(returnCode);
    }

    /**
     * Constructs a KrbException with a return code, message and
     * a KRBError.
     */
    public KrbException(int returnCode, KRBError err) {
        className = strings[4];
        this.returnCode = returnCode;
        message = errorMessage(returnCode);
        krbError = err;
    }

    /**
     * Constructs a KrbException with a return code, and
     * a message template and arguments.
     */
    public KrbException(int returnCode, String message, Object[] args) {
        this(message, args);
        this.returnCode = returnCode;
    }

    /**
     * Constructs a KrbException with a return code and message.
     *
     * @param returnCode The error code.
     * @param message    The message.
     * @param rawMessage Whether message is a raw string.
     */
    public KrbException(int returnCode, String message, boolean rawMessage) {
        className = KrbException.strings[2];
        if (rawMessage) {
            this.message = message;
        } else {
            this.message = PropertyResource.getExceptionInstance().getString(message);
        }
        this.returnCode = returnCode;
    }

    /**
     * Constructs a KrbException with a message.
     *
     * @param message    The message.
     * @param rawMessage Whether message is a raw string.
     */
    public KrbException(String message, boolean rawMessage) {
        className = KrbException.strings[3];
        if (rawMessage) {
            this.message = message;
        } else {
            this.message = PropertyResource.getExceptionInstance().getString(message);
        }
    }

    /**
     * Constructs a KrbException with a message alone, which comes
     * from outside.
     *
     * @param key      The key of the message.
     * @param args     Argument array. Null for none.
     * @param resource The I18NResource instance
     */
    public KrbException(String key, Object[] args, I18NResource resource) {
        className = strings[0];
        if (key != null && resource != null) {
            if (args != null) {
                message = resource.getFormattedString(key, args);
            } else {
                message = resource.getString(key);
            }
        }
    }

    /**
     * Constructs a KrbException with a return code and
     * a message template and arguments from outside.
     *
     * @param key      The key of the message.
     * @param args     Argument array. Null for none.
     * @param resource The I18NResource instance
     */
    public KrbException(int returnCode, String key,
                        Object[] args, I18NResource resource) {
        this(key, args, resource);
        this.returnCode = returnCode;
    }

    /**
     * Appends the extra detail to the message created from the return code.
     *
     * @param className  The package or class name with message file
     * @param returnCode The kerberos error code.
     * @param detail     the message string appended to message
     */
    protected KrbException(String className, int returnCode, String detail) {
        this(returnCode);
        if (className != null) {
            this.className = className;
        }
        StringBuffer sb = new StringBuffer();
        sb.append(this.message);
        sb.append(" ");
        sb.append(detail);
        this.message = sb.toString();
        this.returnCode = returnCode;
    }

    /**
     * Constructs a KrbException with the passed Throwable as
     * the cause.
     */
    public KrbException(Throwable exception) {
        super(exception);
        className = strings[6];
    }

    /**
     * Returns the return code.
     */
    public int returnCode() {
        return returnCode;
    }

    /**
     * Returns return code message.
     */
    public String returnCodeMessage() {
        return errorMessage(returnCode);
    }

    /**
     * Looks up the message for the given error code; null if there is none.
     *
     * @param code The error code.
     */
    public static String errorMessage(int code) {
        PropertyResource rb =
                PropertyResource.getExceptionInstance();
        String key = Krb5.getErrorMessageKey(code);
        if (key != null) {
            return rb.getString(key);
        }
        return null;
    }

    @Override
    public String toString() {
        PropertyResource rb =
                PropertyResource.getGeneralInstance();
        if (message != null) {
            return rb.getFormattedString(strings[8],
                    new Object[]{className, new Integer(returnCode), message});
        }
        return rb.getFormattedString(strings[7],
                new Object[]{className, new Integer(returnCode)});
    }

    @Override
    public String getMessage() {
        return message;
    }

    public KRBError getError() {
        return krbError;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 37 * result + returnCode;
        if (krbError != null) {
            result = 37 * result + krbError.hashCode();
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof KrbException)) {
            return false;
        }

        KrbException that = (KrbException) obj;
        if (returnCode != that.returnCode) {
            return false;
        }

        return krbError == null ?
                that.krbError == null :
                krbError.equals(that.krbError);
    }

    private static final String[] strings;

    static {
        // String constants are stored encoded and decoded once at class load
        String[] encoded = {
                "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        strings = decoded;
    }

    private static String decode(String value) {
        char[] array = value.toCharArray();
        for (int i = 0; i < array.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 23;
                    break;
            }
            array[i] = (char) (array[i] ^ key);
        }
        return new String(array).intern();
    }
}
