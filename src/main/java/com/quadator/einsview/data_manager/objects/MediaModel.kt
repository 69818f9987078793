/*
 * Holds a media item's url, width, height and nullable thumbUrl as Gson maps them from JSON keys.
 */
package com.quadator.einsview.data_manager.objects

import com.google.gson.annotations.SerializedName

data class MediaModel(

        @SerializedName("url")
        var url: String,
        @SerializedName("width")
        var width: Int,
        @SerializedName("height")
        var height: Int,
        @SerializedName("thumbUrl")
        var thumbUrl: String?
){

}
