/*
 * Holds one chat line and its sender slot, and derives from the slot the drawable name of the
 * sender's avatar.
 */
package com.quadator.einsview;

public class ChatMessage {

    private String mMessage;
    private String mSlots;
    private String mProfileImage;

    public ChatMessage(String message, String slots) {

        mMessage = message;
        mSlots = slots;

        // Only "me" and "eins" get an avatar name; any other slot leaves it null. A null slots
        // throws NullPointerException here.
        switch (slots) {
            case "me":
                mProfileImage = "user_placeholder";
                break;
            case "eins":
                mProfileImage = "eins_placeholder";
                break;
            default:
                break;
        }
    }


    public String getMessage() {
        return mMessage;
    }

    public String getSlots() {
        return mSlots;
    }

    public String getProfileImage() {
        return mProfileImage;
    }
}
