/*
 * Three fixed gender values, including Unknown, that the nullable Face.gender field can hold.
 */
package com.quadator.einsview.smart_camera

enum class GenderEnum { Unknown, Male, Female }
