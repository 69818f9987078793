/*
 * Top of a nested text result where regions hold lines and lines hold words, alongside angle,
 * orientation and language.
 */
package com.quadator.einsview.smart_camera

data class OCR (
    var isAngleDetected: Boolean = false,
    var textAngle: Float = 0f,

    var orientation: String? = null,
    var language: String? = null,

    var regions: List<Region>? = null)
