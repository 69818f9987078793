/*
 * Reads and writes the app's settings in the default SharedPreferences through static methods, one
 * getter and setter pair per key, so values persist across restarts. Every write uses apply(),
 * which updates the in-memory values at once and saves to disk in the background. The license key
 * is stored encrypted together with the device identifier from CryptUtil and is checked against
 * that identifier on each read.
 */
package com.quadator.einsview.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quadator.einsview.utils.CryptUtil;

public class DatastoreManager {

    /**
     * Preference key names; a value written under one of these keys is read back only through the
     * same string.
     */
    private static String SERVER_INSTALLED = "serverInstalled";
    private static String SPARK_TYPE = "server";
    private static String PREFERENCE_TYPE = "sparkprefs";
    private static String SPARK_USERNAME = "sparkUsername";
    private static String SPARK_USERIMAGE = "sparkUserImage";
    private static String SPARK_FIRST_LOGIN = "sparkFirstLogin";
    private static String SPARK_LICENSE_KEY = "sparkLicenseKey";
    private static String SPARK_LICENSE_ACTIVATED = "sparkLicenseActivated";

    private static final String UUID = "app_unique_id";

    private static final String REGISTERED_DEVICE = "is_registered_device";
    private static final String POLL_ID = "poll_id";

    /**
     * Returns the caller's argument when the flag has never been saved.
     */
    public static boolean isServerInstalled(Context context, boolean isServerInstalled) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SERVER_INSTALLED, isServerInstalled);
    }

    public static void setServerInstalled(Context context, boolean isServerInstalled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(SERVER_INSTALLED, isServerInstalled).apply();
    }

    /**
     * As above, the argument is only the fallback for a value that was never saved.
     */
    public static boolean isOfTypeSparkServer(Context context, boolean isOffTypeSparkServer){
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SPARK_TYPE, isOffTypeSparkServer);
    }

    public static void setIsTypeOfSparkServer(Context context, boolean isOfTypeSparkServer) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(SPARK_TYPE, isOfTypeSparkServer);
        editor.apply();
    }

    public static String getSparkUsername(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(SPARK_USERNAME, "");
    }

    public static void setSparkUsername(Context context, String username) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(SPARK_USERNAME, username);
        editor.apply();
    }

    public static String getSparkUserImage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(SPARK_USERIMAGE, "");
    }

    public static void setSparkUserImage(Context context, String userImage) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(SPARK_USERIMAGE, userImage);
        editor.apply();
    }

    /**
     * Defaults to true, so a fresh install counts as a first login until setIsFirstLogin(false) is
     * saved.
     */
    public static boolean isFirstLogin(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SPARK_FIRST_LOGIN, true);
    }

    public static void setIsFirstLogin(Context context, boolean isFirstLogin) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(SPARK_FIRST_LOGIN, isFirstLogin).apply();
    }

    /**
     * Gives true only when the activation flag is set, or was never saved since it defaults to
     * true, and the decrypted key's text before its first "-" equals this device's identifier. A
     * flag saved as false returns false without decrypting, and a key saved on a device with
     * another identifier fails the comparison.
     */
    public static boolean isLicenseActivated(Context context) {
        if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SPARK_LICENSE_ACTIVATED, true)) {
            String key = PreferenceManager.getDefaultSharedPreferences(context).getString(SPARK_LICENSE_KEY, "");
            String decryptedKey = CryptUtil.decrypt(key, "LICENSE_KEY_PASSWORD_PLACEHOLDER");
            // The stored key is "<device identifier>-<license key>"
            if(decryptedKey.split("-")[0].equals(CryptUtil.generateDeviceIdentifier(context))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Stores "<device identifier>-<licenseKey>" encrypted, and the flag, through two separate
     * apply() edits. The key is saved even when licenseActivated is false, but isLicenseActivated
     * then returns false until the flag is saved as true.
     */
    public static void setLicenseActivated(Context context, boolean licenseActivated, String licenseKey) {
        String key = CryptUtil.generateDeviceIdentifier(context) + "-" + licenseKey;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SPARK_LICENSE_KEY, CryptUtil.encrypt(key, "LICENSE_KEY_PASSWORD_PLACEHOLDER")).apply();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(SPARK_LICENSE_ACTIVATED, licenseActivated).apply();
    }

    public static void setAppUUID(Context context, String mUUID) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(UUID, mUUID);
        editor.apply();
    }

    /**
     * Returns an empty string until setAppUUID has been called.
     */
    public static String getAppUUID(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(UUID, "");
    }

    public static void setDeviceRegister(Context context, boolean mStatus) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(REGISTERED_DEVICE, mStatus);
        editor.apply();
    }

    /**
     * Defaults to false, so a device counts as unregistered until setDeviceRegister(true) is
     * saved.
     */
    public static boolean getDeviceRegister(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(REGISTERED_DEVICE, false);
    }

    public static void  setPollId(Context context, String pollId){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(POLL_ID, pollId);
        editor.apply();
    }

    /**
     * Returns an empty string when no poll id has been saved.
     */
    public static String getPollId(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getString(POLL_ID,"");
    }

}
