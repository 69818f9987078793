// Stand-in for the AWS Android SDK's
// com.amazonaws.mobileconnectors.lex.interactionkit.listeners.InteractionListener.
package com.amazonaws.mobileconnectors.lex.interactionkit.listeners;

import com.amazonaws.mobileconnectors.lex.interactionkit.Response;
import com.amazonaws.mobileconnectors.lex.interactionkit.continuations.LexServiceContinuation;

public interface InteractionListener {
    /** The dialog is Fulfilled. */
    void onReadyForFulfillment(Response response);

    /** The bot asks for more (ElicitIntent, ElicitSlot, ConfirmIntent). */
    void promptUserToRespond(Response response, LexServiceContinuation continuation);

    /** The dialog Failed (response set), or the request did (response null). */
    void onInteractionError(Response response, Exception e);
}
