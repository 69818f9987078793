/*
 * Turns files chosen in the FilePickerBuilder dialogs into items on the container's current page.
 * The show*Dialog methods open the picker, and onPhotoPicked and onDocumentPicked handle the
 * returned path lists. Images become ImageElements sized from the decoded bitmap. Videos become
 * VideoElements and documents become FileWidgets, and each uploads its bytes over HTTP to the
 * current client IP once its init callback fires. Both handlers skip any file whose size, in whole
 * megabytes, is over 20, and any video or document upload failure is shown as a toast.
 */
package com.quadator.einsview.helpers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.android.graphics.FileSaveManager;
import com.android.graphics.GlobalSharedData;
import com.android.graphics.IMainContainer;
import com.android.graphics.ImageElement;
import com.android.graphics.VideoElement;
import com.android.graphics.utils.DispUtils;
import com.android.graphics.widget.FileWidget;
import com.quadator.einsview.HelperUtility;
import com.quadator.einsview.HomeMainActivity;
import com.quadator.einsview.R;

import droidninja.filepicker.FilePickerBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import timber.log.Timber;

public class FilePickerHelper {

    private static String TAG = "FilePickerHelper";

    /**
     * Handed to the picker as its preselected files; every dialog method clears it first, so no
     * earlier choice shows as selected.
     */
    private ArrayList<String> mFilePickerPaths;
    private IMainContainer container;

    /**
     * Rewritten before each upload: "3000" by default, or "9001" when the app type is FLOW_CLIENT
     * in a remote class.
     */
    private String uploadPortNumber;
    private String downloadPortNumber;
    /**
     * The last document widget position, kept across calls so that successive documents cascade
     * instead of stacking at one spot.
     */
    private int historyX;
    private int historyY;


