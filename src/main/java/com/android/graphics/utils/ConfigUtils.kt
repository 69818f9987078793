/*
 * Stores and reads settings in a Java properties file at a fixed system path. One method writes a
 * single threshold entry, another reloads the whole file on each call and looks up one key, and a
 * third only checks that the file exists. The three methods share nothing but the path and can run
 * in any order.
 */
package com.android.graphics.utils

import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Properties

object ConfigUtils {
    private const val FILE_PATH ="/system/usr/share/DeviceConfig.txt"
    private const val TAG ="ConfigUtils"

    /**
     * file will be written to FILE_PATH
     */
    fun writeConfigurationsValues() : Boolean {
        try {
            FileOutputStream(FILE_PATH).use { out ->
                val prop = Properties()
                prop.setProperty("score_threshold","60")
                prop.store(out,null)
                Log.i(TAG,"Configuration stored  properties: $prop")
                // Returning inside use still closes the stream before the method exits.
                return true
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
            // Any failure to open or write the file, such as a read-only path, gives false.
            return false
        }
    }

    fun getConfigurationValue(key:String): String {
        var value = ""
        try {
            FileInputStream(FILE_PATH).use { `in` ->
                val properties = Properties()
                properties.load(`in`)
                // A missing key leaves the empty-string default. A missing file is caught below
                // and also gives an empty string.
                value = properties.getProperty(key) ?: value
            }
        } catch (io: IOException) {
            io.printStackTrace()
        }
        return value
    }

    fun configExists(): Boolean {
        Log.e(TAG," config file path $FILE_PATH")
        var file : File = File(FILE_PATH)
        return file.exists()
    }
}
