/*
 * Contract for handling rename and delete requests on a dashboard class item, using the given
 * activity to host any dialog.
 */
package com.quadator.einsview.widget

import android.support.v7.app.AppCompatActivity
import com.quadator.einsview.DashboardAdapter

interface IFlowManipulationHandler {

    fun handleRenameClassItem(activity:AppCompatActivity,classItem:DashboardAdapter.ClassViewHolder);

    fun handleDeleteClassItem(activity:AppCompatActivity,classItem:DashboardAdapter.ClassViewHolder);
}
