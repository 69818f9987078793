package com.quadator.einsview.data_manager.objects

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 *  Represents one Class for get class API
 */
 data class Class(@SerializedName(value = "_id")
                       @Expose var id: String,
                       @SerializedName(value = "dname")
                       @Expose var dname: String,
                       @SerializedName(value = "sname")
                       @Expose var schoolName: String,
                       @SerializedName(value = "ca")
                       @Expose var timeStamp: String,
                       @SerializedName(value = "did")
                       @Expose var udid : String)
