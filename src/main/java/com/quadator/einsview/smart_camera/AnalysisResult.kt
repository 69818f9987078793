/*
 * Aggregates the parts of one analysis result, each nullable and defaulting to null so that absent
 * sections stay null.
 */
package com.quadator.einsview.smart_camera

import java.util.UUID

data class AnalysisResult(
        var requestId: UUID? = null,
        var metadata: Metadata? = null,
        var imageType: ImageType? = null,
        var color: Color? = null,
        var adult: Adult? = null,
        var description: Description? = null,
        var categories: MutableList<Category?>? = null,
        var faces: MutableList<Face?>? = null,
        var tags: MutableList<Tag?>? = null
)
