/*
 * Holds a cloud media search request whose fields Gson maps to the named JSON keys.
 */
package com.quadator.einsview.data_manager.objects

import com.google.gson.annotations.SerializedName

/**
 * Callers must pass searchTerm, appId and macAddress; the rest default.
 */
data class CloudMediaRequest(

        @SerializedName("app")
        var app: String = "com.quadator.einsview.companion",

        @SerializedName("appVersion")
        var appVersion: String = "1.0.0",

        @SerializedName("searchTerm")
        var searchTerm: String,

        @SerializedName("appID")
        var appId: String,

        @SerializedName("macAddress")
        var macAddress: String
)
