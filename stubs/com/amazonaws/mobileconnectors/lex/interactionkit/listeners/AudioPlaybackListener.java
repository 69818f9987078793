// Stand-in for the AWS Android SDK's
// com.amazonaws.mobileconnectors.lex.interactionkit.listeners.AudioPlaybackListener. The stand-in
// client answers text with text only, so it plays no audio.
package com.amazonaws.mobileconnectors.lex.interactionkit.listeners;

public interface AudioPlaybackListener {
    void onAudioPlaybackStarted();

    void onAudioPlayBackCompleted();

    void onAudioPlaybackError(Exception e);
}
