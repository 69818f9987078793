package com.quadator.einsview.smart_camera

/**
 * A name the image analysis gave, with how sure it is of it (0 to 1).
 */
open class NameScorePair(
        var name: String? = null,
        var score: Double = 0.0
)
