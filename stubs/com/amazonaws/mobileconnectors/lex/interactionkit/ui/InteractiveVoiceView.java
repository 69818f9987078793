// Stand-in for the AWS Android SDK's
// com.amazonaws.mobileconnectors.lex.interactionkit.ui.InteractiveVoiceView (+ its listener). Voice
// input is a device: this is a plain view that records nothing and so never calls its listener.
package com.amazonaws.mobileconnectors.lex.interactionkit.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amazonaws.mobileconnectors.lex.interactionkit.Response;

import java.util.Map;

public class InteractiveVoiceView extends FrameLayout {

    public interface InteractiveVoiceListener {
        void dialogReadyForFulfillment(Map<String, String> slots, String intent);

        void onResponse(Response response);

        void onError(String responseText, Exception e);
    }

    public InteractiveVoiceView(Context context) {
        this(context, null);
    }

    public InteractiveVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Nothing is recorded, so the listener is never called. */
    public void setInteractiveVoiceListener(InteractiveVoiceListener listener) {
    }
}
