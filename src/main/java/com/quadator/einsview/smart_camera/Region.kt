/*
 * Groups a list of lines under one bounding box kept as a string; OCR.regions holds these.
 */
package com.quadator.einsview.smart_camera

data class Region (
    var boundingBox: String? = null,
    var lines: List<Line>? = null)
