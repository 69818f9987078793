// Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.SimpleExoPlayer: a single-window
// player that hands playback to Android's MediaPlayer and draws to the surface its PlayerView gives.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;

public class SimpleExoPlayer {
    private final Context context;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private boolean prepared;
    private boolean playWhenReady;
    private int windowIndex;
    private long positionMs;

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    /** Opens the source; once prepared, playback starts at the kept position if playWhenReady. */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        releaseMediaPlayer();
        if (resetPosition) {
            windowIndex = 0;
            positionMs = 0;
        }
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (positionMs > 0) mp.seekTo((int) positionMs);
            if (playWhenReady) mp.start();
        });
        // Unlike ExoPlayer, which reports a source that cannot be opened to its listeners as a
        // player error, this stub only logs the failure, and the player stays unprepared.
        try {
            player.setDataSource(context, mediaSource.getUri());
            if (surfaceHolder != null) player.setDisplay(surfaceHolder);
            player.prepareAsync();
        } catch (IOException e) {
            Log.w("SimpleExoPlayer", "cannot open " + mediaSource.getUri(), e);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (!prepared) return;
        if (playWhenReady) {
            mediaPlayer.start();
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * The window index is only stored, since a source here is a single URI; ExoPlayer seeks to
     * that window.
     */
    public void seekTo(int windowIndex, long positionMs) {
        this.windowIndex = windowIndex;
        this.positionMs = positionMs;
        if (prepared) mediaPlayer.seekTo((int) positionMs);
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : positionMs;
    }

    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    /** Called by PlayerView when its surface comes and goes; null detaches the video output. */
    public void setVideoSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
        if (mediaPlayer != null) mediaPlayer.setDisplay(surfaceHolder);
    }

    public void release() {
        releaseMediaPlayer();
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer == null) return;
        positionMs = getCurrentPosition();
        mediaPlayer.release();
        mediaPlayer = null;
        prepared = false;
    }
}
