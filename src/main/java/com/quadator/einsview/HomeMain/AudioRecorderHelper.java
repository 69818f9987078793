/*
 * Records mono 16-bit PCM at 16000 Hz from the microphone into a raw file, then wraps it in a WAV
 * header and asks whether to preview it as an audio widget. Building the helper starts recording
 * at once: initRecorder runs setUpRecorder, which calls startRecording. A background Rx task reads
 * the AudioRecord while mIsRecording is set and mRecorderPaused is not, holding mWriteLock
 * throughout. Stop and abort release the recorder under that same lock, so the release waits for
 * the loop to exit. Pausing ends the loop; resuming starts a new task that appends to the same raw
 * file.
 */
package com.quadator.einsview.HomeMain;

import android.app.AlertDialog;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatImageView;
import android.text.format.Time;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.graphics.AppRxSchedulers;
import com.quadator.einsview.EinsClassApp;
import com.quadator.einsview.HomeMainActivity;
import com.quadator.einsview.R;
import com.quadator.einsview.helpers.PageListManager;
import com.quadator.einsview.utils.AppConstants;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import timber.log.Timber;

public class AudioRecorderHelper implements PageListManager.IAudioRecording {

    private final HomeMainActivity activity;
    private AppCompatImageView stopRecordBtn;
    private AppCompatImageView audioMicBtn;
    private AppCompatImageView resumePauseBtn;
    private FrameLayout audioMic;

    /**
     * Both flags are volatile because the write loop on the IO thread polls them to decide when to
     * leave.
     */
    private volatile boolean mIsRecording = false;
    private short[] mBuffer;
    /**
     * This holds the chronometer base minus the current time at pause, so it is negative. If
     * paused 5 s in, it is -5000; on resume the base becomes now - 5000, and the display continues
     * from 5 s.
     */
    private long timeWhenStopped = 0;
    private Chronometer mChronometer;
    private AudioRecord mRecorder;
    private volatile boolean mRecorderPaused;
    private final Object mWriteLock = new Object();
    private File mRecordingFile;
    private Disposable mAudioRecordDisposable;
    /**
     * Milliseconds from the chronometer base to the moment of stop; it is handed to
     * createAudioWidget.
     */
    private long mFileDuration;
    /**
     * A value of -1 means no recording is tied to a page.
     */
    private int mRecordingPageId = -1;
    public static final int SAMPLE_RATE = 16000;
    /**
     * The write loop sets readSize to the number of shorts in the latest read and sum to the sum
     * of squared samples from that read. Both are reset on every pass.
     */
    private int readSize ;
    private double sum ;


    public AudioRecorderHelper(HomeMainActivity activity) {
        this.activity = activity;
        initRecorder();
    }

