/*
 * Holds an activity reference; all three methods have empty bodies, so calling them has no effect.
 */
package com.quadator.einsview.HomeMain

import android.support.v7.app.AppCompatActivity
import com.quadator.einsview.models.User

class VideoCallHandler(var context  : AppCompatActivity) {

    fun setVideoConfInterface() {

    }

     fun onVideoConfClicked(etVideoConf : String){
    }

    fun onVideoCallButtonClicked(tempUser : User){

    }
}
