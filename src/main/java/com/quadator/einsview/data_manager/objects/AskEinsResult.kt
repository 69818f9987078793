/*
 * Gson maps a JSON item's item_text, item_images, item_videos, item_name and item_id keys onto
 * these mutable, nullable fields of lists, name and code.
 */
package com.quadator.einsview.data_manager.objects

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class AskEinsResult(
    @SerializedName("item_text")
    var itemText: ArrayList<WikiText>?,
    @SerializedName("item_images")
    var itemImages: ArrayList<MediaModel>?,
    @SerializedName("item_videos")
    var itemVideos: ArrayList<MediaModel>?,
    @SerializedName("item_name")
    var itemName: String?,
    @SerializedName("item_id")
    var itemCode: String?
) {
    /**
     * No-arg form: all three lists null, name and code empty strings.
     */
    constructor() : this(null, null, null, "", "")
}
