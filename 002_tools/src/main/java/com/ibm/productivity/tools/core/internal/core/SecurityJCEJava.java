/*
 * Encrypts or decrypts byte streams with Blowfish in CFB mode, using a key derived from a password
 * by PBKDF2 over HMAC-SHA1, and exposes this as a UNO component. A caller first runs
 * PBEDESCryptoOut. It trims the salt, switches a Turkish default locale to US and calls
 * PBEDESCrypto, which derives a 16-byte key and initializes the shared cipher cp. The caller then
 * feeds chunks through EnCryptoOut or DeCryptoOut and ends with bFinished true, so Crypto calls
 * doFinal and the saved locale is restored. registerJCE hands a new instance to another UNO
 * service, and __getServiceFactory lets the UNO loader create instances under the JCECipher
 * service name.
 */
package com.ibm.productivity.tools.core.internal.core;

import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.sun.star.comp.loader.FactoryHelper;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.lang.XSingleServiceFactory;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.registry.XRegistryKey;
import com.sun.star.security.JCEOpMode;
import com.sun.star.security.XSomething;
import com.sun.star.security.XSomethingA;
import com.sun.star.uno.IUnoObjectInterface;
import com.sun.star.uno.UnoRuntime;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;

/**
 * This service implements PBE Blowfish cryptography.
 */

