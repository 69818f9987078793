/*
 * Each handler first applies the same permission check to a dashboard class item, then shows a
 * confirmation dialog. The dialog's positive button hands the board to the listener injected
 * through the constructor. In FLOW_SERVER mode every board passes the check. Otherwise the board
 * must be local and the app type must be FLOW_CLIENT, or a toast is shown and no dialog opens.
 * This class only gathers input and confirmation, and the listener carries out the actual rename
 * or delete.
 */
package com.quadator.einsview.widget

import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.text.InputType
import android.widget.EditText
import android.widget.Toast
import com.android.graphics.FlowBoard
import com.android.graphics.GlobalSharedData
import com.quadator.einsview.DashboardAdapter
import com.quadator.einsview.EinsClassApp
import com.quadator.einsview.R

class FlowManipulationHandler:IFlowManipulationHandler
{
    override fun handleRenameClassItem(activity:AppCompatActivity,classItem: DashboardAdapter.ClassViewHolder)
    {
        // For example, FLOW_CLIENT with a local board passes both inner checks, while FLOW_CLIENT
        // with a non-local board stops at the first toast.
        if (GlobalSharedData.getInstance().currentAppType != "FLOW_SERVER")
        {
            // The !! throws if the view holder has no board, and this is reached in every mode
            // except FLOW_SERVER.
            if (!classItem.classBoard!!.isLocal) {
                Toast.makeText(EinsClassApp.getAppContext(),"You are not authorized for this action.",Toast.LENGTH_LONG).show()
                return
            }
            if (GlobalSharedData.getInstance().currentAppType != "FLOW_CLIENT") {
                Toast.makeText(EinsClassApp.getAppContext(),"You are not authorized for this action.",Toast.LENGTH_LONG).show()
                return
            }
        }
        val m_builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        m_builder.setTitle("Rename the class '"+classItem.classBoard!!.name+"'")

        val editText = EditText(EinsClassApp.getAppContext())
        editText.setInputType(InputType.TYPE_CLASS_TEXT)
        m_builder.setView(editText)

        m_builder.setPositiveButton(
            "OK"
        ) { dialog, which -> flowManipulationListener.renameBoard(classItem.classBoard!!,editText.text.toString()) }
        m_builder.setNegativeButton(
            "Cancel"
        ) { dialog, which -> dialog.cancel() }

        m_builder.show()
    }



    override fun handleDeleteClassItem(activity:AppCompatActivity,classItem: DashboardAdapter.ClassViewHolder)
    {
        if (GlobalSharedData.getInstance().currentAppType != "FLOW_SERVER")
        {
            if(!classItem.classBoard!!.isLocal)
            {
                Toast.makeText(EinsClassApp.getAppContext(),"You are not authorized for this action.",Toast.LENGTH_LONG).show()
                return
            }
            if(GlobalSharedData.getInstance().currentAppType != "FLOW_CLIENT")
            {
                Toast.makeText(EinsClassApp.getAppContext(),"You are not authorized for this action.",Toast.LENGTH_LONG).show()
                return
            }
        }
        val m_builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        // The title is the resource string followed by the board name, then a closing quote and
        // question mark.
        m_builder.setMessage(EinsClassApp.getAppContext().resources.getString(R.string.loose_content_class)).setTitle(EinsClassApp.getAppContext().resources.getString(R.string.really_delete_class)+classItem.classBoard?.name+"'?")

        m_builder.setPositiveButton(
            "Yes"
        ) { dialog, which -> flowManipulationListener.deletedBoard(classItem.classBoard!!) }
        m_builder.setNegativeButton(
            "Cancel"
        ) { dialog, which -> dialog.cancel() }
        // Create the AlertDialog
        val dialog: AlertDialog = m_builder.create()
        dialog.show()
    }
    // Implemented by the owner of the boards, which performs the rename or deletion after the user
    // confirms.
    interface FlowManipulationListener {

        fun renameBoard(flowBoard: FlowBoard,newName:String)

        fun deletedBoard(flowBoard: FlowBoard)
    }

    // This is set only by the constructor and is used by both dialog callbacks.
    private val flowManipulationListener: FlowManipulationListener

    constructor(flowManipulationListener: FlowManipulationListener)
    {
        this.flowManipulationListener = flowManipulationListener
    }
}
