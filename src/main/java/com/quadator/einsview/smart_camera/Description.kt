package com.quadator.einsview.smart_camera

/**
 * Groups candidate captions with plain string tags; both lists default to null.
 */
data class Description(
        var captions: MutableList<Caption>? = null,
        var tags: MutableList<String>? = null
)
