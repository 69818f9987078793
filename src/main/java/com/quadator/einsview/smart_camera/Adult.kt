/*
 * Mutable holder of adult and racy flags with their float scores, all defaulting to false or zero.
 */
package com.quadator.einsview.smart_camera

data class Adult(
        var isAdultContent: Boolean = false,
        var isRacyContent: Boolean = false,
        var adultScore: Float = 0.0f,
        var racyScore: Float = 0.0f
)
