/*
 * Mutable pair of integer codes for clip-art type and line-drawing type, both defaulting to zero.
 */
package com.quadator.einsview.smart_camera

data class ImageType (
    var clipArtType: Int = 0,
    var lineDrawingType: Int = 0)
