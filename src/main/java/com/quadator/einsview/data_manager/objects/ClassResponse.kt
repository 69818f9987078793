package com.quadator.einsview.data_manager.objects

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 *  Class representing get class API response.
 */
data class ClassResponse(@SerializedName(value = "status")
                         @Expose var status : String,
                         @SerializedName(value = "result")
                         @Expose var classList : ArrayList<Class>)
