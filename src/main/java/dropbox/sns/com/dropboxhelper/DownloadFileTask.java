/*
 * Downloads one Dropbox file on a background thread into a folder under external storage chosen
 * from the file's MIME type. The result, either the saved file or the failure, goes to a callback.
 * doInBackground stores any failure in mException and returns null. onPostExecute, run afterwards
 * on the main thread, uses that field to choose the callback method. A successful write ends with
 * a media-scan broadcast for the file.
 */
package dropbox.sns.com.dropboxhelper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DownloadFileTask extends AsyncTask<FileMetadata, Void, File> {

    private final Context mContext;
    private final DbxClientV2 mDbxClient;
    private final Callback mCallback;
    /**
     * Written by doInBackground and read by onPostExecute; non-null means the download failed.
     */
    private Exception mException;

    public interface Callback {
        void onDownloadComplete(File result);
        void onError(Exception e);
    }

    DownloadFileTask(Context context, DbxClientV2 dbxClient, Callback callback) {
        mContext = context;
        mDbxClient = dbxClient;
        mCallback = callback;
    }

    @Override
    protected void onPostExecute(File result) {
        super.onPostExecute(result);
        if (mException != null) {
            mCallback.onError(mException);
        } else {
            mCallback.onDownloadComplete(result);
        }
    }

    @Override
    protected File doInBackground(FileMetadata... params) {
        // Only the first metadata is downloaded.
        FileMetadata metadata = params[0];
        try {
            String fileName = metadata.getName();
            // The extension is everything after the last dot, so "a.tar.gz" yields "gz". With
            // no dot, the whole name is used.
            String fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1);
            MimeTypeMap mMimeTypeMap = MimeTypeMap.getSingleton();
            // Returns null for an unknown extension, which falls through to the Documents folder.
            String mimeTypeFromExtension = mMimeTypeMap.getMimeTypeFromExtension(fileExtension);
            String strPath = null;
            if (mimeTypeFromExtension != null && mimeTypeFromExtension.startsWith("image/")) { //save to Image
                strPath = Environment.getExternalStorageDirectory() + "/CNX/Images/";
            }
            else if (mimeTypeFromExtension != null && mimeTypeFromExtension.startsWith("application/")) {
                strPath = Environment.getExternalStorageDirectory() + "/CNX/Documents/";
            }
            else if (mimeTypeFromExtension != null && mimeTypeFromExtension.startsWith("video/")) {
                strPath = Environment.getExternalStorageDirectory() + "/CNX/Videos/";
            } else {
                strPath = Environment.getExternalStorageDirectory() + "/CNX/Documents/";
            }
            File path = new File(strPath);
            // The file keeps its Dropbox name, so a file already there with that name is
            // overwritten.
            File file = new File(path, metadata.getName());
            // Make sure the target directory exists.
            if (!path.exists()) {
                if (!path.mkdirs()) {
                    mException = new RuntimeException("Unable to create directory: " + path);
                    return null;
                }
            } else if (!path.isDirectory()) {
                mException = new IllegalStateException("Download path is not a directory: " + path);
                return null;
            }
            // Try-with-resources closes the stream even when the download throws. The file is
            // requested by its lower-case path and revision.
            try (OutputStream outputStream = new FileOutputStream(file)) {
                mDbxClient.files().download(metadata.getPathLower(), metadata.getRev())
                        .download(outputStream);
            }
            // Tell android about the file
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            mContext.sendBroadcast(intent);
            return file;
        } catch (DbxException | IOException e) {
            mException = e;
        }
        return null;
    }
}
