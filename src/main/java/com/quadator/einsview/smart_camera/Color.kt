/*
 * Holds colour results as unparsed strings plus a flag; strings and the list default to null.
 */
package com.quadator.einsview.smart_camera

data class Color(
        var accentColor: String? = null,
        var dominantColorForeground: String? = null,
        var dominantColorBackground: String? = null,
        var dominantColors: MutableList<String>? = null,
        var isBWImg: Boolean = false
)
