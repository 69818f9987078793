/*
 * Wraps RSA encryption with OAEP padding (SHA-256 and MGF1), taking keys as Base64 text. The
 * singleton generates a fresh 2048-bit key pair on its first getInstance call and keeps both keys
 * only in memory. It holds them as Base64 of the X.509 public and PKCS#8 private encodings, the
 * formats the two static methods expect. Failures are printed and give an empty string.
 */
package com.quadator.einsview.helpers;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import timber.log.Timber;

public class EncryptDecryptHelper {
    private static EncryptDecryptHelper instance;
    /**
     * Hold Base64.DEFAULT output, which contains line breaks; the static methods trim these
     * strings and decode them with the same flag.
     */
    String publicKeyBytesBase64 = null;
    String privateKeyBytesBase64 = null;


    private EncryptDecryptHelper() {
        KeyPair keyPair = getKeyPair();
        byte[] publicKeyBytes = keyPair.getPublic().getEncoded();
        publicKeyBytesBase64 = new String(Base64.encode(publicKeyBytes, Base64.DEFAULT));
        Timber.d("public key base64:%s", publicKeyBytesBase64);
        byte[] privateKeyBytes = keyPair.getPrivate().getEncoded();
        privateKeyBytesBase64 = new String(Base64.encode(privateKeyBytes, Base64.DEFAULT));
    }

    public static EncryptDecryptHelper getInstance() {
        if (instance == null) instance = new EncryptDecryptHelper();
        return instance;
    }

    /**
     * Creates a new pair on every call and returns null if RSA key generation fails.
     */
    public static KeyPair getKeyPair() {
        KeyPair keyPair = null;
        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
            kpg.initialize(2048);
            keyPair = kpg.generateKeyPair();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keyPair;
    }

    /**
     * The plaintext must fit one RSA block: with a 2048-bit key and OAEP over SHA-256 that is 256
     * - 2*32 - 2 = 190 UTF-8 bytes. Longer input throws inside doFinal, and the method returns an
     * empty string.
     */
    public static String encryptRSAToString(String clearText, String PubKey) {
        String encrytedvalue = "";
        try {

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(PubKey.trim().getBytes(), Base64.DEFAULT));
            PublicKey publicKey = keyFactory.generatePublic(keySpec);

            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWITHSHA-256ANDMGF1PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] encryptedBytes = cipher.doFinal(clearText.getBytes("UTF-8"));
            encrytedvalue = new String(Base64.encode(encryptedBytes, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Base64.DEFAULT wraps long output, so CR and LF are removed to give a single-line result.
        return encrytedvalue.replaceAll("(\\r|\\n)", "");
    }

    public static String decryptRSAToString(String encryptedBase64, String PrivKey) {
        String outStr = "";
        // Both arguments must be non-null, since isEmpty is called outside the try; either one
        // being empty skips decryption and returns an empty string.
        if (!encryptedBase64.isEmpty() && !PrivKey.isEmpty()) {
            try {

                KeyFactory keyFactory = KeyFactory.getInstance("RSA");

                PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(PrivKey.trim().getBytes(), Base64.DEFAULT));
                PrivateKey privatekey = keyFactory.generatePrivate(keySpec);

                Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWITHSHA-256ANDMGF1PADDING");
                cipher.init(Cipher.DECRYPT_MODE, privatekey);

                byte[] encryptedBytes = Base64.decode(encryptedBase64, Base64.DEFAULT);
                byte[] decryptedBytes = cipher.doFinal(encryptedBytes);

                // Decodes with the platform default charset, which is UTF-8 on Android and so
                // matches the UTF-8 bytes that encryptRSAToString encrypts.
                outStr = new String(decryptedBytes);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return outStr;
    }

}