    public void initRecorder() {
        // getMinBufferSize returns a size in bytes, but mBuffer gets that many shorts, so each
        // read asks for twice that many bytes. For a 1280-byte minimum, mBuffer holds 1280 shorts
        // (2560 bytes) and the recorder's own buffer is 5120 bytes. A negative error code here
        // would make the array allocation throw.
        final int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        mBuffer = new short[minBufferSize];
        mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 4);
        setUpRecorder();
    }

    private void setUpRecorder() {
        File cnxAudioPath = new File(AppConstants.AUDIO_RECORDING_PATH);
        cnxAudioPath.mkdirs();

        mChronometer = activity.findViewById(R.id.chronometer);
        stopRecordBtn = activity.findViewById(R.id.audioStopBtn);
        resumePauseBtn = activity.findViewById(R.id.audioPlayBtn);
        audioMic = activity.findViewById(R.id.audioMic);
        audioMicBtn = activity.findViewById(R.id.audioMicBtn);


        // A new instance has mIsRecording false, so recording starts here. While a recording is
        // running, this step only rebinds views and listeners.
        if (!mIsRecording) {
            updateUIOnRecorderStart();
            startRecording();
        }


        stopRecordBtn.setOnClickListener(view -> {
            if (mIsRecording) {
                resumePauseBtn.setImageResource(R.drawable.ic_play_arrow);
                // When stopping from a paused state, the base is first restored from
                // timeWhenStopped, so paused time is not counted. Paused at 5 s and stopped 10 s
                // later, mFileDuration comes out as 5000.
                if (mRecorderPaused) {
                    mChronometer.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
                }
                mRecorderPaused = false;
                stopRecording();
            }
        });

        resumePauseBtn.setOnClickListener(view -> {
            if (mIsRecording) {
                if (!mRecorderPaused) {
                    // The offset must be read before chronometer.stop, while the base still
                    // reflects the running clock.
                    timeWhenStopped = mChronometer.getBase() - SystemClock.elapsedRealtime();
                    // Setting this flag makes the write loop leave after its current read, which
                    // releases mWriteLock.
                    mRecorderPaused = true;
                    resumePauseBtn.setImageResource(R.drawable.ic_play_green);
                    mChronometer.stop();
                    if (mRecorder != null) {
                        try {
                            mRecorder.stop();
                        } catch (RuntimeException ex) {
                            //Hide exception
                            ex.printStackTrace();
                        }
                    }
                } else {
                    mRecorderPaused = false;
                    // Resuming needs the raw file made by startRecording; without one, the
                    // recording is stopped instead.
                    File file = mRecordingFile;
                    if (file != null) {
                        updateUIOnRecorderStart();
                        mChronometer.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
                        mChronometer.start();
                        if (mRecorder != null) {
                            // The recorder is restarted before the new write task starts reading
                            // from it.
                            mRecorder.startRecording();
                        }
                        startBufferedWrite(file);
                    } else {
                        Toast.makeText(EinsClassApp.getAppContext(), "Resume recording failed", Toast.LENGTH_SHORT).show();
                        stopRecording();
                    }
                }
            }
        });
    }

    private void stopRecording() {
        // Flags are cleared first so the IO loop ends its reads. The duration is then taken from
        // the chronometer base before that base is reset.
        mRecordingPageId = -1;
        mIsRecording = false;
        mRecorderPaused = false;
        mFileDuration = SystemClock.elapsedRealtime() - mChronometer.getBase();
        mChronometer.setBase(SystemClock.elapsedRealtime());
        timeWhenStopped = 0;
        updateUIOnRecorderStop();
        mChronometer.stop();
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException ex) {
                //Hide exception
                ex.printStackTrace();
            }
            // release waits on mWriteLock until the write loop has left its synchronized block, so
            // the released recorder is not read from.
            synchronized (mWriteLock) {
                mRecorder.release();
            }
        }
        // The WAV file gets its own timestamped name; the raw file stays on disk.
        File waveFile = getFile("wav");
        try {
            rawToWave(mRecordingFile, waveFile);
        } catch (IOException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // The preview dialog appears only when a WAV file was actually written.
        if (waveFile.exists()) {
            showAudioPreviewDialog("Do you want to preview the audio?", waveFile.getName());
        }
    }


    private void startRecording() {
        // The active page at the moment recording starts is remembered, so the page list can ask
        // about it through getmAudioRecordingPageId.
        mRecordingPageId = activity.getmPageList().getActivePageId();
        mIsRecording = true;
        if (mRecorder != null) {
            mRecorder.startRecording();
        }

        mRecordingFile = getFile("raw");
        startBufferedWrite(mRecordingFile);
        mChronometer.setBase(SystemClock.elapsedRealtime());
        mChronometer.start();
    }

    private void startBufferedWrite(final File file) {
        // The loop runs on the IO scheduler and the observer runs on the main thread. Errors other
        // than IOException reach onError, which stops the recording and converts what was written
        // so far.
        Observable.create((ObservableOnSubscribe<Object>) e -> {
            DataOutputStream output = null;
            try {
                // Append mode lets each resume continue the same raw file instead of overwriting
                // it.
                output = new DataOutputStream(new BufferedOutputStream(
                        new FileOutputStream(file, true)));
                synchronized (mWriteLock) {
                    //noinspection ConstantConditions
                    while (mIsRecording && !mRecorderPaused) {
                        sum = 0;
                        // read returns the number of shorts read, or a negative error code; a
                        // negative count writes nothing and the loop simply tries again.
                        readSize = mRecorder.read(mBuffer, 0, mBuffer.length);
                        for (int i = 0; i < readSize; i++) {
                            // DataOutputStream.writeShort stores the high byte first, so the raw
                            // file is big-endian; rawToWave relies on that.
                            output.writeShort(mBuffer[i]);
                            sum += mBuffer[i] * mBuffer[i];
                        }
                        // stopRecording converts the file at once: what was read must be in it by then
                        output.flush();
                    }
                }
            } catch (IOException ex) {
                Toast.makeText(EinsClassApp.getAppContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            } finally {
                if (output != null) {
                    try {
                        output.flush();
                    } catch (IOException e2) {
                        Toast.makeText(EinsClassApp.getAppContext(), e2.getMessage(), Toast.LENGTH_SHORT).show();
                    } finally {
                        try {
                            output.close();
                        } catch (IOException e2) {
                            Toast.makeText(EinsClassApp.getAppContext(), e2.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }).subscribeOn(AppRxSchedulers.getAppRxSchedulers().getIo())
                .observeOn(AppRxSchedulers.getAppRxSchedulers().getMain())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The disposable is kept so the error and completion handlers can dispose
                        // of the subscription.
                        mAudioRecordDisposable = d;
                    }

                    @Override
                    public void onNext(Object o) {
                        //n/a
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mAudioRecordDisposable != null) {
                            mAudioRecordDisposable.dispose();
                        }
                        e.printStackTrace();
                        stopRecording();
                        Toast.makeText(EinsClassApp.getAppContext(), "Error occurred while recording audio", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        if (mAudioRecordDisposable != null && !mAudioRecordDisposable.isDisposed()) {
                            mAudioRecordDisposable.dispose();
                        }
                    }
                });
    }

    private void rawToWave(File rawFile, File waveFile) throws IOException {

        // The whole raw file is loaded into memory. Its length is cast to int, and it is always
        // even because samples are written in pairs of bytes.
        byte[] rawData = new byte[(int) rawFile.length()];
        DataInputStream input = null;
        try {
            input = new DataInputStream(new FileInputStream(rawFile));
            input.read(rawData);
        } finally {
            if (input != null) {
                input.close();
            }
        }
        DataOutputStream output = null;
        try {
            output = new DataOutputStream(new FileOutputStream(waveFile));
            // WAVE header
            writeString(output, "RIFF"); // ChunkID
            // The header is 44 bytes in all, and ChunkSize is the 36 header bytes after this field
            // plus the data. One second of audio is 32000 bytes, giving a ChunkSize of 32036.
            writeInt(output, 36 + rawData.length); // ChunkSize
            writeString(output, "WAVE"); // Format
            writeString(output, "fmt "); // Subchunk1ID
            writeInt(output, 16); // Subchunk1Size
            writeShort(output, (short) 1); // AudioFormat (PCM = 1)
            writeShort(output, (short) 1); // NumChannels (Mono = 1, Stereo = 2)
            writeInt(output, SAMPLE_RATE); // SampleRate
            // ByteRate is the sample rate times 2 bytes per mono sample, which is 32000.
            writeInt(output, SAMPLE_RATE * 2); // ByteRate
            writeShort(output, (short) 2); // BlockAlign
            writeShort(output, (short) 16); // BitsPerSample
            writeString(output, "data"); // Subchunk2ID
            writeInt(output, rawData.length); // Subchunk2Size
            // Audio data (conversion big endian -> little endian)
            short[] shorts = new short[rawData.length / 2];
            // Reading the big-endian bytes as little-endian swaps each sample, and the buffer
            // below writes in its default big-endian order. A sample 0x1234, stored as 12 34, is
            // read as 0x3412 and written as 34 12, which is the little-endian form WAV expects.
            ByteBuffer.wrap(rawData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
            ByteBuffer bytes = ByteBuffer.allocate(shorts.length * 2);
            for (short s : shorts) {
                bytes.putShort(s);
            }

            output.write(bytes.array());
        } finally {
            if (output != null) {
                output.close();
            }
        }
    }

    private File getFile(String suffix) {
        Time time = new Time();
        time.setToNow();
        // The name is fourteen digits from year to second, so two files with the same suffix
        // created within one second get the same name.
        return new File(Environment.getExternalStorageDirectory(), "/CNX/Recordings/" + time.format("%Y%m%d%H%M%S") + "." + suffix);
    }

    /**
     * DataOutputStream.write keeps only the low 8 bits, so the shifts emit the bytes low to high
     * (little-endian). For example, 16000 (0x3E80) is written as 80 3E 00 00.
     */
    private void writeInt(final DataOutputStream output, final int value) throws IOException {
        output.write(value >> 0);
        output.write(value >> 8);
        output.write(value >> 16);
        output.write(value >> 24);
    }

    /**
     * Unlike DataOutputStream.writeShort, this writes the low byte first, as the WAV header needs.
     */
    private void writeShort(final DataOutputStream output, final short value) throws IOException {
        output.write(value >> 0);
        output.write(value >> 8);
    }

    /**
     * Only the low byte of each char is written, so this suits ASCII tags such as RIFF.
     */
    private void writeString(final DataOutputStream output, final String value) throws IOException {
        for (int i = 0; i < value.length(); i++) {
            output.write(value.charAt(i));
        }
    }

    private void updateUIOnRecorderStop() {
        stopRecordBtn.setImageResource(R.drawable.ic_stop_audio);
        audioMicBtn.setImageResource(R.drawable.ic_mic_grey_24dp);
        audioMic.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
        resumePauseBtn.setImageResource(R.drawable.ic_play_arrow);

    }

    private void updateUIOnRecorderStart() {
        stopRecordBtn.setImageResource(R.drawable.ic_stop);
        resumePauseBtn.setImageResource(R.drawable.ic_pause_green_24dp);
    }


    private void showAudioPreviewDialog(String message, String fileName) {
        // The dialog cannot be cancelled, so one of the two buttons is always chosen. Both create
        // the audio widget with the same file and duration, and differ only in the preview flag.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.recording_finish)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.preview, (dialog, which) -> {
                    Timber.d("AudioFile duration is %d", mFileDuration);
                    activity.homeWidgetCreator.createAudioWidget(fileName, mFileDuration, true);
                })
                .setNegativeButton("Continue", (dialog, which) ->
                        activity.homeWidgetCreator.createAudioWidget(fileName, mFileDuration, false))
                .show();
    }

    @Override
    public boolean isAudioRecording() {
        return mIsRecording;
    }

    @Override
    public int getmAudioRecordingPageId() {
        return mRecordingPageId;
    }


    @Override
    public void showAlertMessage(int toPageId) {
        // The Cancel button does nothing. The stop button aborts the recording, then either adds a
        // new page when toPageId is -1 or switches to that page.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.warning)
                .setMessage("Audio recording will stop and unsaved changes will be lost")
                .setCancelable(false)
                .setPositiveButton("Cancel", (dialog, which) -> {
                })
                .setNegativeButton(R.string.stop_recording, (dialog, which) -> {
                    abortAudioRecording();
                    if (toPageId == -1) {
                        activity.getmPageList().addPage();
                    } else {
                        activity.getmPageList().onPageChange(toPageId);
                    }
                })
                .show();
    }


    @Override
    public void abortAudioRecording() {
        mRecordingPageId = -1;
        mIsRecording = false;
        mRecorderPaused = false;
        mChronometer.setBase(SystemClock.elapsedRealtime());
        timeWhenStopped = 0;
        updateUIOnRecorderStop();
        mChronometer.stop();
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException ex) {
                //Hide exception
                ex.printStackTrace();
            }
            synchronized (mWriteLock) {
                mRecorder.release();
            }
        }
    }


}
