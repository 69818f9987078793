/*
 * Holds a status and a message as mutable strings; LicenseActivationAsyncTask creates one and
 * overwrites both fields before handing it to its listener.
 */
package com.quadator.einsview;

public class LicenseActivationResult {
    private String mMessage;
    private String mStatus;

    /**
     * Status comes first in the parameter list, ahead of the message.
     */
    public LicenseActivationResult(String pStatus, String pMessage) {

        this.mMessage = pMessage;
        this.mStatus = pStatus;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String pStatus) {
        this.mStatus = pStatus;
    }

    public void setMessage(String pMessage) {
        this.mMessage = pMessage;
    }
}
