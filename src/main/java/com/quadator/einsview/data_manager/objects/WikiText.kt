/*
 * Wraps one string that Gson reads from the JSON key text.
 */
package com.quadator.einsview.data_manager.objects

import com.google.gson.annotations.SerializedName

data class WikiText(
        @SerializedName("text")
        var wikiText: String
)
