package com.ibm.security.krb5.internal.crypto;

import com.ibm.misc.HexDumpEncoder;
import com.ibm.security.jgss.i18n.I18NException;
import com.ibm.security.krb5.Krb5Debug;
import com.ibm.security.krb5.internal.KrbApErrException;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Def Triple DES Encryption Type
 * 
 */
public final class Des3EType extends o{
    
  //------------------------------------------------
  public static final int    KD_AS_REQ_PA_ENC_TS           = 0x00000001;
  public static final int    KD_KDC_REP_TICKET             = 0x00000002;
  public static final int    KD_AS_REP_ENCPART             = 0x00000003;
  public static final int    KD_TGS_REQ_AD_SESSKEY         = 0x00000004;
  public static final int    KD_TGS_REQ_AD_SUBKEY          = 0x00000005;
  public static final int    KD_TGS_REQ_AUTH_CKSUM         = 0x00000006;
  public static final int    KD_TGS_REQ_AUTH               = 0x00000007;
  public static final int    KD_TGS_REP_ENCPART_SESSKEY    = 0x00000008;
  public static final int    KD_TGS_REP_ENCPART_SUBKEY     = 0x00000009;
  public static final int    KD_AP_REQ_AUTH_CKSUM          = 0x0000000a;
  public static final int    KD_AP_REQ_AUTH                = 0x0000000b;
  public static final int    KD_AP_REP_ENCPART             = 0x0000000c;
  public static final int    KD_KRB_PRIV_ENCPART           = 0x0000000d;
  public static final int    KD_KRB_CRED_ENCPART           = 0x0000000e;
  public static final int    KD_KRB_SAFE_CKSUM             = 0x0000000f;
  public static final int    KD_APP_DATA_ENCRYPT           = 0x00000010;
  public static final int    KD_APP_DATA_CKSUM             = 0x00000011;
  public static final int    KD_KRB_ERROR_CKSUM            = 0x00000012;
  public static final int    KD_AD_KDCISSUED_CKSUM         = 0x00000013;
  public static final int    KD_AD_MTE                     = 0x00000014;
  public static final int    KD_AD_ITE                     = 0x00000015;
  public static final int    KD_GSS_DES_WRAP               = 0x00000016;
  public static final int    KD_GSS_DES_MIC                = 0x00000017;
  public static final int    KD_GSS_DES_SEQ                = 0x00000018;
  public static final byte   KD_CHECKSUM                   = (byte) 0x99; //153
  public static final byte   KD_ENCRYPTION                 = (byte) 0xAA; //170
  public static final byte   KD_INTEGRITY                  = (byte) 0x55; //85

  //------------------------------------------------
  public static final int    KEY_SIZE                      = 24;
  public static final int    NFOLD_SIZE                    = 21;
  public static final int    BLOCK_SIZE                    = 8; //DES_CBC
  public static final int    SHA1_DIGEST_SIZE              = 20;
  private static final byte[] KERBEROS                      = new byte[]{};
  private static final byte[] ZERO_IV                       = new byte[]{0,0,0,0,0,0,0,0};
  private static String DES3;

