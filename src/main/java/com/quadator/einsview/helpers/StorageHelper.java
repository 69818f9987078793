/*
 * Reads free and total space on the device data partition, and flags it as nearly full below a
 * fixed threshold.
 */
package com.quadator.einsview.helpers;

import android.os.Environment;

import java.io.File;

public class StorageHelper {
    /**
     * 50 MiB, which is 52,428,800 bytes.
     */
    private static final long STORAGE_ALMOST_FULL_THRESHOLD_BYTES = 50L * 1024L * 1024L;
    public static long getFreeSpaceInBytes() {
        File dataDirectory = Environment.getDataDirectory();
        // Usable space counts only the bytes this app's process can write, which can be less than
        // the raw free space.
        long freeSpaceBytes = dataDirectory.getUsableSpace();
        return freeSpaceBytes;
    }

    public static long getTotalSpaceInBytes() {
        File dataDirectory = Environment.getDataDirectory();
        long totalSpaceBytes = dataDirectory.getTotalSpace();
        return totalSpaceBytes;
    }
    public static boolean isStorageAlmostFull() {
        File dataDirectory = Environment.getDataDirectory();
        long freeSpaceBytes = dataDirectory.getUsableSpace();
        // Reads the partition afresh on each call instead of reusing getFreeSpaceInBytes.
        return freeSpaceBytes < STORAGE_ALMOST_FULL_THRESHOLD_BYTES;
    }
}
