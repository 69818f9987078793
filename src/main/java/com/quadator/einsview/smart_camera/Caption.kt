/*
 * Pairs optional caption text with a confidence that defaults to zero.
 */
package com.quadator.einsview.smart_camera

data class Caption(
        var confidence: Double = 0.0,
        var text: String? = null
)
