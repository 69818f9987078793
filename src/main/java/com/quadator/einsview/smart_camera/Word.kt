/*
 * Data holder for one text fragment and its bounding box, both optional strings.
 */
package com.quadator.einsview.smart_camera

data class Word(var boundingBox: String ?=  null,
                var text: String ?= null)
