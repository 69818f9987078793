// Stand-in for droidninja.filepicker.FilePickerBuilder of the droidninja FilePicker library (not
// served by any registry): opens Android's own document chooser through PickerActivity, which
// returns the picked files as paths under "SELECTED_PHOTOS" (request code 233) or
// "SELECTED_DOCS" (request code 234), or under the request code the caller gives.
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class FilePickerBuilder {
    static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    static final String KEY_SELECTED_DOCS = "SELECTED_DOCS";
    static final int REQUEST_CODE_PHOTO = 233;
    static final int REQUEST_CODE_DOC = 234;

    private static final String[] DOC_TYPES = {
            "application/pdf", "text/plain",
            "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation"};

    /** Shared by all callers (Kotlin reads it as FilePickerBuilder.instance); each pick resets it. */
    public static final FilePickerBuilder instance = new FilePickerBuilder();

    private int mMaxCount;
    private boolean mVideo;
    private boolean mDocs;
    private final Set<String> mExtraTypes = new LinkedHashSet<>();

    private FilePickerBuilder() {
        reset();
    }

    public static FilePickerBuilder getInstance() {
        return instance;
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        mMaxCount = maxCount;
        return this;
    }

    /** The system chooser cannot preselect files, so the paths are not used. */
    public FilePickerBuilder setSelectedFiles(ArrayList<String> selectedPaths) {
        return this;
    }

    public FilePickerBuilder enableVideoPicker(boolean enable) {
        mVideo = enable;
        return this;
    }

    /** The system chooser offers the camera itself where a camera app provides documents. */
    public FilePickerBuilder enableCameraSupport(boolean enable) {
        return this;
    }

    /** The stand-in's screen is transparent and shows only the system chooser, so no theme applies. */
    public FilePickerBuilder setActivityTheme(int theme) {
        return this;
    }

    public FilePickerBuilder enableDocSupport(boolean enable) {
        mDocs = enable;
        return this;
    }

    /** Offers files with these extensions (".ecls" or "zip"); an unknown type opens the chooser to any file. */
    public FilePickerBuilder addFileSupport(String title, String[] extensions, int drawable) {
        for (String extension : extensions) {
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.replaceFirst("^\\.", "").toLowerCase());
            mExtraTypes.add(type != null ? type : "*/*");
        }
        return this;
    }

    public void pickPhoto(Activity context) {
        pickPhoto(context, REQUEST_CODE_PHOTO);
    }

    public void pickPhoto(Activity context, int requestCode) {
        String[] types = mVideo ? new String[]{"image/*", "video/*"} : new String[]{"image/*"};
        start(context, requestCode, types, KEY_SELECTED_PHOTOS);
    }

    public void pickFile(Activity context) {
        pickFile(context, REQUEST_CODE_DOC);
    }

    public void pickFile(Activity context, int requestCode) {
        Set<String> types = new LinkedHashSet<>(mExtraTypes);
        if (mDocs || types.isEmpty()) {
            for (String type : DOC_TYPES) {
                types.add(type);
            }
        }
        start(context, requestCode, types.toArray(new String[0]), KEY_SELECTED_DOCS);
    }

    private void start(Activity context, int requestCode, String[] mimeTypes, String resultKey) {
        Intent intent = new Intent(context, PickerActivity.class)
                .putExtra(PickerActivity.EXTRA_MIME_TYPES, mimeTypes)
                .putExtra(PickerActivity.EXTRA_MULTIPLE, mMaxCount > 1)
                .putExtra(PickerActivity.EXTRA_RESULT_KEY, resultKey);
        reset();
        context.startActivityForResult(intent, requestCode);
    }

    private void reset() {
        mMaxCount = 1;
        mVideo = false;
        mDocs = false;
        mExtraTypes.clear();
    }
}