  private byte[] decrypted = null;
private static final String[] strings;
  
  
  /**
   * Default contructor.
   */
  public Des3EType() { }
  
  
  /**
   * Returns the encription type.
   */
  public int eType() { return 16; }
  
  
  /**
   * Returns the decrypted data.
   */
  public final byte[] decryptedData(byte[] ekey) { return decrypted; }

  
  //================================================
  
  
  /**
   * Returns the confounder size.
   */
  public int confounderSize() { return BLOCK_SIZE; }
  
  
  /**
   * Returns the pad size.
   */
  public int minimumPadSize() { return 0; }
  
  
  /**
   * Returns the block size.
   */
  public int blockSize() { return BLOCK_SIZE; }
  
  
  /**
   * Computes a checksum that is a hash of the input data, a key, 
   * and a key usage.  This method does nothing here.
   */
  public byte[] calculateChecksum(byte[] input, int usage) 
    throws KrbCryptoException { return null; }

  
  /**
   * Returns the checksum size.
   */
  public int checksumSize() { return -1; }
  
  
  /**
   * Returns the checksum type.
   */
  public int checksumType() { return -1; }

  
  /**
   * Returns the key type.
   */
  public int keyType() { return 16; }
  
  
  /**
   * Returns the key size.
   */
  public int keySize() { return KEY_SIZE; }
 
  
  //================================================
  
  
  /**
   * Infeasible for Triple DES Encryption Type.
   */
  public final byte[] encrypt(byte[] data, byte[] ekey, byte[] iv) 
    throws KrbCryptoException {
    I18NException.throwUnsupportedOperationException(strings[6]);
    return null;
  }
  
    
  /**
   * Infeasible for Triple DES Encryption Type.
   */
  public final void decrypt(byte[] cipher, byte[] ekey, byte[] iv) 
    throws KrbApErrException, KrbCryptoException {
    I18NException.throwUnsupportedOperationException(strings[17]);
  }
  
  
  /**
   * Infeasible for Triple DES Encryption Type.
   */
  public final byte[] encrypt(byte[] data, byte[] ekey) 
    throws KrbCryptoException {
    I18NException.throwUnsupportedOperationException(strings[18]);
    return null;
  }
  
  
  /**
   * Infeasible for Triple DES Encryption Type.
   */
  public final void decrypt(byte[] cipher, byte[] ekey) 
    throws KrbApErrException, KrbCryptoException {
    I18NException.throwUnsupportedOperationException(strings[8]);
  }
   
  
  /**
   * Decrypts the data and verifies the checksum.  The decrypted data
   * is stored in decrypted.
   */
  public final void decrypt(byte[] cipher, byte[] ekey, int msgType) 
    throws KrbApErrException, KrbCryptoException {
    decrypt(cipher, ekey, null, msgType);
  }
  
  
  /**
   * Decrypts the data and verifies the checksum.  The decrypted data
   * is stored in decrypted.
   */
  public final void decrypt(byte[] cipher, byte[] ekey, byte[] iv, int msgType)
    throws KrbApErrException, KrbCryptoException {
    
    //Debug.
    if (Krb5Debug.on(Krb5Debug.CRYPTO)) {
      Krb5Debug debug = new Krb5Debug(strings[47] + Thread.currentThread().getName() + strings[39]);
      debug.out(Krb5Debug.CRYPTO, DES3 + strings[42] + msgType);
    }
    
    //Checks inputs.
    checkInputs(cipher, ekey, iv, msgType);
    if (cipher.length < SHA1_DIGEST_SIZE)
      I18NException.throwIllegalArgumentException(strings[38]);

    //Prepares default IV.
    if (iv == null) iv = ZERO_IV;
      
    //1. Derive the encryption key.
    byte[] encr = null;
    
    //2. Derive the integrity key.
    byte[] hmac = null;
    
    //Final result.
    byte[] result = null;

    //-------------------------------------------------
    try {
      
      //-------------------------------------------------
      //Derive keys.
      //-------------------------------------------------
      //1. Converts message type to MSBF byte array.
      byte[] type = new byte[5];
      intToBytesMSBF(msgType, type);
      
      //2. Gets copy of data to decrypt.
      int cipherLen = cipher.length - SHA1_DIGEST_SIZE;
      byte[] body = new byte[cipherLen];
      System.arraycopy(cipher, 0, body, 0, cipherLen);
  
      //3. Derives the encryption key.
      type[4] = KD_ENCRYPTION;
      encr = deriveKey(ekey, type);
  
      //-------------------------------------------------
      //Decrypt data.
      //-------------------------------------------------
      //1. Decrypts the cipher.
      byte[] plain = des3encrypt(body, iv, encr, Cipher.DECRYPT_MODE);
      
      //2. Gets a copy of the hmac.
      byte[] hmac1 = new byte[SHA1_DIGEST_SIZE];
      System.arraycopy(cipher, cipherLen, hmac1, 0, SHA1_DIGEST_SIZE);
      
      //3. Derives the integrity key
      type[4] = KD_INTEGRITY;
      hmac = deriveKey(ekey, type);
      
      //4. Computes hmac.
      byte[] hmac2 = hmacSha1(plain, hmac);
      
      //5. Verify checksum
      if (!Arrays.equals(hmac2, hmac1)) {
          if (Krb5Debug.on(Krb5Debug.CRYPTO)) {
              Krb5Debug debug = new Krb5Debug(strings[43] + Thread.currentThread().getName() + strings[45]);
              debug.out(Krb5Debug.CRYPTO, DES3 + strings[41]);
              debug.out(Krb5Debug.CRYPTO, DES3 + strings[48] + (new HexDumpEncoder()).encodeBuffer(hmac1));
          }
          throw new KrbApErrException(31);
      }
  
      //6. Removes confounder.
      if (plain.length < BLOCK_SIZE)
        throw new KrbApErrException(31, strings[44], null);
      
      result = new byte[plain.length - BLOCK_SIZE];
      System.arraycopy(plain, BLOCK_SIZE, result, 0, result.length);
      decrypted = result;
      
      if (Krb5Debug.on(Krb5Debug.CRYPTO)) {
        Krb5Debug debug = new Krb5Debug(strings[46] + Thread.currentThread().getName() + strings[37]);
        debug.out(Krb5Debug.CRYPTO, DES3 + strings[40]);
        debug.out(Krb5Debug.CRYPTO, decrypted);
      }
   
    } catch (KrbCryptoException e) {
      throw e;
    } catch (Exception e) {
        throw new KrbCryptoException(e.toString(), true);
    } finally {
       //Clears sensitive information.
       if (encr != null) Arrays.fill(encr, (byte) 0);
       if (hmac != null) Arrays.fill(hmac, (byte) 0);
    }
  }
  
  
  /**
   * Encrypts the data with keys derived from the given key and message type.
   */
  public final byte[] encrypt(byte[] data, byte[] ekey, int msgType) 
    throws KrbCryptoException {
    return encrypt(data, ekey, null, msgType);
  }


