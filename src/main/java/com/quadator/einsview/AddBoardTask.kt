/*
 * Adds one flow board to the activity's dashboard list when run, and skips it if the list is null.
 */
package com.quadator.einsview

import com.android.graphics.FlowBoard

class AddBoardTask(val owner: ParseLinkCallback, private val flowBoard: FlowBoard) : Runnable {
    override fun run() {
        val dashboardList = owner.activity.dashboardList
        dashboardList?.addBoard(flowBoard)
        }
}
