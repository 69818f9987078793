/*
 * Streams zip archives out of the app assets onto disk: one method pulls out only the version
 * file, the other unpacks every entry and turns the bytes written into percent progress. Both use
 * one copy loop that moves 64 KB at a time and can count the bytes, which lets the full unpack sum
 * sizes over all entries. IOExceptions are logged rather than thrown.
 */
package com.android.graphics.utils;

import android.content.Context;

import com.quadator.einsview.helpers.AssetHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import timber.log.Timber;

/**
 * Unpacks zip files shipped in the app assets.
 */
public class UnzipUtil {
    /**
     * Unpacked size in bytes of the next zip, against which unzipFromAssets reports its progress
     * in percent; 0 reports none.
     */
    public static int UNZIP_FILE_SIZE = 0;
    private static final String CONFIG_FILE = "aVersionInfo.json";

    /**
     * Extracts only the version file (aVersionInfo.json, in whatever folder of the zip) into
     * destDir. Failures are logged.
     */
    public static void unzipConfigFromAssets(Context context, String zipFile, String destDir,
                                             AssetHelper.IAssetUnpackListener listener) {
        try (ZipInputStream zip = new ZipInputStream(context.getAssets().open(zipFile))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // getName() drops the folders, so "data/aVersionInfo.json" matches, and the copy
                // lands directly in destDir; only the first match is copied.
                if (!entry.isDirectory() && new File(entry.getName()).getName().equals(CONFIG_FILE)) {
                    new File(destDir).mkdirs();
                    try (OutputStream out = new FileOutputStream(new File(destDir, CONFIG_FILE))) {
                        copy(zip, out, null);
                    }
                    return;
                }
            }
        } catch (IOException e) {
            Timber.e(e, "unzipping config of %s failed", zipFile);
        }
    }

    /**
     * Extracts the whole zip under destDir, reporting progress to the listener (may be null).
     * Returns false on any failure, including an entry that would land outside destDir.
     */
    public static boolean unzipFromAssets(Context context, String zipFile, String destDir,
                                          AssetHelper.IAssetUnpackListener listener) {
        // Mutable cells for the lambda: index 0 holds bytes written over all entries, index 1 the
        // last percent sent, starting at -1 so that even a first 0 is reported.
        long[] written = {0, -1};
        try (ZipInputStream zip = new ZipInputStream(context.getAssets().open(zipFile))) {
            // The trailing separator stops a sibling such as "/data/out2" from passing the prefix
            // test for "/data/out".
            String base = new File(destDir).getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(destDir, entry.getName());
                // Canonical paths resolve "..", so an entry named "../x" falls outside base and
                // aborts the unpack; files written before it stay on disk.
                if (!target.getCanonicalPath().startsWith(base)) {
                    throw new IOException("entry outside destination: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // A zip need not list folder entries before the files in them, so the parent
                // folder is made here.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(zip, out, progress -> {
                        written[0] += progress;
                        if (listener != null && UNZIP_FILE_SIZE > 0) {
                            // With UNZIP_FILE_SIZE 1,000,000 and 250,000 bytes written, percent is
                            // 25; the min caps it at 100 when more bytes arrive than the setting
                            // says, and the check below sends each percent once.
                            long percent = Math.min(100, written[0] * 100 / UNZIP_FILE_SIZE);
                            if (percent != written[1]) {
                                written[1] = percent;
                                listener.setProgress((int) percent);
                            }
                        }
                    });
                }
            }
            return true;
        } catch (IOException e) {
            Timber.e(e, "unzipping %s failed", zipFile);
            return false;
        }
    }

    private interface BytesCopied {
        void add(int count);
    }

    private static void copy(InputStream in, OutputStream out, BytesCopied counter) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            if (counter != null) counter.add(read);
        }
    }
}