  /**
   * Encrypts the data with keys derived from the given key and message
   * type, and appends the HMAC-SHA1 of the plain text.
   */
  public final byte[] encrypt(byte[] data, byte[] ekey, byte[] iv, int msgType) 
    throws KrbCryptoException {

    //Debug.
    if (Krb5Debug.on(Krb5Debug.CRYPTO)) {
      Krb5Debug debug = new Krb5Debug(strings[23] + Thread.currentThread().getName() + strings[20]);
      debug.out(Krb5Debug.CRYPTO, DES3 + strings[21] + msgType);
    }
    
    //Checks inputs.
    checkInputs(data, ekey, iv, msgType);

    //Prepares IV.
    if (iv == null) iv = ZERO_IV;
      
    //1. Derive the encryption key.
    byte[] encr = null;
    
    //2. Derive the integrity key.
    byte[] hmac = null;
    
    //Final result.
    byte[] result = null;
    
    try {
    
      //-------------------------------------------------
      //Derive keys.
      //-------------------------------------------------
      //1. Converts message type to MSBF byte array. 
      byte[] type = new byte[5];
      intToBytesMSBF(msgType, type);
    
      //2. Derives the encryption key.
      type[4] = KD_ENCRYPTION;
      encr = deriveKey(ekey, type);
      
      //3. Derives the integrity key
      type[4] = KD_INTEGRITY;
      hmac = deriveKey(ekey, type);
  
      //-------------------------------------------------
      //Encrypt data.
      //-------------------------------------------------
      //1. Computes padding
      int pad = 0;
      int size = data.length;
      size %= BLOCK_SIZE;
      if (size != 0) 
        pad = BLOCK_SIZE - size;
  
      //2. Appends confounder, padding to the the plain text.
      byte[] confounder = k.a(BLOCK_SIZE);
      size = confounder.length + data.length + pad;
      byte[] plain = new byte[size];
    
      System.arraycopy(confounder, 0, plain, 0, confounder.length);
      System.arraycopy(data, 0, plain, confounder.length, data.length);
      if (pad != 0)
        Arrays.fill(plain, confounder.length + data.length, plain.length, (byte) 0);
      
      //3. Encrypts the plain text.
      byte[] cipher = des3encrypt(plain, iv, encr, Cipher.ENCRYPT_MODE);
  
      //4. Computes HMAC-SHA1 over the plain text.
      byte[] mac = hmacSha1(plain, hmac);
      
      //5. Appends HMAC-Sha1 to ciphter.
      result = new byte[cipher.length + mac.length];
      System.arraycopy(cipher, 0, result, 0, cipher.length);
      System.arraycopy(mac, 0, result, cipher.length, mac.length);
      
      
      if (Krb5Debug.on(Krb5Debug.CRYPTO))  {
        Krb5Debug debug = new Krb5Debug(strings[19] + Thread.currentThread().getName() + strings[24]);
        debug.out(Krb5Debug.CRYPTO, DES3 + strings[22]);
        debug.out(Krb5Debug.CRYPTO, result);
      }
    
    } catch (KrbCryptoException e) {
      throw e;
    } catch (Exception e) {
        throw new KrbCryptoException(e.toString(), true);
    } finally {
      //Clears sensitive information.
      if (encr != null) Arrays.fill(encr, (byte) 0);
      if (hmac != null) Arrays.fill(hmac, (byte) 0);
    }
    return result;
  }
  
  
  /**
   * Checks method inputs.
   */
  private void checkInputs(byte[] cipher, byte[] ekey, byte[] iv, 
      int msgType) {
      if (cipher == null)
          I18NException.throwIllegalArgumentException(strings[35]);
    if (ekey == null)
      I18NException.throwIllegalArgumentException(strings[34]);
    if (ekey.length != KEY_SIZE)
      I18NException.throwIllegalArgumentException(strings[33], 
          new Integer[]{new Integer(KEY_SIZE), new Integer(ekey.length)});
    if (iv != null && iv.length != BLOCK_SIZE)
      I18NException.throwIllegalArgumentException(strings[36], 
          new Integer[]{new Integer(BLOCK_SIZE), new Integer(iv.length)});
  }
  
  
  /**
   * Performs Triple DES encryption or decryption.
   * 
   * @param data The data.
   * @param iv The initial vector.  If it is null, then a byte array with 
   *            all zeros is used instead.
   * @param key The key.  The length must be 24 bytes.
   * @param mode The cipher mode (encrypt or decrypt).
   */
  public static final byte[] des3encrypt(
    byte[] data, byte[] iv, byte[] key, int mode) 
    throws KrbCryptoException {
    Cipher cipher = null;
    try {
        cipher = Cipher.getInstance(strings[26]); //NOT_OI18N
        SecretKeySpec keyspec = new SecretKeySpec(key, strings[28]); //NOT_OI18N
        if (iv == null) iv = ZERO_IV;
        cipher.init(mode, keyspec, new IvParameterSpec(iv), 
          new SecureRandom());
        byte[] result = cipher.doFinal(data);
        if (Krb5Debug.on(Krb5Debug.CRYPTO)) {
          Krb5Debug debug = new Krb5Debug(strings[25] + Thread.currentThread().getName() + strings[27]);
          debug.out(Krb5Debug.CRYPTO, DES3 + strings[29]);
          debug.out(Krb5Debug.CRYPTO, result);
        }
        return result;
    } catch (Exception e) {
        throw new KrbCryptoException(e.toString(), true);
    }
  }


