/*
 * Holds a thumbUrl, title, einsCode and a mutable isSelected flag.
 */
package com.quadator.einsview.data_manager.objects

data class SavedContent(
    var thumbUrl: String,
    var title: String,
    var einsCode: String,
    var isSelected: Boolean
){}
