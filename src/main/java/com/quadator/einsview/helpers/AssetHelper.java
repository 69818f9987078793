/*
 * Installs a server bundle from a zip in the app's assets into a directory on the device.
 * DatastoreManager's installed flag and a "version" number in aVersionInfo.json decide whether a
 * reinstall is needed. When the flag is set, the code checks that the extracted folder exists and
 * unpacks the configuration into a temp folder. It then compares the new version with the
 * installed one and stops early when the new one is not higher. Otherwise it stops any running
 * server and unzips on a worker thread. On success it sets the flag and notifies the listener from
 * that thread.
 */
package com.quadator.einsview.helpers;

import android.content.Context;
import android.content.res.AssetManager;

import com.android.graphics.IProgressView;
import com.android.graphics.utils.UnzipUtil;
import com.quadator.einsview.FlowServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import timber.log.Timber;

public class AssetHelper {

    /**
     * Extends IProgressView, so the same listener also receives progress from the unzip calls it
     * is passed to.
     */
    public interface IAssetUnpackListener extends IProgressView {
        void assetsUnpacked();
        void serverAlreadyInstalled();
    }

    private static String TAG = "AssetHelper";

    /**
     * Copies one asset to toPath, creating the file first; returns true once the data is written
     * and flushed, false on any exception.
     */
    private static boolean copyAsset(AssetManager assetManager, String fromAssetPath, String toPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(fromAssetPath);
            new File(toPath).createNewFile();
            out = new FileOutputStream(toPath);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
            return true;
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The single-argument File setters apply to the owner only; their boolean results are ignored.
     */
    private static void setPermissions(String path){
        File f = new File(path);
        f.setExecutable(true);
        f.setReadable(true);
        f.setWritable(true);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes read so a short
     * last chunk is handled; neither stream is closed here.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

    /**
     * zipFilename is both the asset name (with zipExtension appended) and the name of the folder
     * expected under serverPath after a prior install.
     */
    public static void InstallServerFromAssetAsync(Context context, String zipFilename, String zipExtension, String serverPath, IAssetUnpackListener unpackListener) {
        // need to check if server needs to be rebuilt first

        if (DatastoreManager.isServerInstalled(context, true)) {
            Timber.i( "ServerInstalled already true");
            // Make sure that the server folder actually exists
            File folder = new File(serverPath + "/" + zipFilename);
            // The flag says installed but the folder is gone, so the flag is cleared and the check
            // below performs a full install.
            if (folder.isDirectory() == false) {
                DatastoreManager.setServerInstalled(context,false);
            } else {
                // The version file is read right after this call, so the code relies on the temp
                // unpack having finished by then.
                UnzipUtil.unzipConfigFromAssets(context, zipFilename + zipExtension, serverPath + "/temp", unpackListener);

                // Let's check to see what version is in the new install and then get and check the
                // existing install version and if the new version is greater than the old version
                // then we do the reinstall.
                try {
                    File newFile = new File(serverPath + "/temp/aVersionInfo.json");
                    // Both default to 0 when a file or its "version" key is missing. For example,
                    // new 3 with no installed file gives 3 > 0 and a reinstall; new 2 with old 2
                    // keeps the existing install.
                    Integer newVersion = 0;
                    Integer oldVersion = 0;
                    // If the temp folder has no version file, nothing is compared, the flag stays
                    // true and the install below is skipped.
                    if (newFile.exists()) {
                        JsonElement newElement;
                        try (FileReader newReader = new FileReader(newFile)) {
                            newElement = new JsonParser().parse(newReader);
                        }
                        if (newElement.getAsJsonObject().has("version")) {
                            newVersion = newElement.getAsJsonObject().get("version").getAsInt();
                        }

                        File oldFile = new File(serverPath + "/node-server/aVersionInfo.json");
                        if (oldFile.exists()) {
                            JsonElement oldElement;
                            try (FileReader oldReader = new FileReader(oldFile)) {
                                oldElement = new JsonParser().parse(oldReader);
                            }
                            if (oldElement.getAsJsonObject().has("version")) {
                                oldVersion = oldElement.getAsJsonObject().get("version").getAsInt();
                            }
                        }

                        // Only the temp version file is removed before deciding; the rest of the
                        // temp folder stays.
                        newFile.delete();
                        if (newVersion <= oldVersion) {
                            if (unpackListener!=null) {
                                unpackListener.serverAlreadyInstalled();
                            }
                            return;
                        } else {
                            DatastoreManager.setServerInstalled(context,false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        }

        // The flag is read again because the branches above may have cleared it.
        if (DatastoreManager.isServerInstalled(context, false) == false) {
            Timber.i("Installing server to: %s", serverPath);
            // Running server processes are stopped before their files are overwritten by the
            // unzip.
            FlowServer.forceStop(context);
            FlowServer.forceStopByPids();
            // The unzip runs on a new thread so this method returns at once; the listener
            // callbacks come from that thread, not the caller's.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    Timber.d("asset server unzip thread started");
                    if (UnzipUtil.unzipFromAssets(context, zipFilename + zipExtension, serverPath + "/", unpackListener)) {
                        Timber.i("asset server unzip to: " + serverPath + " was successful");
                        DatastoreManager.setServerInstalled(context, true);
                        if (unpackListener != null) {
                            unpackListener.assetsUnpacked();
                        }
                    } else {
                        // On failure the installed flag stays false and the listener is not told.
                        Timber.d("asset server unzip to: " + serverPath + " failed");
                    }
                }
            };
            thread.start();
        }
    }
}
