/*
 * Extends NameScorePair with an untyped, nullable detail value.
 */
package com.quadator.einsview.smart_camera

data class Category(
        var detail: Any? = null
) : NameScorePair()
