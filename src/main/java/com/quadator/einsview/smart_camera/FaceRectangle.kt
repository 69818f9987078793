/*
 * Mutable integer box given by width, height, left and top, each defaulting to zero.
 */
package com.quadator.einsview.smart_camera

data class FaceRectangle (
    var width: Int = 0,
    var height: Int = 0,
    var left: Int = 0,
    var top: Int = 0)
