// Stand-in for the AWS Android SDK's com.amazonaws.mobileconnectors.lex.interactionkit.Response:
// one bot turn as the stand-in InteractionClient produces it.
package com.amazonaws.mobileconnectors.lex.interactionkit;

import java.util.Map;

public class Response {
    private final String dialogState;
    private final Map<String, String> slots;
    private final String textResponse;
    private final String inputTranscript;

    Response(String dialogState, Map<String, String> slots, String textResponse, String inputTranscript) {
        this.dialogState = dialogState;
        this.slots = slots;
        this.textResponse = textResponse;
        this.inputTranscript = inputTranscript;
    }

    /** A DialogState name, e.g. "ElicitSlot". */
    public String getDialogState() {
        return dialogState;
    }

    /** The intent's slots (unfilled ones map to null); null while no intent is recognised. */
    public Map<String, String> getSlots() {
        return slots;
    }

    public String getTextResponse() {
        return textResponse;
    }

    public String getInputTranscript() {
        return inputTranscript;
    }
}
