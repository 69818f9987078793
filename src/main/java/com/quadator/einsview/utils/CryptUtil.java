/*
 * Encrypts and decrypts text with a password, and builds a device identifier. encrypt derives an
 * AES key from the password and a fresh random salt, encrypts under a fresh random IV, and returns
 * salt, IV and ciphertext as Base64 parts joined by the delimiter; decrypt splits that text,
 * derives the same key again from the stored salt and reverses the cipher. Both sides depend on
 * the same algorithm, iteration count and key length. The identifier is an MD5 hex digest of build
 * properties, the Android ID and the Bluetooth address.
 */
package com.quadator.einsview.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptUtil {
    private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";
    private static final String PBKDF2_DERIVATION_ALGORITHM = "PBKDF2WithHmacSHA1";
    private static final int PKCS5_SALT_LENGTH = 256 / 8; // 256 bits
    private static final int KEY_LENGTH = 256;
    private static final int ITERATION_COUNT = 1000;
    private static final SecureRandom random = new SecureRandom();
    /**
     * Base64 output never contains this character, so splitting on it cannot cut inside a field;
     * as a regex for split, a lone closing bracket matches itself.
     */
    private static final String DELIMITER = "]";

    public static String encrypt(String plainText, String password) {
        byte[] salt = generateSalt();
        SecretKey key = deriveKey(password, salt);

        try {
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            // The IV is one cipher block long, 16 bytes for AES, and is new on every call, so the
            // same text and password encrypt differently each time.
            byte[] iv = generateIv(cipher.getBlockSize());
            IvParameterSpec ivParams = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, key, ivParams);
            byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));

            if (salt != null) {
                // The result reads salt]iv]ciphertext, each part Base64 without line breaks, which
                // is the three-part form decrypt expects.
                return String.format("%s%s%s%s%s", toBase64(salt), DELIMITER, toBase64(iv), DELIMITER, toBase64(encrypted));
            }
            return String.format("%s%s%s", toBase64(iv), DELIMITER, toBase64(encrypted));
        } catch (GeneralSecurityException e) {
            // Checked exceptions are wrapped, so callers see only RuntimeException.
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static String decrypt(String ciphertext, String password) {
        String[] fields = ciphertext.split(DELIMITER);
        // Text without exactly three parts is rejected before any key work.
        if (fields.length != 3) {
            throw new IllegalArgumentException("Invalid encypted text format");
        }
        byte[] salt = fromBase64(fields[0]);
        byte[] iv = fromBase64(fields[1]);
        byte[] cipherBytes = fromBase64(fields[2]);
        Cipher cipher;
        // The key is derived from the salt carried in the text, so it matches the key encrypt used
        // only when the password is the same; a wrong password or altered text that fails the
        // padding check ends in a RuntimeException.
        SecretKey key = deriveKey(password, salt);

        try {
            cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] plainBytes = cipher.doFinal(cipherBytes);
            return new String(plainBytes, "UTF-8");
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private static byte[] generateSalt() {
        byte[] b = new byte[PKCS5_SALT_LENGTH];
        random.nextBytes(b);
        return b;
    }

    private static byte[] generateIv(int length) {
        byte[] b = new byte[length];
        random.nextBytes(b);
        return b;
    }

    private static SecretKey deriveKey(String password, byte[] salt) {
        try {
            // 1000 rounds of PBKDF2 with HMAC-SHA1 yield 256 key bits, a 32-byte AES key; a null
            // password throws on toCharArray.
            KeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, ITERATION_COUNT, KEY_LENGTH);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(PBKDF2_DERIVATION_ALGORITHM);
            byte[] keyBytes = keyFactory.generateSecret(keySpec).getEncoded();
            return new SecretKeySpec(keyBytes, "AES");
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    private static String toBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private static byte[] fromBase64(String base64) {
        return Base64.decode(base64, Base64.NO_WRAP);
    }

    @SuppressLint("HardwareIds")
    public static String generateDeviceIdentifier(Context context) {
        // Each build string adds the last digit of its length, so 13 properties after the prefix
        // give 15 characters; a BRAND of length 7 adds 7 and a MODEL of length 12 adds 2.
        String m_szDevIDShort = "35" +
                (Build.BOARD.length() % 10) +
                (Build.BRAND.length() % 10) +
                (Build.CPU_ABI.length() % 10) +
                (Build.DEVICE.length() % 10) +
                (Build.DISPLAY.length() % 10) +
                (Build.HOST.length() % 10) +
                (Build.ID.length() % 10) +
                (Build.MANUFACTURER.length() % 10) +
                (Build.MODEL.length() % 10) +
                (Build.PRODUCT.length() % 10) +
                (Build.TAGS.length() % 10) +
                (Build.TYPE.length() % 10) +
                (Build.USER.length() % 10); //13 digits

        String deviceId="";
        String m_szAndroidID =Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        BluetoothAdapter m_BluetoothAdapter = null; // Local Bluetooth adapter
        m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without a Bluetooth adapter this part is empty and the ID is built from the other two
        // parts alone.
        String m_szBTMAC =  (m_BluetoothAdapter != null)? m_BluetoothAdapter.getAddress(): "";

        String m_szLongID = m_szDevIDShort + m_szAndroidID+ m_szBTMAC;
        // compute md5
        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");

            m.update(m_szLongID.getBytes(),0,m_szLongID.length());
            // get md5 bytes
            byte p_md5Data[] = m.digest();
            // create a hex string
            String   m_szUniqueID = "";
            // Each digest byte becomes two hex digits: 0x0A gives 10, which is at most 0xF, so a 0
            // is prepended to make 0a; the 16 MD5 bytes thus yield 32 characters, uppercased
            // below.
            for (int i=0;i<p_md5Data.length;i++) {
                int b =  (0xFF & p_md5Data[i]);
                // if it is a single digit, make sure it have 0 in front (proper padding)
                if (b <= 0xF)
                    m_szUniqueID+="0";
                // add number to string
                m_szUniqueID+=Integer.toHexString(b);
            } // hex string to uppercase
            m_szUniqueID = m_szUniqueID.toUpperCase();
            deviceId = new StringBuilder(m_szUniqueID).toString();
        } catch(Exception e) {
            Log.e("TAG", e.toString());
            // Any failure, including a missing MD5 algorithm, returns this fixed text instead of
            // throwing.
            deviceId = "deviceidnotfound";
        }

        return deviceId;
    }
}
