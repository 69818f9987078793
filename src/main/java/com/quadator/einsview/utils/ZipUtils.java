/*
 * Packs files into zip archives and unpacks an archive into a fixed folder on the device.
 * zipFileAtPath starts a new archive holding one file and hands back the stream still open.
 * zipFolderAtPath takes such a stream and appends a whole folder tree to it, and finishing and
 * closing the stream is left to the caller. unzipExportedFiles reads an archive back out under
 * PATH_NODE_SERVER_FOLDER and rebuilds subfolders from the entry names.
 */
package com.quadator.einsview.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import timber.log.Timber;

public class ZipUtils {
    private static final int BUFFER = 2048;
    public static final String PATH_NODE_SERVER_FOLDER = "/data/data/com.quadator.einsview.instructor/node-server/";
    /**
     * Static, so it is shared by all calls. Each zipFolderAtPath call, including the recursive
     * ones, overwrites it with whether the stream passed in was non-null.
     */
    private static boolean zipping;

    /**
     * Writes one entry named after the file's last path component and stamped with the file's
     * modification time, then returns the stream left open so more entries can follow. On any
     * exception the zip streams are closed and null is returned. The source file is closed in
     * every case.
     */
    public static ZipOutputStream zipFileAtPath(String sourcePath, String toLocation) {
        File sourceFile = new File(sourcePath);
        final int BUFFER = 2048;
        BufferedInputStream origin = null;
        FileOutputStream dest = null;
        ZipOutputStream out = null;
        try {
            //Create a buffer for reading the files
            byte[] buf = new byte[BUFFER];
            FileInputStream fi = new FileInputStream(sourcePath);
            origin = new BufferedInputStream(fi, BUFFER);
            dest = new FileOutputStream(toLocation);
            BufferedOutputStream dest1 = new BufferedOutputStream(dest);
            out = new ZipOutputStream(dest1);
            int count;
            ZipEntry entry = new ZipEntry(getLastPathComponent(sourcePath));
            Timber.d("Zip entry path for db file: " + getLastPathComponent(sourcePath));
            entry.setTime(sourceFile.lastModified());
            out.putNextEntry(entry);
            while ((count = origin.read(buf, 0, BUFFER)) != -1) {
                out.write(buf, 0, count);
            }
            return out;
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(out);
            closeQuietly(dest);
        } finally {
            closeQuietly(origin);
        }
        return null;
    }

    /**
     * Walks the directory depth first and adds each regular file as an entry named by its path
     * minus the first startPathCount characters. For example, with startPathCount 5, /a/b/c/d.txt
     * becomes c/d.txt. A null stream does no work and returns null. An exception is printed and
     * ends the loop at that folder level, and entries already written are kept.
     */
    public static ZipOutputStream zipFolderAtPath(ZipOutputStream out, File directory, int startPathCount) {
        zipping = out != null;

        if (zipping) {
            File[] fileList = directory.listFiles();
            try {
                for (File file : fileList) {
                    if (!file.isDirectory()) {
                        byte[] buf = new byte[BUFFER];
                        String absPath = file.getPath();
                        String relativePath = absPath.substring(startPathCount);
                        FileInputStream fi = new FileInputStream(absPath);
                        BufferedInputStream origin = new BufferedInputStream(fi, BUFFER);
                        try {
                        ZipEntry entry = new ZipEntry(relativePath);

                        entry.setTime(file.lastModified()); // to keep modification time after unzipping
                        Timber.d("Zip entry relative paths for folder files: " + relativePath);
                        out.putNextEntry(entry);
                        int count;

                        while ((count =
                                origin.read(buf, 0, BUFFER)) != -1) {
                            out.write(buf, 0, count);
                        }
                        } finally {
                        origin.close();
                        }

                    } else {
                        // The same stream and startPathCount are passed down, so nested entries
                        // keep paths relative to the top folder.
                        out = zipFolderAtPath(out, file, startPathCount);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return out;
    }

    /**
     * Splits on '/' and returns the final piece, so a/b/c.db gives c.db. split drops trailing
     * empty pieces, so a/b/ gives b. A string of only slashes gives zero pieces and therefore an
     * empty result.
     */
    public static String getLastPathComponent(String filePath) {
        String[] segments = filePath.split("/");
        if (segments.length == 0)
            return "";
        String lastPathComponent = segments[segments.length - 1];
        return lastPathComponent;
    }

    private static void closeQuietly(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Extracts each file entry of the zip at filePath under PATH_NODE_SERVER_FOLDER. Returns true
     * once every entry has been read. Returns false on an IOException, and any files written
     * before it remain.
     */
    public static boolean unzipExportedFiles(String filePath) {
        byte[] buffer = new byte[BUFFER];
        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(filePath)));
            ZipEntry ze = zis.getNextEntry();
            // The separator is appended so the prefix test matches only paths inside the folder,
            // not a sibling folder whose name merely starts with the same text.
            String rootPath = new File(PATH_NODE_SERVER_FOLDER).getCanonicalPath() + File.separator;

            while (ze != null) {
                if (!ze.isDirectory()) {
                    String fileName = ze.getName();
                    String fullPath = new File(PATH_NODE_SERVER_FOLDER+fileName).getCanonicalPath();
                    // Skip entries that would be written outside the target folder
                    if (!fullPath.startsWith(rootPath)) {
                        ze = zis.getNextEntry();
                        continue;
                    }

                    // Splits the canonical path at its last '/'. The parent folders are created
                    // first, so a file still extracts when its directories have no entries of
                    // their own.
                    String relFileName = fullPath.substring(fullPath.lastIndexOf("/") + 1);
                    String relFileParentPath = fullPath.substring(0, fullPath.lastIndexOf("/"));

                    new File(relFileParentPath).mkdirs();
                    File newFile = new File(relFileParentPath, relFileName);
                    newFile.createNewFile();
                    Timber.d("making new file with  path: %s & name: %s", relFileParentPath, relFileName);

                    FileOutputStream fos = new FileOutputStream(newFile);
                    try {

                    int len;
                    // Each read returns bytes of the current entry only and stops at that entry's
                    // end, so the loop copies exactly one file.
                    while ((len = zis.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }

                    } finally {
                    fos.close();
                    }
                } else {
                    new File(PATH_NODE_SERVER_FOLDER+ze.getName()).mkdir();
                    Timber.d("making new directory with relative path: %s", ze.getName());
                }

                ze = zis.getNextEntry();
            }

            return true;

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(zis);
        }
    }
}
