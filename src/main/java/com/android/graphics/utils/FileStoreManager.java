package com.android.graphics.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import timber.log.Timber;

/**
 * App-private folder for files that live for one run of the app, such as the images of copied
 * items (pasting loads them back from here).
 */
public class FileStoreManager {
    private static FileStoreManager instance;

    public static synchronized FileStoreManager getInstance() {
        if (instance == null) {
            instance = new FileStoreManager();
        }
        return instance;
    }

    private static File storeDir(Context context) {
        return new File(context.getFilesDir(), "filestore");
    }

    /**
     * Creates the store, emptied of files left by an earlier run.
     */
    public void createFileStore(Context context) {
        File dir = storeDir(context);
        File[] old = dir.listFiles();
        if (old != null) {
            for (File f : old) {
                f.delete();
            }
        }
        dir.mkdirs();
    }

    /**
     * Saves the bitmap as PNG under a new name and returns its path, or null when it could not
     * be written.
     */
    public String copyBitmapToStore(Context context, Bitmap bitmap) {
        File dir = storeDir(context);
        dir.mkdirs();
        File file = new File(dir, UUID.randomUUID() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Timber.d("copying bitmap to store failed: %s", e.getMessage());
            return null;
        }
    }
}
