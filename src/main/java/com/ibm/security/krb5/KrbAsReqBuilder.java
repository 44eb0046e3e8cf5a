/*
 * Builds and sends a Kerberos AS-REQ for one client principal, using either a password or a KeyTab
 * as the source of the client's long-term keys. action() sends the request to the client's realm,
 * then processes the reply with the same secret. If the KDC rejects the first attempt with code 24
 * or 25, it tries once more with a key chosen from the error's pre-auth data. A state field
 * enforces the call order: setters only before action(), getCreds/getCCreds only after it, and
 * destroy() ends use.
 */
package com.ibm.security.krb5;

import com.ibm.security.jgss.i18n.I18NException;
import com.ibm.security.jgss.mech.krb5.Krb5Util;
import com.ibm.security.krb5.internal.KRBError;
import com.ibm.security.krb5.internal.KerberosTime;
import com.ibm.security.krb5.internal.PAData;
import com.ibm.security.krb5.internal.crypto.o;

import java.io.IOException;
import java.util.Arrays;

import javax.security.auth.kerberos.KeyTab;

/**
 * Kerberos Auth-Server Exchange (AS-REQ) Builder
 */
public class KrbAsReqBuilder {

    private PrincipalName clientName;
    private PrincipalName serverName;

    private KDCOptions options;

    private KerberosTime startTime;
    private KerberosTime endTime;
    private KerberosTime renewTill;

    private HostAddresses addresses;

    /**
     * Exactly one of password and keyTab is non-null, set by the constructor used; every branch
     * below tests password to pick the path.
     */
    private final char[] password;
    private final KeyTab keyTab;
    /**
     * Taken from the KRB-ERROR on a pre-auth retry and extended by processRep; getKeys reads salts
     * and params from it per etype.
     */
    private PAData[] preAuthData;
    int[] eTypes;
    private KrbAsReq asReq;
    private KrbAsRep asRep;
    private static Krb5Debug debug;

    /**
     * Starts at INIT, becomes REQ_OK in action() and DESTROYED in destroy(); checkState compares
     * against it.
     */
    private b state;

    private void setClientName(PrincipalName name) throws KrbException {
        clientName = name;
        state = b.INIT;
    }

    public KrbAsReqBuilder(PrincipalName name, KeyTab pair) throws KrbException {
        setClientName(name);
        keyTab = pair;
        password = null;
    }

    public KrbAsReqBuilder(PrincipalName name, char[] pwd)
            throws KrbException {
        setClientName(name);
        // The builder keeps its own copy, so destroy() zeroes that copy without touching the
        // caller's array.
        password = pwd.clone();
        keyTab = null;
    }

    /**
     * With requestDone true, this is legal only after action(), so salts learned from the exchange
     * can be used; with false, only before it. Only the password path derives keys; a KeyTab
     * builder ends in an IllegalStateException.
     */
    public EncryptionKey[] getKeys(boolean requestDone)
            throws KrbException {
        checkState(requestDone ? b.REQ_OK : b.INIT,
                strings[7]);
        if (password != null) {
            try {
                int[] etype = o.a(strings[6]);
                EncryptionKey[] key = new EncryptionKey[etype.length];
                String salt = null;
                for (int i = 0; i < etype.length; i++) {
                    PAData.SaltAndParams sap =
                            PAData.getSaltAndParams(etype[i], preAuthData);
                    // Etypes with no salt entry are left null in this first pass and filled in by
                    // the second loop.
                    if (sap == null) {
                        continue;
                    }
                    // etype 23 (ARCFOUR-HMAC) does not use a salt
                    if (etype[i] != 23
                            && sap.salt != null) {
                        // When several entries carry salts, the last non-ARCFOUR one wins and is
                        // reused for every key still missing.
                        salt = sap.salt;
                    }
                    key[i] =
                            EncryptionKey.acquireSecretKey(
                                    clientName,
                                    password,
                                    etype[i],
                                    sap);
                }
                // With no usable salt in the pre-auth data, the salt comes from the client
                // principal.
                if (salt == null)
                    salt = clientName.getSalt();
                for (int i = 0; i < etype.length; i++) {

                    if (key[i] != null)
                        continue;

                    key[i] =
                            EncryptionKey.acquireSecretKey(
                                    password,
                                    salt,
                                    etype[i],
                                    null);
                }

                return key;
            } catch (IOException e) {
                // The IOException is wrapped as code 909 and kept as the cause.
                KrbException ke = new KrbException(909);
                ke.initCause(e);
                throw ke;
            }
        } else {
            I18NException.throwIllegalStateException(
                    strings[8]);
            return null;
        }
    }

    public void setOptions(KDCOptions opt) {
        checkState(b.INIT, strings[1]);
        options = opt;
    }

    public void setTarget(PrincipalName server) {
        checkState(b.INIT, strings[2]);
        serverName = server;
    }

    public void setAddresses(HostAddresses addr) {
        checkState(b.INIT, strings[13]);
        addresses = addr;
    }

