// Stand-in for the AWS Android SDK's
// com.amazonaws.mobileconnectors.lex.interactionkit.continuations.LexServiceContinuation: carries
// the user's reply on in the same bot session.
package com.amazonaws.mobileconnectors.lex.interactionkit.continuations;

public interface LexServiceContinuation {
    void continueWithTextInForTextOut(String text);
}
