// Stand-in for the AWS Android SDK's com.amazonaws.mobileconnectors.lex.interactionkit.InteractionClient
// (text in, text out). The cloud bot is replaced by a local one with a single intent and two
// slots, TopicName and ResourceUrl, run over the user's own words:
// - "Add topic <words>" fills TopicName with the words and elicits ResourceUrl ("Here are some
//   resources on <words>..."); "Add topic" with no words elicits TopicName (or re-elicits
//   ResourceUrl once a topic is known).
// - Words holding a link, once a topic is known, fill ResourceUrl; the bot then asks the user to
//   confirm with the app's bot_ready_note_text string (the bot's ready prompt).
// - Answering that confirmation yes fulfils the intent; no fails it. Both end the session.
// - Anything else is not understood: ElicitIntent with a prompt.
// Replies reach the InteractionListener asynchronously on the main thread.
package com.amazonaws.mobileconnectors.lex.interactionkit;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.auth.CognitoCredentialsProvider;
import com.amazonaws.mobileconnectors.lex.interactionkit.listeners.AudioPlaybackListener;
import com.amazonaws.mobileconnectors.lex.interactionkit.listeners.InteractionListener;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.lexrts.model.DialogState;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InteractionClient {
    private static final Pattern ADD_TOPIC = Pattern.compile("\\s*add\\s+topic\\b(.*)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern LINK = Pattern.compile("\\b(https?://|www\\.)\\S+", Pattern.CASE_INSENSITIVE);
    private static final Pattern YES = Pattern.compile("(yes|yeah|yep|ok|okay|sure|done)\\W*", Pattern.CASE_INSENSITIVE);
    private static final Pattern NO = Pattern.compile("(no|nope|cancel|stop)\\W*", Pattern.CASE_INSENSITIVE);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String readyPrompt;
    private InteractionListener interactionListener;

    // The session: the slots filled so far and whether the bot waits for a confirmation.
    private String topicName;
    private String resourceUrl;
    private boolean confirming;

    public InteractionClient(Context context, CognitoCredentialsProvider credentialsProvider, Regions region,
            String botName, String botAlias) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("bot_ready_note_text", "string", context.getPackageName());
        readyPrompt = id != 0 ? resources.getString(id) : "Your content deck is ready.";
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    /** No audio is played: replies are text only. */
    public void setAudioPlaybackListener(AudioPlaybackListener audioPlaybackListener) {
    }

    public void textInForTextOut(String text, Map<String, String> sessionAttributes) {
        final Response response = converse(text);
        mainHandler.post(() -> deliver(response));
    }

    private Response converse(String text) {
        Matcher addTopic = ADD_TOPIC.matcher(text);
        String words = addTopic.matches() ? addTopic.group(1).trim() : null;
        if (confirming && words != null) {
            if (YES.matcher(words).matches()) {
                return end(DialogState.Fulfilled, "Done. Your content deck on " + topicName + " is complete.", text);
            }
            if (NO.matcher(words).matches()) {
                return end(DialogState.Failed, "Okay, I have dropped the content deck on " + topicName + ".", text);
            }
        }
        confirming = false;
        if (words == null) {
            topicName = null;
            resourceUrl = null;
            return new Response(DialogState.ElicitIntent.toString(), null,
                    "Sorry, I did not get that. Tell me a topic to build a content deck on.", text);
        }
        Matcher link = LINK.matcher(words);
        if (topicName != null && link.find()) {
            resourceUrl = link.group();
            confirming = true;
            return reply(DialogState.ConfirmIntent, readyPrompt, text);
        }
        if (!words.isEmpty()) {
            topicName = words;
            resourceUrl = null;
        }
        if (topicName == null) {
            return reply(DialogState.ElicitSlot, "Which topic do you want a content deck on?", text);
        }
        return reply(DialogState.ElicitSlot,
                "Here are some resources on " + topicName + ". Pick the ones you want in your content deck.", text);
    }

    private Response reply(DialogState state, String message, String input) {
        Map<String, String> slots = new HashMap<>();
        slots.put("TopicName", topicName);
        slots.put("ResourceUrl", resourceUrl);
        return new Response(state.toString(), slots, message, input);
    }

    private Response end(DialogState state, String message, String input) {
        Response response = reply(state, message, input);
        topicName = null;
        resourceUrl = null;
        confirming = false;
        return response;
    }

    private void deliver(Response response) {
        if (interactionListener == null) return;
        String state = response.getDialogState();
        if (DialogState.Fulfilled.toString().equals(state)) {
            interactionListener.onReadyForFulfillment(response);
        } else if (DialogState.Failed.toString().equals(state)) {
            interactionListener.onInteractionError(response, new Exception("Failed to fulfill current request."));
        } else {
            interactionListener.promptUserToRespond(response, reply -> textInForTextOut(reply, null));
        }
    }
}
