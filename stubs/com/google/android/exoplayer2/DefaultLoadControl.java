// Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.DefaultLoadControl. Android's
// MediaPlayer, which plays the media here, does its own buffering, so there is nothing to set.
package com.google.android.exoplayer2;

public class DefaultLoadControl {
}
