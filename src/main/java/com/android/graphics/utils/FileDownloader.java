package com.android.graphics.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import timber.log.Timber;

/**
 * Fetches the bytes of an image, either from a class server url (isRemote) or from a local file,
 * off the main thread, and hands them to the listener on the main thread (null on failure).
 */
public class FileDownloader {

    public interface FileDownloadListener {
        /**
         * @param data the bytes, or null when they could not be fetched
         * @param isRemote the flag given to execute
         */
        void onFinishDownload(byte[] data, boolean isRemote);
    }

    private static final OkHttpClient client = new OkHttpClient();
    private final FileDownloadListener mListener;

    public FileDownloader(FileDownloadListener listener) {
        mListener = listener;
    }

    public void execute(String urlOrPath, boolean isRemote) {
        fetchAsync(urlOrPath, isRemote, data -> mListener.onFinishDownload(data, isRemote));
    }

    interface Result {
        void done(byte[] data);
    }

    static void fetchAsync(String urlOrPath, boolean isRemote, Result result) {
        Handler main = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            byte[] data = null;
            try {
                data = isRemote ? download(urlOrPath) : readFile(urlOrPath);
            } catch (IOException e) {
                Timber.d("fetching %s failed: %s", urlOrPath, e.getMessage());
            }
            final byte[] fetched = data;
            main.post(() -> result.done(fetched));
        });
    }

    private static byte[] download(String url) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(ServerAddress.resolve(url)).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            return body.bytes();
        }
    }

    private static byte[] readFile(String path) throws IOException {
        return FileUtils.readFileToByteArray(new File(path));
    }
}