  //------------------------------------------------
  
  
  /**
   * Performs HMAC-Sha1 algorithm.
   * 
   * @param text The message that needs to protected.
   * @param key  The key used to derive the HMAC key.
   */
  static final byte[] hmacSha1(byte[] text, byte[] key) 
      throws KrbCryptoException {

      //Get an instance of HMAC-SHA1.
      Mac mac = null;
      byte[] digest = null;
      try {
      mac = Mac.getInstance(strings[0]); //NOT_OI18N
      mac.init(new SecretKeySpec(key, strings[4])); //NOT_OI18N
      mac.update(text);
      digest = mac.doFinal();
      } catch (Exception e) {
        throw new KrbCryptoException(e.toString(), true);
      }

      //Performs sanity check on digest length.
      if (digest.length != SHA1_DIGEST_SIZE) {
        throw new KrbCryptoException(strings[3], new Integer[]{ //NOT_OI18N
          new Integer(digest.length), new Integer(SHA1_DIGEST_SIZE)});
      }
        
      if (Krb5Debug.on(Krb5Debug.CRYPTO))  {
        Krb5Debug debug = new Krb5Debug(strings[2] + Thread.currentThread().getName() + strings[1]);
        debug.out(Krb5Debug.CRYPTO, DES3 + strings[5]);
        debug.out(Krb5Debug.CRYPTO, digest);
      }
      return digest;
  }

    
  //------------------------------------------------
  
  
  /**
   * Converts an integer in big endian format to
   * a byte array of size 4.  
   * 
   * @param n The 32 bit integer.
   * @param out The byte array.
   */
  static final void intToBytesMSBF(int n, byte[] out) {
    out[0] = (byte) (n >>> 24);
    out[1] = (byte) (n >>> 16);
    out[2] = (byte) (n >>> 8);
    out[3] = (byte) n;
  }
    
    
  /**
   * Converts an integer in big endian format to
   * a byte array of size 4.  
   * 
   * @param n The 32 bit integer.
   */
  private static final byte[] intToBytesMSBF(int n) {
    byte[] out = new byte[4];
    out[0] = (byte) (n >>> 24);
    out[1] = (byte) (n >>> 16);
    out[2] = (byte) (n >>> 8);
    out[3] = (byte) n;
    return out;
  }
 

