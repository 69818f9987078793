// Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.source.MediaSource. The stand-in
// player hands the source's URI to Android's MediaPlayer, so a source here is its URI.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    Uri getUri();
}
