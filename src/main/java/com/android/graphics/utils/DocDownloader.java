package com.android.graphics.utils;

/**
 * Fetches the bytes of a document or video, either from a class server url (isRemote) or from a
 * local file, off the main thread, and hands them to the listener on the main thread (null on
 * failure).
 */
public class DocDownloader {

    public interface DocDownloadListener {
        /**
         * @param data the bytes, or null when they could not be fetched
         * @param isRemote the flag given to execute
         */
        void onFinishDownload(byte[] data, boolean isRemote);
    }

    private final DocDownloadListener mListener;

    public DocDownloader(DocDownloadListener listener) {
        mListener = listener;
    }

    public void execute(String urlOrPath, boolean isRemote) {
        FileDownloader.fetchAsync(urlOrPath, isRemote, data -> mListener.onFinishDownload(data, isRemote));
    }
}
