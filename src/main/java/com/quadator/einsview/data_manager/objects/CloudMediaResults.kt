/*
 * Holds a count and a nullable CloudMediaInfo list, which Gson reads from the result key.
 */
package com.quadator.einsview.data_manager.objects

import com.quadator.einsview.CloudMediaInfo
import com.google.gson.annotations.SerializedName

data class CloudMediaResults(
        @SerializedName("count")
        var count: Int,
        @SerializedName("result")
        var results: ArrayList<CloudMediaInfo>?
){
}
