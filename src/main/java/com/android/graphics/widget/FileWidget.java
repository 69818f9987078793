/*
 * Shows a document as a movable widget on the main container, with an icon picked from the file
 * type and the file name under it. After construction it passes the file's bytes and path to an
 * optional callback. A double tap within 250 ms opens the file: PDFs go to PDFViewActivity and
 * other non-empty paths to the container's office widget. toJson and fromJson save and rebuild the
 * widget; a rebuilt widget starts with an empty path. loadDocPath then finds the file in the local
 * docs directory, or downloads it first, and setDocPath sets the path that the tap handler,
 * getData and toJson read.
 */
package com.android.graphics.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.graphics.GlobalSharedData;
import com.android.graphics.IMainContainer;
import com.android.graphics.PDFViewActivity;
import com.android.graphics.R;
import com.android.graphics.TransformableBase;
import com.android.graphics.utils.DispUtils;
import com.android.graphics.utils.DocDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class FileWidget extends TransformableBase {
    private static String TAG = "FileWidget";
    private String mFileType;
    private String mFileName;
    private Point mDropLocation;
    /**
     * Gives the context, the window for inflating and addOfficeWidget; every way of opening a file
     * goes through it.
     */
    private IMainContainer container = null;
    /**
     * Empty for widgets built by fromJson until setDocPath runs; getData and the tap handler check
     * for emptiness before using it.
     */
    private String mFilePath;
    View viewWidget;
    private LinearLayout widgetLayout;
    /**
     * Taps on the inner layout within the current double-tap window; it is reset to 0 after a
     * delayed reset or once a second tap opens the file.
     */
    int clickCount = 0;
    private int windowWidth;
    private int windowHeight;
    /**
     * Static, so all instances share it; each downloadDoc call writes it before building the URL.
     */
    private static String downloadPortNumber;

    /**
     * Returns the stored windowWidth field rather than the measured width of the inflated view;
     * getHeight does the same with windowHeight.
     */
    public int getWidth() {
        return windowWidth;
    }

    public int getHeight() {
        return windowHeight;
    }

    /**
     * The constructor calls it once, at the end of a successful inflation; data is null when the
     * path is empty.
     */
    public interface IFileWidgetInitCallback {
        void onInitialized(byte[] data, String identity, String fileName, String filePath);
    }

    public FileWidget(IMainContainer container, String fileType, String mFileName, String filePath, Point dropLocation, IFileWidgetInitCallback callback) {
        // Stores this widget's kind in the type field inherited from TransformableBase.
        this.type = "document";
        this.container = container;
        this.mFilePath = filePath;
        this.mFileType = fileType;
        this.mFileName = mFileName;
        this.mDropLocation = dropLocation;

        LayoutInflater inflater = (LayoutInflater) container.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // If the inflater is null, nothing is built, view stays unset and the callback is never
        // called.
        if (inflater != null) {

            // The content view is passed only so the layout params resolve; false keeps the widget
            // detached from it here.
            viewWidget = inflater.inflate(R.layout.doc_widget,
                    (ViewGroup) container.getWindow().getDecorView().findViewById(android.R.id.content), false);

            ImageView docImgView = (ImageView) viewWidget.findViewById(R.id.fileIcon);
            TextView txtDocName = (TextView) viewWidget.findViewById(R.id.file_name);
            widgetLayout = (LinearLayout) viewWidget.findViewById(R.id.widget);

            // Matches by substring, first match wins in the order ppt, doc, xls, txt; for example
            // "docx" contains "doc" and gets the Word icon. A type matching none keeps the
            // layout's default image.
            if (fileType.contains("ppt")) {
                docImgView.setImageResource(R.drawable.ppt_file);
            } else if (fileType.contains("doc")) {
                docImgView.setImageResource(R.drawable.doc_file);
            } else if (fileType.contains("xls")) {
                docImgView.setImageResource(R.drawable.xls_file);
            } else if (fileType.contains("txt")) {
                docImgView.setImageResource(R.drawable.txt_file);
            }

            // Checked separately from the chain above, so a type containing "pdf" replaces any
            // icon set before it.
            if (fileType.contains("pdf")) {
                docImgView.setImageResource(R.drawable.pdf_file);
            }
            txtDocName.setText(this.mFileName);
            viewWidget.setVisibility(View.VISIBLE);

            // Hands the inflated view to the base class, which moves and bounds this view.
            this.view = viewWidget;

            // Touch events on the whole widget go to this object's inherited onTouch; clicks are
            // handled separately on the inner layout.
            viewWidget.setOnTouchListener(this);

            setDocLayoutClickListener();
            txtDocName.setSelected(true);

            if (this.mDropLocation != null) {
                // The drop point is in pixels; it is converted to dp because moveTo takes dp.
                moveTo(DispUtils.dpFromPx(mDropLocation.x), DispUtils.dpFromPx(mDropLocation.y));
            }
            // Bounds are computed after the move, so the callback and getBounds see the final
            // position.
            updateBounds();
            if (callback != null) {
                // getData reads the whole file on this thread during construction.
                callback.onInitialized(getData(), getIdentity(), getSrcFileName(), getFilePath());
            }


        }
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getSrcFileName() {
        return mFileName;
    }

    public String getFileType() {
        return mFileType;
    }


    private void setDocLayoutClickListener() {

        widgetLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The first tap schedules a reset 250 ms later; a second tap before that opens the
                // file. A tap after the reset counts as a first tap again.
                clickCount = clickCount + 1;
                Handler handler = new Handler();

                // resets the click counter once the double-click window has passed
                Runnable runnable = new Runnable() {
                    public void run() {
                        clickCount = 0;
                    }
                };

                if (clickCount == 1) {
                    handler.postDelayed(runnable, 250);
                } else if (clickCount == 2) {
                    // The suffix test is case-sensitive, so "a.PDF" goes to the office viewer
                    // branch instead.
                    if (mFilePath.endsWith(".pdf")) {
                        openFile(Uri.fromFile(new File(mFilePath)), mFileName);
                    } else if (!mFilePath.isEmpty()) {
                        CreateOfficeViewer(mFilePath);
                    } else {
                        Timber.d("File path is empty, or has not been downloaded yet");
                    }
                    clickCount = 0;
                }
            }
        });
    }

    public byte[] getData() {

        byte[] docBytes = null;

        // Returns null for an empty path.
        if (!mFilePath.isEmpty()) {
            //init array with file length
            File fileForBytes = new File(mFilePath);
            // File.length() is 0 for a missing file, so a missing path gives an empty array once
            // the FileNotFoundException is logged.
            docBytes = new byte[(int) fileForBytes.length()];
            try (FileInputStream fis = new FileInputStream(fileForBytes)) {
                fis.read(docBytes);
            } catch (FileNotFoundException e) {
                Timber.e("File Not Found.");
                e.printStackTrace();
            } catch (IOException e1) {
                Timber.e("Error Reading The File.");
                e1.printStackTrace();
            }
        }

        return docBytes;
    }


    //opening file based on the file type present
    private void openFile(Uri uri, String fileName) {

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Check what kind of file you are trying to open, by comparing the url with extensions.
            // When the if condition is matched, the intent (mime) type is set,
            // so Android knows what application to use to open the file
            if (uri.toString().contains(".doc") || uri.toString().contains(".docx")) {
                // Word document
                intent.setDataAndType(uri, "application/msword");
            } else if (uri.toString().contains(".pdf")) {
                // PDF file
                Intent pdfViewIntent = new Intent(container.getContext(), PDFViewActivity.class);
                // PDFViewActivity receives the plain file path, not the URI.
                pdfViewIntent.putExtra("pdfPath", mFilePath);
                container.getContext().startActivity(pdfViewIntent);
                // Returns early, skipping the flags and the generic ACTION_VIEW start below; the
                // PowerPoint branch does the same.
                return;
            } else if (uri.toString().contains(".ppt") || uri.toString().contains(".pptx")) {
                // Powerpoint file
                CreateOfficeViewer(mFilePath);
                return;
            } else if (uri.toString().contains(".xls") || uri.toString().contains(".xlsx")) {
                // Excel file
                intent.setDataAndType(uri, "application/vnd.ms-excel");
            } else if (uri.toString().contains(".zip") || uri.toString().contains(".rar")) {
                // Archive file
                intent.setDataAndType(uri, "application/x-wav");
            } else if (uri.toString().contains(".rtf")) {
                // RTF file
                intent.setDataAndType(uri, "application/rtf");
            } else if (uri.toString().contains(".wav") || uri.toString().contains(".mp3")) {
                // WAV audio file
                intent.setDataAndType(uri, "audio/x-wav");
            } else if (uri.toString().contains(".gif")) {
                // GIF file
                intent.setDataAndType(uri, "image/gif");
            } else if (uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString().contains(".png")) {
                // JPG file
                intent.setDataAndType(uri, "image/jpeg");
            } else if (uri.toString().contains(".txt")) {
                // Text file
                intent.setDataAndType(uri, "text/plain");
            } else if (uri.toString().contains(".3gp") || uri.toString().contains(".mpg") || uri.toString().contains(".mpeg") || uri.toString().contains(".mpe") || uri.toString().contains(".mp4") || uri.toString().contains(".avi")) {
                // Video files
                intent.setDataAndType(uri, "video/*");
            } else {
                // unknown extension: Android will show all applications installed on the device
                // so you can choose which application to use
                intent.setDataAndType(uri, "*/*");
            }

            // NEW_TASK lets the intent start from a context that may not be an Activity; the read
            // grant lets the chosen app read the URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            container.getContext().startActivity(intent);

        } catch (ActivityNotFoundException e) {
            // Only a missing handler app is caught; other exceptions from startActivity propagate
            // to the caller.
            Toast.makeText(container.getContext(), "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }
    }


    // Declaring the OfficeViewer method
    public void CreateOfficeViewer(String path) {

        Timber.d("file path %s", path);
        // The container builds the viewer widget for this path.
        container.addOfficeWidget(path);
    }



    /**
     * Replaces the path, sets a fresh click listener on the layout, which replaces the earlier
     * one, and asks the media scanner to index the file; the scan callback only logs.
     */
    private void setDocPath(String path) {
        mFilePath = path;
        setDocLayoutClickListener();
        MediaScannerConnection.scanFile(container.getContext(), new String[]{path},
                null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Timber.i("doc Scanned " + path + ":");
                        Timber.i("-> uri=%s", uri);
                    }
                });
    }

    @Override
    public void delete(Boolean isOwnDelete) {
        super.delete(isOwnDelete);
    }

    @Override
    public RectF getBounds() {
        // Computes bounds on demand when the base class has none yet.
        if (super.getBounds() == null) {
            updateBounds();
        }
        return super.getBounds();
    }

    @Override
    public JSONObject toJson() {
        // fromJson reads "filetype" and "srcfilename" back; "filepath" is written but fromJson
        // starts from an empty path.
        JSONObject o = super.toJson();
        try {
            o.put("filetype", mFileType);
            o.put("filepath", mFilePath);
            o.put("srcfilename", mFileName);
        } catch (JSONException e) {
            Timber.d("Document unable to convert to json");
        }
        return o;
    }

    public static FileWidget fromJson(JSONObject j, IMainContainer mapView, IFileWidgetInitCallback callback) {
        Timber.d("FileWidget fromJson called " + j.toString());
        FileWidget dw = null;
        try {
            // Without "filetype" this returns null. If applyJsonAttributesTo throws, the built
            // widget is still returned without its saved attributes.
            if (j.has("filetype")) {
                // With an empty path and no drop point, no move happens, the callback gets null
                // bytes and the position comes only from the saved attributes.
                dw = new FileWidget(mapView, j.getString("filetype"), j.getString("srcfilename"), "", null, callback);
                TransformableBase.applyJsonAttributesTo(j, dw);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dw;
    }

    public void loadDocPath(JSONObject j) {
        try {
            final String srcfilename = j.getString("srcfilename");

            // The directory comes from the shared singleton and is created if it is missing.
            String dirPath = GlobalSharedData.getInstance().getLocalDocsDir();

            File projDir = new File(dirPath);
            if (!projDir.exists()) {
                projDir.mkdirs();
            }

            final String filepath = dirPath + "/" + srcfilename;

            File file = new File(filepath);
            // Stops before any download when the name escapes the directory; for example
            // "../x.pdf" resolves to the parent and is rejected.
            if (!isInsideDir(new File(dirPath + "/"), file)) {
                Timber.d("Document file name resolves outside the docs directory: %s", srcfilename);
                return;
            }
            // An existing local copy is used at once; otherwise its bytes are fetched and written
            // to filepath.
            if (file.exists()) {
                setDocPath(filepath);
            } else {
                downloadDoc(j, new DocDownloader.DocDownloadListener() {
                    @Override
                    public void onFinishDownload(byte[] data, boolean b) {
                        // A null payload means the download failed; the boolean argument is not
                        // used here.
                        if (data == null) {
                            Toast.makeText(container.getContext(), "Doc download failed", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        File fd = new File(filepath);

                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(fd);
                            fos.write(data);
                            // Runs only if the write succeeded, so a failed write leaves the path
                            // empty.
                            setDocPath(filepath);

                        } catch (FileNotFoundException e) {
                            Timber.d("File not found" + e);
                        } catch (IOException ioe) {
                            Timber.d("Exception while writing file " + ioe);
                        } finally {
                            // close the streams using close method
                            try {
                                if (fos != null) {
                                    fos.close();
                                }
                            } catch (IOException ioe) {
                                Timber.d("Error while closing stream: " + ioe);
                            }

                        }
                    }
                });
            }

        } catch (JSONException e) {
            Timber.d("Error document json does not have filename");
        }

    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            // The trailing separator stops a sibling such as "/docs2/a" from passing as inside
            // "/docs".
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // Treats any path that cannot be resolved as outside.
            return false;
        }
    }

    /**
     * Needs "bytesId" and "id" for a network fetch, or else "local" for a local path. With
     * neither, the listener is never called and the caller shows no failure toast.
     */
    public static void downloadDoc(JSONObject j, DocDownloader.DocDownloadListener listener) {
        if (j.has("bytesId") && j.has("id")) {
            try {
                String bytesId = j.getString("bytesId");
                String fileId = j.getString("id");
                DocDownloader downloader = new DocDownloader(listener);
                // The default port is 8080; 9000 is used only for a FLOW_CLIENT app in a remote
                // class.
                downloadPortNumber = "8080";

                if (GlobalSharedData.getInstance().getCurrentAppType().equals("FLOW_CLIENT") && GlobalSharedData.getInstance().isRemoteClass()) {
                    downloadPortNumber = "9000";
                }

                Timber.d("Downloading file from port: "+downloadPortNumber);
                String downloadURL = "http://" + GlobalSharedData.getInstance().getCurrentClientIp() + ":" + downloadPortNumber + "/file/" + fileId + "/" + bytesId;
                if (GlobalSharedData.getInstance().isRemoteClass()) {
                    downloadURL = downloadURL + "/" + GlobalSharedData.getInstance().getPublicClientId();
                }

                // The true flag marks this call as a URL download; the local branch passes false
                // with a file path.
                downloader.execute(downloadURL, true);
            } catch (JSONException e) {
                Timber.d(e.getMessage());
            }
        } else if (j.has("local")) {
            try {
                String filePath = j.getString("local");
                Timber.d("downloading doc from local storage:" + filePath);
                new DocDownloader(listener).execute(filePath, false);
            } catch (JSONException e) {
                Timber.d(e.getMessage());
            }

        }
    }
}
