/*
 * Mutable value type holding an age, a nullable gender with its score, and a nullable rectangle.
 */
package com.quadator.einsview.smart_camera

data class Face (
    var age: Int = 0,
    var gender: GenderEnum? = null,
    var genderScore: Float = 0f,
    var faceRectangle: FaceRectangle? = null
)
