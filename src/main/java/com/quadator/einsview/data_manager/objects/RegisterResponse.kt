/*
 * Holds status and msg strings read from JSON; Expose only matters if Gson excludes unexposed
 * fields.
 */
package com.quadator.einsview.data_manager.objects

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RegisterResponse(
        @Expose
        @SerializedName("status")
        var status: String,
        @Expose
        @SerializedName("msg")
        var msg: String
)
