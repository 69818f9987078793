/*
 * Gson-mapped thumbnail record whose source and url default to null; height and width default to
 * 200 when Kotlin code omits them.
 */
package com.quadator.einsview.data_manager.objects

import com.google.gson.annotations.SerializedName

data class CloudImageThumbnail(
    @SerializedName("thumbnailSrc")
    var thumbnailSource: String? = null,
    @SerializedName("thumbnailUrl")
    var thumbnailUrl: String? = null,
    @SerializedName("height")
    var thumbnailHeight: Int? = 200,
    @SerializedName("width")
    var thumbnailWidth: Int? = 200
)
