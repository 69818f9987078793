// Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.DefaultRenderersFactory. Android's
// MediaPlayer renders here; the factory only carries the context the player opens its media with.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    final Context context;

    public DefaultRenderersFactory(Context context) {
        this.context = context;
    }
}
