package com.quadator.einsview

import android.content.DialogInterface

// Click listener to dismiss alert
object AlertDismissClickListener: DialogInterface.OnClickListener {
    /**
     * Shared stateless instance; the pressed button index is ignored.
     */
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }

}