  //------------------------------------------------
  
  //-----------------------------------------------------------------
  // The following functions provide the domain to key conversion.
  //-----------------------------------------------------------------
    
  
  /**
   * Performs Triple-DES String-to-Key transformation function.
   */
  public final static byte[] stringToKey(String password) 
      throws KrbCryptoException {
    if (password == null)
      I18NException.throwIllegalArgumentException(strings[7]);
    z nstr = new z(password);
    byte[] nfolded = nstr.a(NFOLD_SIZE); // 168 bit key.
    return deriveKey(makeKey(nfolded), KERBEROS);
  }

  
  /**
   * Performs Triple-DES String-to-Key transformation function.
   */
  public final static byte[] stringToKey(String password, String domain) 
      throws KrbCryptoException {
    if (domain != null)
      return stringToKey(password + domain);
    return stringToKey(password);
  }
    
    
  //----------------------------------------------
  
  /**
   * Performs Key Derivation.  
   * 
   * @see #deriveKey(byte[], byte[])
   */
  public final static byte[] deriveKey(byte[] key, String constant) 
      throws KrbCryptoException {
      if (constant == null) {
          I18NException.throwIllegalArgumentException(strings[32]);
      }
      byte[] string = null;
      try {
          if (com.ibm.security.krb5.internal.util.c.a())
              string = constant.getBytes(strings[31]);
          else
              string = constant.getBytes(strings[30]);
      } catch (Exception e) {
          string = constant.getBytes();
      }
    
    return deriveKey(key, string);
  }
  
  /**
   * Performs Key Derivation.  
   * 
   * @see #deriveKey(byte[], byte[])
   */
  public final static byte[] deriveKey(byte[] key, int usage) 
      throws KrbCryptoException { 
    return deriveKey(key, intToBytesMSBF(usage)); 
  }

