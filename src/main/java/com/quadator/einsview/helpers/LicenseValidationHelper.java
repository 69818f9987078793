/*
 * Static format checks on licensing input. Each one only tests length and characters, with no
 * lookup.
 */
package com.quadator.einsview.helpers;

import android.text.TextUtils;

import com.quadator.einsview.HelperUtility;

public class LicenseValidationHelper {

    public static int ACTIVATION_KEY_LENGTH = 16;


    /**
     * Accepts only exactly 16 ASCII letters or digits. A 15-character key, or one containing "-",
     * returns false.
     */
    public static boolean IsValidActivationKey(String activationKey){
        if (activationKey.length() != ACTIVATION_KEY_LENGTH)
        {
            return false;
        }
        return activationKey.matches("[A-Za-z0-9]+");
    }

    public static boolean IsValidEmail(String email){
        return HelperUtility.isValidEmail(email);
    }

    /**
     * Null or empty input is rejected by TextUtils.isEmpty before the regex runs.
     */
    public static boolean isValidEinsOsId(String EinsOsId){

        if (TextUtils.isEmpty(EinsOsId)){
            return false;
        }
        return EinsOsId.matches("[A-Za-z0-9]+");

    }
}
