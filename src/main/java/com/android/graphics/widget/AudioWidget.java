/*
 * Places a small audio player card on a transformable canvas and plays one recording from a fixed
 * folder. The constructor inflates the card, shows the file name and a mm:ss length, places the
 * card and wires the seek bar, play and close controls. Playback state lives in mMediaPlayer and
 * isPlaying, which the play button, seek bar listener, completion callback and close button all
 * read or change. A one-second Handler runnable keeps the seek bar and progress text in step with
 * the player. The widget saves its file name and duration to JSON and can be rebuilt from it.
 */
package com.android.graphics.widget;

import android.content.Context;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.graphics.ActionGroup;
import com.android.graphics.AddRemoveAction;
import com.android.graphics.GlobalSharedData;
import com.android.graphics.IMainContainer;
import com.android.graphics.R;
import com.android.graphics.TransformableBase;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class AudioWidget extends TransformableBase {

    /**
     * Folder that the file name is appended to when building the player's data source; being
     * public, static and non-final, a change here applies to every widget.
     */
    public static String AUDIO_RECORDING_PATH = Environment.getExternalStorageDirectory().toString() + "/CNX/Recordings/";
    private CardView mMediaPlayerView;
    private TextView mTvAudioFileName, mTvCurrentProgress, mTvFileLength;
    private SeekBar mAudioSeekbar;

    private AppCompatImageView mAudioPlayBtn, mAudioCloseBtn;
    private Context context;
    private MediaPlayer mMediaPlayer;

    private IMainContainer container = null;

    private String mFileName;
    /**
     * Length in milliseconds, used only for the length label and JSON; the seek bar range comes
     * from the prepared player instead.
     */
    private long mDuration;

    /**
     * False means the next tap on the play button starts or resumes, true means it pauses;
     * startPlaying, pausePlaying, resumePlaying and stopPlaying invert it rather than assign it.
     */
    private boolean isPlaying = false;
    private Handler mHandler = new Handler();
    /**
     * Set by the close button so that delete() records an undo action; delete() clears it again.
     */
    private boolean deletedFromWidget = false;

    /**
     * The container's context and window must already be usable, because the card is inflated
     * against the window's content view right here; scale and rotate are turned off.
     */
    public AudioWidget(IMainContainer container, String mFileName, long mDuration) {
        this.container = container;
        this.type = "audioWidget";
        this.mFileName = mFileName;
        this.mDuration = mDuration;
        this.context = container.getContext();
        this.disableScale = true;
        this.disableRotate = true;
        setupAudioPlayerView();
    }

    private void setupAudioPlayerView() {
        // If the inflater service is null, nothing is inflated and the view and every control
        // field stay null.
        LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            View rootView = container.getWindow().getDecorView().findViewById(android.R.id.content);
            // The content view is passed only so layout params resolve; attachToRoot is false, so
            // the card is not added to it here.
            View audioPlayerView = inflater.inflate(R.layout.audio_widget, (ViewGroup) rootView, false);

            mMediaPlayerView = audioPlayerView.findViewById(R.id.mediaPlayerView);
            mTvAudioFileName = audioPlayerView.findViewById(R.id.tvAudioFileName);
            mAudioPlayBtn = audioPlayerView.findViewById(R.id.audioWidgetPlayBtn);
            mAudioCloseBtn = audioPlayerView.findViewById(R.id.audioCloseBtn);
            mAudioSeekbar = audioPlayerView.findViewById(R.id.audioSeekbar);
            mTvCurrentProgress = audioPlayerView.findViewById(R.id.tvCurrentProgress);
            mTvFileLength = audioPlayerView.findViewById(R.id.tvFileLength);

            audioPlayerView.setVisibility(View.VISIBLE);
            this.view = audioPlayerView;

            // updateWidgetUI needs the text views found above, and updateBounds runs after
            // moveToRandomLocation so the bounds follow the chosen position.
            updateWidgetUI();
            moveToRandomLocation();
            updateBounds();
            setClickListenerOnSeekBar();
            setClickListenerOnPlayBtn();
            setClickListenerOnCloseBtn();
        }
    }


    private void updateWidgetUI() {
        mTvAudioFileName.setText(mFileName);

        // Example: 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, shown as "02:05"; minutes
        // are not capped, so 3725000 ms shows "62:05".
        long totalDuration = TimeUnit.MILLISECONDS.toMinutes(mDuration);
        long totalDurationSecond = TimeUnit.MILLISECONDS.toSeconds(mDuration)
                - TimeUnit.MINUTES.toSeconds(totalDuration);

        mTvFileLength.setText(String.format("%02d:%02d", totalDuration, totalDurationSecond));
    }

    @Override
    public void delete(Boolean deletedFromWidget) {
        // Only a delete that follows the close button, which sets the field first, records an
        // AddRemoveAction with false, adds it to undo and broadcasts it; the field is then cleared
        // so a later delete does not record again.
        super.delete(deletedFromWidget);
        Timber.d("AudioWidget is deleted, sending to server");
        if (this.deletedFromWidget) {
            Timber.d("Adding remove action");
            ActionGroup actionGroup = new ActionGroup();
            AddRemoveAction addRemoveAction = new AddRemoveAction(this, false);
            actionGroup.addAction(addRemoveAction);

            container.getPageManager().addUndo(actionGroup);
            GlobalSharedData.getInstance().broadcastAction(actionGroup);
            this.deletedFromWidget = false;
        }
    }

    @Override
    public RectF getBounds() {
        // Bounds are computed on first request if the base class has none yet.
        if (super.getBounds() == null) updateBounds();
        return super.getBounds();
    }

    @Override
    public JSONObject toJson() {
        // On a JSONException the message is logged and the partly filled object is still returned.
        JSONObject result = super.toJson();
        try {
            result.put("fileDuration", mDuration);
            result.put("fileName", mFileName);
        } catch (JSONException err) {
            Timber.d("Audio widget unable to convert to json");
        }
        return result;
    }

    /**
     * Returns null when either key is missing or when anything throws while building, including
     * getString, getLong, the constructor or applyJsonAttributesTo, so callers must check for
     * null.
     */
    public static AudioWidget fromJson(JSONObject data, IMainContainer container) {
        AudioWidget audioWidget = null;
        try {
            if (data.has("fileDuration") && data.has("fileName")) {

                audioWidget = new AudioWidget(container, data.getString("fileName"), data.getLong("fileDuration"));
                // Runs after construction, so the constructor's own placement happens first.
                TransformableBase.applyJsonAttributesTo(data, audioWidget);
            } else {
                Timber.d("Unable to create audio widget from json");
            }
        } catch (Exception err) {
            err.printStackTrace();
            audioWidget = null;
        }
        return audioWidget;
    }

    private void setClickListenerOnSeekBar() {

        mAudioSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // A user drag with a player seeks, cancels the pending tick, shows the new
                // position at once and restarts the tick; progress is in milliseconds because the
                // maximum comes from the player's duration.
                if (mMediaPlayer != null && fromUser) {
                    mMediaPlayer.seekTo(progress);
                    mHandler.removeCallbacks(mRunnable);

                    long currentMinute = TimeUnit.MILLISECONDS.toMinutes(mMediaPlayer.getCurrentPosition());
                    long currentSecond = TimeUnit.MILLISECONDS.toSeconds(mMediaPlayer.getCurrentPosition()) - TimeUnit.MINUTES.toSeconds(currentMinute);

                    mTvCurrentProgress.setText(String.format("%02d:%02d", currentMinute, currentSecond));
                    updateSeekBar();
                } else if (mMediaPlayer == null && fromUser) {
                    prepareMediaPlayerFromPoint(progress);
                    updateSeekBar();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the tick while the finger is down so the runnable does not move the thumb
                // under it.
                if (mMediaPlayer != null) {
                    mHandler.removeCallbacks(mRunnable);
                }

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mMediaPlayer != null) {
                    mHandler.removeCallbacks(mRunnable);
                    // Seeks once more to the thumb's final position on release.
                    mMediaPlayer.seekTo(seekBar.getProgress());

                    long currentMinute = TimeUnit.MILLISECONDS.toMinutes(mMediaPlayer.getCurrentPosition());
                    long currentSecond = TimeUnit.MILLISECONDS.toSeconds(mMediaPlayer.getCurrentPosition()) - TimeUnit.MINUTES.toSeconds(currentMinute);

                    mTvCurrentProgress.setText(String.format("%02d:%02d", currentMinute, currentSecond));

                    updateSeekBar();
                }
            }
        });
    }


    private void setClickListenerOnPlayBtn() {
        // Passes the flag's value at the time of the tap.
        mAudioPlayBtn.setOnClickListener(v -> onPlay(isPlaying));
    }


    private void setClickListenerOnCloseBtn() {
        mAudioCloseBtn.setOnClickListener(v -> {
            // stopPlaying flips isPlaying rather than clearing it, so the flag is cleared after it
            // runs; it is called whenever a player exists, paused or only prepared by a drag.
            if (isPlaying || mMediaPlayer != null) {
                stopPlaying();
                isPlaying = false;
            }
            // Set before delete(true) so delete records the remove action.
            deletedFromWidget = true;
            delete(true);
        });
    }


    private void updateSeekBar() {
        // Each call starts one chain, because the runnable posts again after every tick; callers
        // remove pending callbacks first so only one chain runs.
        mHandler.postDelayed(mRunnable, 1000);
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The chain ends once the player is null.
            if (mMediaPlayer != null) {

                int mCurrentPosition = mMediaPlayer.getCurrentPosition();
                mAudioSeekbar.setProgress(mCurrentPosition);

                long currentMinute = TimeUnit.MILLISECONDS.toMinutes(mCurrentPosition);
                long currentSecond = TimeUnit.MILLISECONDS.toSeconds(mCurrentPosition) - TimeUnit.MINUTES.toSeconds(currentMinute);

                mTvCurrentProgress.setText(String.format("%02d:%02d", currentMinute, currentSecond));
                updateSeekBar();

            }
        }
    };

    /**
     * The parameter hides the field; with no player it starts, with a paused or drag-prepared
     * player it resumes, and otherwise it pauses.
     */
    private void onPlay(boolean isPlaying) {
        if (!isPlaying) {
            if (mMediaPlayer == null) {
                startPlaying();
            } else {
                resumePlaying();
            }

        } else {
            pausePlaying();
        }
    }


    /**
     * prepare() runs on the calling thread and blocks until the file is ready; on IOException the
     * player is released and cleared, the flag reset and the play icon restored, and it returns
     * before the completion listener or tick are set up.
     */
    public void startPlaying() {
        mAudioPlayBtn.setImageResource(R.drawable.ic_pause_green_24dp);
        mMediaPlayer = new MediaPlayer();
        isPlaying = !isPlaying;

        try {
            Timber.d("Data source set to path %s", AUDIO_RECORDING_PATH + mFileName);
            mMediaPlayer.setDataSource(AUDIO_RECORDING_PATH + mFileName);
            mMediaPlayer.prepare();
            mAudioSeekbar.setMax(mMediaPlayer.getDuration());

            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer.start();
                }
            });


        } catch (IOException e) {
            Timber.d("prepare() failed");
            mMediaPlayer.release();
            mMediaPlayer = null;
            isPlaying = false;
            mAudioPlayBtn.setImageResource(R.drawable.ic_play_arrow_green_24dp);
            return;
        }

        // At the end of the file the player is released and the controls show the end position.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlaying();
            }
        });

        updateSeekBar();

        // The screen is kept on while a player is active; stopPlaying clears this flag.
        if (container.getContext() != null)
            container.getContext().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    /**
     * Prepares and seeks but neither starts playback nor changes the flag or icon.
     */
    private void prepareMediaPlayerFromPoint(int progress) {
        //set mediaPlayer to start from the given position of the audio file

        mMediaPlayer = new MediaPlayer();
        try {
            Timber.d("Data source set to path %s", AUDIO_RECORDING_PATH + mFileName);
            mMediaPlayer.setDataSource(AUDIO_RECORDING_PATH + mFileName);
            mMediaPlayer.prepare();
            mAudioSeekbar.setMax(mMediaPlayer.getDuration());
            mMediaPlayer.seekTo(progress);

            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlaying();
                }
            });

        } catch (IOException e) {
            // Leaving the player null means the next drag tries to prepare again.
            Timber.e("prepare() failed");
            mMediaPlayer.release();
            mMediaPlayer = null;
            return;
        }

        if (container.getContext() != null)
            container.getContext().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * The player is kept, only paused, so resumePlaying continues from the same spot.
     */
    private void pausePlaying() {
        isPlaying = !isPlaying;
        mAudioPlayBtn.setImageResource(R.drawable.ic_play_arrow_green_24dp);

        mHandler.removeCallbacks(mRunnable);
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    private void resumePlaying() {
        isPlaying = !isPlaying;
        mAudioPlayBtn.setImageResource(R.drawable.ic_pause_green_24dp);

        // Pending ticks are removed before updateSeekBar so a second chain is not started.
        mHandler.removeCallbacks(mRunnable);
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
        updateSeekBar();
    }


    /**
     * Releases the player completely, so the next play tap builds a new one from the start of the
     * file; the seek bar and progress text are set to show the end, copying the length label.
     */
    private void stopPlaying() {
        mAudioPlayBtn.setImageResource(R.drawable.ic_play_arrow_green_24dp);
        mHandler.removeCallbacks(mRunnable);

        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        mAudioSeekbar.setProgress(mAudioSeekbar.getMax());

        isPlaying = !isPlaying;
        mTvCurrentProgress.setText(mTvFileLength.getText());
        mAudioSeekbar.setProgress(mAudioSeekbar.getMax());

        if (container.getContext() != null) {
            // Undoes the keep-screen-on flag added when the player was set up.
            container.getContext().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }


}
