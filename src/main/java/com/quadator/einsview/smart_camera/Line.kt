/*
 * One line of text as an optional word list, with its bounding box kept as a string and a vertical
 * flag.
 */
package com.quadator.einsview.smart_camera

data class Line (
    var isVertical: Boolean = false,
    var words: List<Word>? = null,
    var boundingBox: String? = null
)