    /**
     * key is null on the first attempt and is the pre-auth key on the retry.
     */
    private KrbAsReq buildRequest(EncryptionKey key) throws KrbException, IOException {
        int[] eTypes;
        if (password != null) {
            eTypes = o.a(strings[9]);
        } else {
            EncryptionKey ekeys[] =
                    Krb5Util.keysFromJavaxKeyTab(keyTab, clientName);

            // With a KeyTab, the etype list depends on the keys held for the client; those key
            // objects are destroyed once the list is built.
            eTypes = o.a(strings[10], ekeys);

            for (EncryptionKey key1 : ekeys) {
                key1.destroy();
            }
        }

        return new KrbAsReq(key,
                options, clientName,
                serverName,
                startTime, endTime, renewTill,
                eTypes, addresses);
    }

    /**
     * The reply is processed with the same secret that built the request. If asRep.a() returns
     * non-null, it is merged into preAuthData. For example, 2 existing entries plus 3 returned
     * gives a 5-element array with the new entries at indexes 2 to 4.
     */
    private KrbAsReqBuilder processRep() throws KrbException, Asn1Exception, IOException {
        if (keyTab != null) {
            asRep.a(keyTab, asReq, clientName);
        } else {
            asRep.a(password, asReq, clientName);
        }

        if (asRep.a() == null)
            return this;

        // A null or empty current array is simply replaced rather than copied.
        if (preAuthData == null || preAuthData.length == 0) {
            preAuthData = asRep.a();
        } else {
            int n = asRep.a().length;
            if (n > 0) {
                int m = preAuthData.length;
                preAuthData = Arrays.copyOf(preAuthData, m + n);
                System.arraycopy(asRep.a(), 0, preAuthData, m, n);
            } // else n==0 do not have extra PA data in the rep message
        }

        return this;
    }

    /**
     * Loops at most twice: the first failure with code 24 or 25 sets preAuthFailed and retries.
     * Any other code, or any failure on the retry, is rethrown.
     */
    private KrbAsReqBuilder sendRequests() throws KrbException, IOException {
        boolean preAuthFailed = false;
        // The KDC is found from the client's realm, not the server's.
        KdcComm comm = new KdcComm(clientName.getRealmAsString());
        EncryptionKey key = null;

        while (true) {
            try {
                asReq = buildRequest(key);
                byte[] data = comm.send(asReq.a());
                asRep = new KrbAsRep(data);
                break;
            } catch (KrbException ke) {
                // retry once on pre-auth failed (24) or pre-auth required (25)
                if (preAuthFailed ||
                        (ke.returnCode() != 24 &&
                                ke.returnCode() != 25))
                    throw ke;

                debug.out(Krb5Debug.AS, strings[12]);

                preAuthFailed = true;
                KRBError err = ke.getError();

                // The KDC's preferred etype comes from the error's pre-auth data, falling back to
                // the first entry of the list given by o.a(strings[11]).
                int etype =
                        PAData.getPreferredEType(err.getPA(),
                                o.a(strings[11])[0]);

                if (password == null) {
                    EncryptionKey ekeys[] =
                            Krb5Util.keysFromJavaxKeyTab(keyTab, clientName);
                    // The matching key is cloned before all keytab keys are destroyed, so the key
                    // used for the retry stays usable; if none matches, key stays null.
                    key = EncryptionKey.findKey(etype, ekeys);
                    if (key != null)
                        key = (EncryptionKey) key.clone();

                    for (EncryptionKey key1 : ekeys) {
                        key1.destroy();
                    }
                } else {
                    key =
                            EncryptionKey.acquireSecretKey(clientName,
                                    password,
                                    etype,
                                    PAData.getSaltAndParams(etype,
                                            err.getPA()));
                }

                // Saved so that getKeys(true) later sees the same salts the retry used.
                preAuthData = err.getPA();
            }
        }

        return this;
    }

    public KrbAsReqBuilder action() throws KrbException, Asn1Exception, IOException {
        // State moves to REQ_OK before anything is sent, so a second action() call is rejected
        // even when this one throws.
        checkState(b.INIT, strings[0]);
        state = b.REQ_OK;

        return sendRequests().processRep();
    }

    public Credentials getCreds() throws Exception {
        // Valid only after action(); the credentials come from the reply kept in asRep.
        checkState(b.REQ_OK, strings[5]);
        return asRep.getCreds();
    }

    public com.ibm.security.krb5.internal.ccache.c
    getCCreds() {
        checkState(b.REQ_OK, strings[4]);
        return asRep.getCCreds();
    }

    public void destroy() {
        // Further calls to setters, action or getters fail checkState, because DESTROYED matches
        // none of their expected states.
        state = b.DESTROYED;
        if (password != null) {
            // Zeroes only the builder's own password copy; KeyTab builders hold no secret here.
            Arrays.fill(password, '\0');
        }
    }

    /**
     * Throws IllegalStateException with the caller's message key and the expected state as its
     * argument.
     */
    private void checkState(b expected, String name) {
        if (state != expected) {
            I18NException.throwIllegalStateException(
                    name, new String[]{expected + strings[3]});
        }
    }

    private static final String[] strings;

    static {
        // String constants are stored encoded and decoded once at class load
        String[] encoded = {
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        strings = decoded;
        debug = new Krb5Debug(strings[15] +
                Thread.currentThread().getName()
                + strings[14]);
    }

    /**
     * XORs each character with one of five constants chosen by its position modulo 5, and returns
     * the interned result.
     */
    private static String decode(String value) {
        char[] array = value.toCharArray();
        for (int i = 0; i < array.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 48;
                    break;
            }
            array[i] = (char) (array[i] ^ key);
        }
        return new String(array).intern();
    }
}
