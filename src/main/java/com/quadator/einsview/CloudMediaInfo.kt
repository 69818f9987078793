/*
 * Holds one cloud media item. Gson fills the first five properties from the JSON keys given in
 * their annotations. The media type, selection flag and drag point are local fields with defaults.
 */
package com.quadator.einsview

import android.graphics.Point
import com.quadator.einsview.data_manager.objects.CloudImageThumbnail
import com.google.gson.annotations.SerializedName

data class CloudMediaInfo(
    @SerializedName("title")
    var Title: String? = "",
    @SerializedName("contentUrl")
    var Url: String? = "",
    @SerializedName("width")
    var Width: String? = "0",
    @SerializedName("height")
    var Height: String? = "0",
    @SerializedName("thumbnail")
    var thumbnail: CloudImageThumbnail? = CloudImageThumbnail(),
    var mediaType:String? = "IMAGE",
    var bSelected :Boolean = false,
    var dragLocation:Point? = null

) {
    fun IsSelected():Boolean
    {
        return bSelected
    }
    fun setSelected(bsel:Boolean) {
        bSelected = bsel
    }
}