  /**
   * Performs Key Derivation.  
   * 
   * DR(Key, Constant) = k-truncate(E(Key, Constant, initial-cipher-state))
   * K = random-to-key(DR(Key, 3))
   * 
   * DR is performed by repeatedly encrypting the plaintext with
   * the seed used as the key.  The output of the final encryption
   * blocks is taken.  If it is not long enough, then it is
   * concatenated to the sequence, and starting with the last
   * plaintext block, all the ciphertext blocks are concatenated and 
   * used as the next plaintext.
   * 
   * @param TDES Triple DES encryption key
   * @param constant The final key will be derived based on this constant
   */
  public final static byte[] deriveKey(byte[] TDES, byte[] constant)
      throws KrbCryptoException {

    //Checks inputs.
    if (TDES == null) I18NException.throwIllegalArgumentException(strings[9]);
    if (constant == null) I18NException.throwIllegalArgumentException(strings[12]);
    if (TDES.length != KEY_SIZE) 
      I18NException.throwIllegalArgumentException(strings[13], 
          new Integer[]{new Integer(KEY_SIZE), new Integer(TDES.length)});
    
    //Declares intermediate byte array.
    byte[] k0 = null;
    byte[] key = null;
    byte[] in = null;
      
    //Initializes 168 bit zeroed byte array.
    byte[] r1 = new byte[NFOLD_SIZE];
      
    //Pads constant to 64 bit blocks.
    if (constant.length == BLOCK_SIZE) {
        in = new byte[BLOCK_SIZE];
        System.arraycopy(constant, 0, in, 0, BLOCK_SIZE);
    } else {
        z n = new z(constant);
        in = n.a(BLOCK_SIZE);
    }
      
    //Runs Triple DES (des-ede3) encryption and decrypt.
    for (int i = 0; i < r1.length; i += BLOCK_SIZE) {
  
        //1. Encrypts 64 bit output of key.
        k0 = des3encrypt(in, null, TDES, Cipher.ENCRYPT_MODE);
              
        //2. Concantenates last block to sequence. 
        if (r1.length - i <= BLOCK_SIZE) {
            System.arraycopy(k0, 0, r1, i, r1.length - i);
            break;
        }
        System.arraycopy(k0, 0, r1, i, BLOCK_SIZE);
      
        //3. Starts with last plaintext.
        System.arraycopy(k0, 0, in, 0, BLOCK_SIZE);
    }
      
    //clear the local variable which contains sensitive data
    Arrays.fill(in, (byte) 0);
    Arrays.fill(k0, (byte) 0);

    //Converts 168 bit byte array to 24 byte array.
    key = makeKey(r1);
    
    if (Krb5Debug.on(Krb5Debug.CRYPTO)) {
        Krb5Debug debug = new Krb5Debug(strings[14] + Thread.currentThread().getName() + strings[10]);
        debug.out(Krb5Debug.CRYPTO, DES3 + strings[11]);
    }
    return key;
  }


  /**
   * Converts a 168 bit byte array to a 24 byte array 
   * which includes parity.
   * 
   * @param r1 The 168 bit array.
   */
  private final static byte[] makeKey(byte[] r1) {
    if (r1 == null) I18NException.throwIllegalArgumentException(strings[16]);
    if (r1.length != NFOLD_SIZE) 
      I18NException.throwIllegalArgumentException(strings[15], 
          new Integer[]{new Integer(r1.length), new Integer(NFOLD_SIZE)});
    byte[] key = new byte[KEY_SIZE];
    for (int i = 0; i < 3; i++) {
      System.arraycopy(r1, i*7, key, i*BLOCK_SIZE, 7); //take 7
      
      //Builds the eighth byte from the low bits of the first seven.
      key[i * BLOCK_SIZE + BLOCK_SIZE - 1] = 
          (byte) ( 
                   ( (key[(i * BLOCK_SIZE) + 0] & 0xFF & 0x01) <<  1)  | 
                   ( (key[(i * BLOCK_SIZE) + 1] & 0xFF & 0x01) <<  2)  | 
                   ( (key[(i * BLOCK_SIZE) + 2] & 0xFF & 0x01) <<  3)  | 
                   ( (key[(i * BLOCK_SIZE) + 3] & 0xFF & 0x01) <<  4)  | 
                   ( (key[(i * BLOCK_SIZE) + 4] & 0xFF & 0x01) <<  5)  | 
                   ( (key[(i * BLOCK_SIZE) + 5] & 0xFF & 0x01) <<  6)  | 
                   ( (key[(i * BLOCK_SIZE) + 6] & 0xFF & 0x01) <<  7)
          );
      
      //Adjust the parity.
      l.a(key, i * BLOCK_SIZE);
    }
    return key;
  }


  /**
   * Decodes a string with the rolling XOR key used for the
   * message and algorithm strings of this class.
   */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int j = 0; j < chars.length; j++) {
      int mask;
      switch (j % 5) {
        case 0:
          mask = '\"';
          break;
        case 1:
          mask = '-';
          break;
        case 2:
          mask = '<';
          break;
        case 3:
          mask = 'y';
          break;
        default:
          mask = 'W';
          break;
      }
      chars[j] = (char) (chars[j] ^ mask);
    }
    return new String(chars).intern();
  }
  
static {
    //Encoded message and algorithm strings, decoded at class load.
    String[] encoded = new String[49];
    Arrays.fill(encoded, "");
    String[] decoded = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++)
      decoded[i] = decode(encoded[i]);

    strings = decoded;

    DES3 = decode(""); //NOT_OI18N
}
  
}
