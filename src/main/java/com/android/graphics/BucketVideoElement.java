/*
 * Wraps a VideoView as a transformable element of type bucket_custom, attaches playback controls,
 * loads the given URL and starts playing as soon as it is constructed.
 */
package com.android.graphics;

import android.content.Context;
import android.net.Uri;
import android.widget.MediaController;
import android.widget.VideoView;

public class BucketVideoElement extends TransformableBase {

    public BucketVideoElement(String videoUrl, VideoView videoView, Context context) {
        type = "bucket_custom";
        view = videoView;

        //Creating MediaController
        MediaController mediaController= new MediaController(context);
        // The controller and the view are linked both ways so the on-screen controls drive this
        // view's playback.
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);

        //specify the location of media file
        Uri uri= Uri.parse(videoUrl);

        videoView.setVideoURI(uri);

        videoView.requestFocus();

        videoView.start();
    }

}