    /**
     * vScale is used as the on-screen position of each new image, not as a scale factor.
     */
    public void onPhotoPicked(Intent data, FileSaveManager fileSaveManager, Point vScale) {
        if (data != null) {

            ArrayList<String> docPaths=new ArrayList<String>();

            // The picker returns its choices under the "SELECTED_PHOTOS" extra; they are copied
            // into a local list.
            docPaths.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
            Timber.d("File Picker nDocs:%s", docPaths.size());
            for (String path : docPaths) {
                Timber.d("FilePicker path:%s", path);

                // Takes the text after the last dot. For "/sdcard/a.JPG" this gives "JPG", which
                // is lowercased to "jpg" for the MIME lookup and yields "image/jpeg".
                String fileExtension=path.substring(path.lastIndexOf('.')+1, path.length());
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());

                Timber.d("fileExtension = "+fileExtension+" mimeType = "+mimeType);

                File file = new File(path);
                // Integer division truncates to whole megabytes, so a 20.9 MB file counts as 20
                // and passes, while a 21 MB file counts as 21 and is skipped.
                long dataSize = file.length() / 1024 / 1024;
                if (dataSize > 20) {
                    Toast.makeText(container.getContext(), "File size bigger then 20 mb not supported", Toast.LENGTH_LONG).show();
                    continue;
                }

                if(mimeType != null &&  mimeType.startsWith("image")){
                    // These 500x500 defaults remain the image size if decoding the bitmap throws
                    // IOException.
                    int imageW = 500;
                    int imageH = 500;
                    // The raw path gets the file scheme so that MediaStore can open it through the
                    // content resolver.
                    Uri selectedImageUri = Uri.parse("file://"+path);
                    if (null != selectedImageUri) {
                        try {
                            Bitmap backgroundBitmap = MediaStore.Images.Media.getBitmap(container.getContext().getContentResolver(),selectedImageUri);
                            imageW = backgroundBitmap.getWidth();
                            imageH = backgroundBitmap.getHeight();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // The bitmap is decoded here only to read its pixel dimensions; ImageElement
                    // loads the image again from the path.
                    createImageViewer(path, vScale, new Point(imageW, imageH));

                }else if(mimeType != null &&  mimeType.startsWith("video")){
                    uploadPortNumber = "3000";
                    if(GlobalSharedData.getInstance().getCurrentAppType().equals("FLOW_CLIENT") && GlobalSharedData.getInstance().isRemoteClass()){
                        uploadPortNumber = "9001";
                    }
                    Timber.d("Uploading video on port: "+uploadPortNumber);
                    // The file name is everything after the last slash, and it is passed to
                    // VideoElement along with the full path.
                    String fileName=path.substring(path.lastIndexOf("/")+1);

                    final VideoElement videoElement = new VideoElement(container,fileExtension.toLowerCase(),fileName,path, new VideoElement.IVideoElementInitCallback() {
                        @Override
                        public void onInitialized(byte[] video, String videoName,String extention, String msData) {
                            Timber.d("Video element Initialized");
                            GlobalSharedData.getInstance().uploadData("http://" + GlobalSharedData.getInstance().getCurrentClientIp() + ":" + uploadPortNumber
                                    + "/upload/", video, videoName,extention, "document/"+fileExtension.toLowerCase(), new GlobalSharedData.FileUploadListener() {

                                @Override
                                public void onFinishUpload(String result) {

                                }

                                @Override
                                public void onUploadFailed(String errorMessage) {
                                    Toast.makeText(container.getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                    // The element goes onto the page now, whatever the state of its initialization
                    // or upload.
                    container.getPageManager().addItem(videoElement, false);
                }else{
                    // Any file whose extension maps to no MIME type, or to one that is neither
                    // image nor video, is reported and skipped.
                    Toast.makeText(container.getContext(), "Error mimetype " +
                            "Extension:"+fileExtension+",MimeType:"+mimeType, Toast.LENGTH_LONG).show();
                    continue;
                }

            }
        }
    }


    public FilePickerHelper(IMainContainer container) {
        this.container = container;
        mFilePickerPaths = new ArrayList<>();
    }



    /**
     * The element is added to the page before its image loads. On a successful load the context is
     * cast to HomeMainActivity to show the user bubble, so the container must be hosted by that
     * activity.
     */
    public void createImageViewer(String imgPath, Point pos, Point imgDim) {
        ImageElement imageElement = new ImageElement(container, pos, imgDim, null);
        container.getPageManager().addItem(imageElement, false, false);
        imageElement.loadUri(imgPath, pos, imgDim, null, (boolean flag) -> {
            if (flag) {
                ((HomeMainActivity) container.getContext()).homeWidgetCreator.showItemUserBubble(imageElement);
            }
        });
    }

    /**
     * Works like the video branch of onPhotoPicked, but reads the "SELECTED_DOCS" extra and builds
     * a FileWidget for each file.
     */
    public void onDocumentPicked(Intent data, FileSaveManager fileSaveManager) {
        if (data != null) {
            ArrayList<String> docPaths = new ArrayList<String>();
            docPaths.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));
            Timber.d("File Picker nDocs:%s", docPaths.size());
            for (String path : docPaths) {
                String fileExtension=path.substring(path.lastIndexOf('.')+1, path.length());
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);

                File file = new File(path);
                long dataSize = file.length() / 1024 / 1024;
                if (dataSize > 20) {
                    Toast.makeText(container.getContext(), "File size bigger then 20 mb not supported", Toast.LENGTH_LONG).show();
                    continue;
                }

                String fileName=path.substring(path.lastIndexOf("/")+1);
                // Cascade new widgets, wrapping back when they leave the display
                historyX+=200;
                historyY+=200;
                // Example with a display height of 1080: Y goes 200, 400, 600, 800, 1000, and the
                // next step to 1200 resets it to 200. X wraps on its own against the width.
                if (historyY > DispUtils.getDispHeight()) {
                    historyY = 200;
                }
                if (historyX > DispUtils.getDispWidth()) {
                    historyX = 200;
                }

                final FileWidget fileWidget = new FileWidget(container,fileExtension.toLowerCase(),fileName,path,new Point(historyX,historyY),new FileWidget.IFileWidgetInitCallback() {
                    @Override
                    public void onInitialized(byte[] filedata, String fileName,String extention,String msData) {

                        Timber.d("FileWidget Initialized");
                        uploadPortNumber = "3000";
                        if(GlobalSharedData.getInstance().getCurrentAppType().equals("FLOW_CLIENT") && GlobalSharedData.getInstance().isRemoteClass()){
                            uploadPortNumber = "9001";
                        }
                        Timber.d("Uploading docs on port: "+uploadPortNumber);
                        // Copied into a final local so the upload thread uses the port chosen at
                        // this moment.
                        final String portNumber = uploadPortNumber;

                        // The upload runs on a new thread so that the init callback returns
                        // without waiting for the network call.
                        Thread thread1 = new Thread() {

                            public void run() {

                                GlobalSharedData.getInstance().uploadData("http://" + GlobalSharedData.getInstance().getCurrentClientIp() + ":" + portNumber
                                        + "/upload/", filedata, fileName,extention,"document/"+fileExtension.toLowerCase(), new GlobalSharedData.FileUploadListener() {


                                    @Override
                                    public void onFinishUpload(String result) {
                                        Timber.i("file uploaded result:" + result);

                                    }

                                    @Override
                                    public void onUploadFailed(String errorMessage) {
                                        Toast.makeText(container.getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                                    }

                                });
                            }
                        };
                        thread1.start();

                    }
                });

                container.getPageManager().addItem(fileWidget, false);


            }
        }
    }


    /**
     * Lets the user choose one photo or video, with the camera disabled, using the picker's
     * default request code.
     */
    public void showFileImportDialog() {
        mFilePickerPaths.clear();
        FilePickerBuilder.getInstance().setMaxCount(1)
                .setSelectedFiles(mFilePickerPaths)
                .enableVideoPicker(true)
                .enableCameraSupport(false)
                .setActivityTheme(R.style.AppTheme)
                .pickPhoto(container.getContext());

    }

    /**
     * Request code 3333 lets the activity result tell a background-image pick apart from other
     * photo picks. Videos are excluded.
     */
    public void showBackgroundImageSelectDialog() {
        mFilePickerPaths.clear();
        FilePickerBuilder.getInstance().setMaxCount(1)
                .setSelectedFiles(mFilePickerPaths)
                .enableCameraSupport(false)
                .enableVideoPicker(false)
                .setActivityTheme(R.style.AppTheme)
                .pickPhoto(container.getContext(),3333);

    }



    /**
     * Picks a single document through the picker's document mode.
     */
    public void showDocFileImportDialog(){
        mFilePickerPaths.clear();
        FilePickerBuilder.getInstance().setMaxCount(1)
                .setSelectedFiles(mFilePickerPaths)
                .enableDocSupport(true)
                .enableCameraSupport(false)
                .setActivityTheme(R.style.AppTheme)
                .pickFile(container.getContext());
    }

    /**
     * Only files with the extensions in ECLS_FILE_EXT_STEM are offered, under the "EinsClass"
     * label, with the general document mode turned off.
     */
    public void showLoadEclsDialog(){
        String[] filetypes={HelperUtility.ECLS_FILE_EXT_STEM};
        mFilePickerPaths.clear();
        FilePickerBuilder.getInstance().setMaxCount(1)
                .setSelectedFiles(mFilePickerPaths)
                .setActivityTheme(R.style.AppTheme)
                .enableDocSupport(false)
                .addFileSupport("EinsClass",filetypes, R.drawable.classplaceholdericon).pickFile(container.getContext());
    }

}
