// Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.upstream.DataSource (its Factory type
// only). Android's MediaPlayer opens file, content and http URIs itself here.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
