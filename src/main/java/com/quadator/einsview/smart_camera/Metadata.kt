/*
 * Mutable width and height, both defaulting to zero, plus a nullable format string.
 */
package com.quadator.einsview.smart_camera

data class Metadata (
    var width: Int = 0,
    var height: Int = 0,
    var format: String? = null)