public class SecurityJCEJava extends WeakBase
        implements XServiceInfo, XSomethingA, IUnoObjectInterface {
    /**
     * Output of the most recent Crypto call, overwritten on every call.
     */
    byte[] bANewText = null;
    /**
     * pbeKey, cp and iv are set together by PBEDESCrypto. cp keeps its stream position between
     * Crypto calls, so one instance can carry only one stream at a time.
     */
    javax.crypto.SecretKey pbeKey; // where we'll store our generated key
    javax.crypto.Cipher cp; // where we'll store our cipher
    javax.crypto.spec.IvParameterSpec iv;
    /**
     * Default locale captured by PBEDESCryptoOut and read by EnCryptoOut and DeCryptoOut, so it is
     * null until PBEDESCryptoOut has run.
     */
    java.util.Locale OldLoc;
    private static final ILogger logger = LoggerAdvisor
            .getLogger(SecurityJCEJava.class);

    public SecurityJCEJava() {
    }

    public String methodOne(String val) {
        return val;
    }

    /**
     * Always returns 0, so the return value does not tell whether the cipher was set up;
     * PBEDESCrypto does not pass its exceptions on.
     */
    public int PBEDESCryptoOut(byte[] sPassword, byte[] salt, int iCount,
            byte[] initvector, JCEOpMode opMode) {
        // Only the first 16 bytes of the salt are used.
        byte[] newSalt = new byte[16];
        // Example: a 20-byte salt yields its first 16 bytes. A salt of 16 bytes or fewer is passed
        // on as is, without padding.
        if (salt.length > 16) {
            for (int j = 0; j < 16; j++)
                newSalt[j] = salt[j];
        } else
            newSalt = salt;

        // A Turkish default locale is replaced by US until the last block is processed.
        OldLoc = java.util.Locale.getDefault();
        // Only the language is compared, so any Turkish locale such as tr-TR matches.
        // Locale.setDefault changes the default for the whole JVM until a finished EnCryptoOut or
        // DeCryptoOut call puts OldLoc back.
        if (OldLoc.getLanguage().equals(
                (new java.util.Locale("tr", "", "")).getLanguage())) {
            java.util.Locale.setDefault(java.util.Locale.US);
        }
        PBEDESCrypto(sPassword, newSalt, iCount, initvector, opMode);
        return 0;

    }

    /**
     * Runs one chunk through the cipher in whatever mode PBEDESCryptoOut set. With bFinished true
     * it restores the Turkish locale saved in OldLoc; reading OldLoc needs PBEDESCryptoOut to have
     * run first.
     */
    public byte[] EnCryptoOut(byte[] bAOldText, boolean bFinished) {
        byte[] t = Crypto(bAOldText, bFinished);
        if (bFinished) {
            if (OldLoc.getLanguage().equals(
                    (new java.util.Locale("tr", "", "")).getLanguage()))
                java.util.Locale.setDefault(OldLoc);
        }
        return t;
    }

    /**
     * Same steps as EnCryptoOut; the direction comes only from the opMode given to
     * PBEDESCryptoOut.
     */
    public byte[] DeCryptoOut(byte[] bAOldText, boolean bFinished) {
        byte[] t = Crypto(bAOldText, bFinished);
        if (bFinished) {
            if (OldLoc.getLanguage().equals(
                    (new java.util.Locale("tr", "", "")).getLanguage()))
                java.util.Locale.setDefault(OldLoc);
        }
        return t;
    }

    // XServiceInfo:
    public String getImplementationName() {
        return getClass().getName();
    }

    public boolean supportsService(String serviceName) {
        // Exact, case-sensitive match against __serviceName, the single name
        // getSupportedServiceNames returns.
        if (serviceName.equals(__serviceName)) {
            return true;
        }
        return false;
    }

    public String[] getSupportedServiceNames() {
        String[] retValue = new String[1];
        retValue[0] = __serviceName;
        return retValue;
    }

    // end XserviceInfo

    // cryptographic method using a PBKDF2 derived Blowfish key
    public byte[] Crypto(byte[] bAOldText, boolean bFinished) {
        // Encrypt or decrypt the text and return it
        try {
            // update keeps the cipher state for the next chunk. doFinal ends the stream and resets
            // cp to its initialized state with the same key and IV, so a new stream can follow.
            if (!bFinished)
                bANewText = cp.update(bAOldText);
            else
                bANewText = cp.doFinal(bAOldText);

            return bANewText;
        } catch (Exception e) {
        }

        // Reached on any exception from cp, including cp still being null because setup never
        // succeeded.
        return null;
    }

    private static String getJCEProvider() {
        // Provider names are compared exactly; the first provider named J9JCE wins over the IBMJCE
        // and SunJCE fallbacks.
        Provider[] providers = Security.getProviders();
        for (int i = 0; i < providers.length; i++)
            if ((providers[i].getName()).compareTo("J9JCE") == 0)
                return "J9JCE";
        // A JVM without the IBM provider takes its own provider of the cipher.
        return Security.getProvider("IBMJCE") != null ? "IBMJCE" : "SunJCE";
    }

    /**
     * Example: {0x0A, (byte)0xFF} gives "0A:FF". A null array returns a fixed error text instead
     * of throwing, and an empty array gives "".
     */
    private static String byte2hex(byte[] b)
    // Converts the bytes into a colon-separated hex string.
    { // The result is upper case.

        String hs = "";

        String stmp = "";

        if (b == null) {
            hs = "byte2Hex error: b is null";
            return hs;
        }

        for (int n = 0; n < b.length; n++)
        {

            // Masking with 0xFF keeps negative bytes from sign-extending; without it (byte)0xFF
            // would print as ffffffff. The result has one or two digits, and the one-digit case is
            // padded below.
            stmp = Integer.toHexString(b[n] & 0XFF);

            if (stmp.length() == 1)
                hs = hs + "0" + stmp;

            else
                hs = hs + stmp;

            // No colon after the last byte.
            if (n < (b.length - 1))
                hs = hs + ":";
        }
        return hs.toUpperCase();

    }

    // Derives a Blowfish key from the password with PBKDF2 and initializes
    // the CFB cipher in the given mode.

    public void PBEDESCrypto(byte[] sPassword, byte[] salt, int iCount,
            byte[] initvector, JCEOpMode opMode) {
        // This length goes to PBKDF2 as the key length, giving a 128-bit Blowfish key.
        int DESede_Keylength = 16;
        // Any failure below ends setup silently. Fields assigned before the failing step keep
        // their new values, and cp may still hold a cipher from an earlier setup.
        try {

            byte[] PBKDF2_key = PBKDF2(sPassword, salt, iCount,
                    DESede_Keylength);

            // Blowfish has an 8-byte block, so cp.init rejects an initvector of any other length
            // in CFB mode, and that exception is caught below.
            iv = new javax.crypto.spec.IvParameterSpec(initvector);

            pbeKey = new javax.crypto.spec.SecretKeySpec(PBKDF2_key,
                    "Blowfish");

            cp = javax.crypto.Cipher.getInstance(
                    "Blowfish/CFB/NoPadding", getJCEProvider());

            // The int from opMode.getValue() is used directly as the Cipher mode constant, so it
            // must equal ENCRYPT_MODE or DECRYPT_MODE.
            cp.init(opMode.getValue(), pbeKey, iv);

        } catch (java.security.NoSuchAlgorithmException NoSuchAlgorithmEx) {

        } catch (javax.crypto.NoSuchPaddingException NoSuchPaddingEx) {

        } catch (Exception ex) {

        }
        return;
    }

    /**
     * Concatenates 20-byte HMAC-SHA1 blocks numbered from 1 until KEY_Length bytes are filled,
     * cutting the last block short.
     */
    private static byte[] PBKDF2(byte[] password, byte[] salts, int nCount,
            int KEY_Length)
            throws Exception {
        int DIGEST_CBLOCK_PBKDF2 = 20;
        int nKeyLen = KEY_Length, nKeyPos = 0;
        int i = 0, nLen = 1;
        byte[] T;
        byte[] U = new byte[KEY_Length];

        // Example: KEY_Length 16 skips this loop and takes the first 16 bytes of block 1 below.
        // KEY_Length 45 would take blocks 1 and 2 whole and 5 bytes of block 3.
        while (nKeyLen >= DIGEST_CBLOCK_PBKDF2) {
            T = digest_updatePBKDF2(password, salts, nCount, nLen);

            for (i = 0; i < DIGEST_CBLOCK_PBKDF2; i++)
                U[nKeyPos + i] = T[i];

            nKeyLen -= DIGEST_CBLOCK_PBKDF2;
            nKeyPos += DIGEST_CBLOCK_PBKDF2;
            nLen++;
        }

        if (nKeyLen > 0) {
            T = digest_updatePBKDF2(password, salts, nCount, nLen);
            for (i = 0; i < nKeyLen; i++)
                U[nKeyPos + i] = T[i];
        }
        return U;
    };

    /**
     * Computes one PBKDF2 block. U1 is HMAC-SHA1 keyed with password over salts followed by the
     * 4-byte big-endian block number i. Each later U is the HMAC of the previous U, and all count
     * of them are XORed into T. A count of 1 or less leaves T equal to U1.
     */
    private static byte[] digest_updatePBKDF2(byte[] password, byte[] salts,
            int count, int i) {
        int DIGEST_CBLOCK_PBKDF2 = 20;
        int k;
        byte[] T = new byte[DIGEST_CBLOCK_PBKDF2];
        byte[] U;
        byte[] num = new byte[4];

        try {
            javax.crypto.spec.SecretKeySpec hmac = new javax.crypto.spec.SecretKeySpec(
                    password, "HmacSHA1");

            javax.crypto.Mac mac = javax.crypto.Mac.getInstance(hmac
                    .getAlgorithm());

            mac.init(hmac);

            // Example: i = 2 gives num = {0, 0, 0, 2}.
            num[0] = (byte) ((i & 0xff000000) >> 24);
            num[1] = (byte) ((i & 0x00ff0000) >> 16);
            num[2] = (byte) ((i & 0x0000ff00) >> 8);
            num[3] = (byte) ((i & 0x000000ff));

            mac.update(salts);
            mac.update(num);

            // doFinal resets mac, so each later update starts a fresh HMAC under the same password
            // key; the loop below relies on this every round.
            U = mac.doFinal();

            mac.reset();

            for (k = 0; k < DIGEST_CBLOCK_PBKDF2; k++)
                T[k] = U[k];

            // The parameter i is reused as the round counter; its block number has already been
            // encoded into num.
            for (i = 1; i < count; i++) {
                mac.update(U);
                U = mac.doFinal();
                for (k = 0; k < DIGEST_CBLOCK_PBKDF2; k++) {
                    T[k] ^= U[k];
                }
            }
        } catch (NoSuchAlgorithmException e) {
        } catch (InvalidKeyException e) {
        }

        return T;

    }

    public String testJCE() {
        return "testJCE";
    }

    /**
     * Creates an instance, takes its XSomethingA view and asks the connection's service factory
     * for the MyService1 service, then passes the instance to that service's registerJCE. It
     * returns quietly when the view or the service is null. Any exception, including a null
     * XSomething query result, is only logged when trace events are enabled.
     */
    public static void registerJCE() {
        Object objJCE = new SecurityJCEJava();
        if (objJCE == null) {
            return;
        }

        XSomethingA xs2 = (XSomethingA) UnoRuntime.queryInterface(
                XSomethingA.class, objJCE);
        if (xs2 == null)
            return;

        Object objService1;
        try {
            // get MyService1
            objService1 = SuperODCPlugin.getDefault().getConnectionService()
                    .getServiceFactory()
                    .createInstance("com.sun.star.security.MyService1");
            if (objService1 == null) {
                return;
            }

            XSomething xs = null;
            xs = (XSomething) UnoRuntime.queryInterface(XSomething.class,
                    objService1);

            xs.registerJCE(xs2);
        } catch (Exception e) {
            if (logger.isTraceEventEnabled())
                logger.traceEvent(
                        "com.ibm.productivity.tools.core.internal.core.SecurityJCEJava", //$NON-NLS-1$
                        "registerJCE", "UNO Exception caught: " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
        }

    }

    /**
     * Shared by supportsService, getSupportedServiceNames and __getServiceFactory.
     */
    static final String __serviceName = "com.sun.star.security.JCECipher";

    /**
     * Returns a factory only when implName equals this class's fully qualified name, and null for
     * any other name.
     */
    public static XSingleServiceFactory __getServiceFactory(String implName,
            XMultiServiceFactory multiFactory, XRegistryKey regKey) {
        XSingleServiceFactory xSingleServiceFactory = null;
        if (implName.equals(SecurityJCEJava.class.getName())) {
            xSingleServiceFactory = FactoryHelper.getServiceFactory(
                    SecurityJCEJava.class, __serviceName, multiFactory, regKey);
        }
        return xSingleServiceFactory;
    }

    /**
     * Random UUID fixed for the life of each instance and returned by getOid.
     */
    final String Oid = java.util.UUID.randomUUID().toString();

    public String getOid() {
        return Oid;
    }

}
