/*
 * Dialog button listener that first dismisses the dialog and then cancels it.
 */
package com.quadator.einsview

import android.content.DialogInterface

object DismissAndCancelClickListener: DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
        di.cancel()
    }

}
