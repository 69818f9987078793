/*
 * Named tag with an optional hint and a double confidence that defaults to 0.0.
 */
package com.quadator.einsview.smart_camera

data class Tag (
    var confidence:  Double = 0.0,
    var hint: String? = null,
    var name: String? = null)
