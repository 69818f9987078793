/*
 * Mutable url, title and einsCode holder; the no-arg constructor empties all three.
 */
package com.quadator.einsview.data_manager.objects

data class AskEinsLocalModel(
    var url: String,
    var title: String,
    var einsCode: String
) {
    constructor() : this("", "", "")
}
