package com.quadator.einsview

import android.util.Log

import com.android.graphics.FlowBoard

import java.io.IOException
import java.net.URL

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

/**
 * Checks a class link; network failure or a message other than "exists" falls back to joining by
 * key.
 */
class ParseLinkCallback(val activity: DashBoardActivity, private val url: String): Callback {
    override fun onFailure(call: Call, e: IOException) {
        e.printStackTrace()
        activity.joinClassWithKey(url)
    }

    override fun onResponse(call: Call, response: Response) {
        Log.e("DBA", "response code " + response.code() + " body " + response.body())
        var myResponse = ""
        val body: ResponseBody? = response.body()
        // A non-200 code or missing body does nothing, not even the key fallback.
        if (response.code() == 200 && body != null) {
            myResponse = body.string()

            Log.e(DashBoardActivity.TAG, "onNext: flowboards $response")
            // A body that is not JSON, or has no message, counts as a class that does not exist.
            val jsonObject = try { JSONObject(myResponse) } catch (e: JSONException) { JSONObject() }
            val message = jsonObject.optString("message")
            if (message.toLowerCase() == "exists") {

                //Make Flow Board

                val flowURL = URL(url)
                // Class name is the last path segment, e.g. path /c/abc gives abc.
                val className = flowURL.path.substring(flowURL.path.lastIndexOf("/") + 1)

                val board = FlowBoard(className, jsonObject.getString("name"), flowURL.host, "8082", false)
                // Splitting on "=" expects a single pair: key=XYZ gives [key, XYZ], so index 1 is
                // the class key. A link without one is only logged.
                val queries: List<String>? = flowURL.query?.split("=".toRegex())?.dropLastWhile { it.isEmpty() }
                if (queries == null || queries.size < 2) {
                    Log.e("DashBoardActivity", "class url has no class key: $url")
                    return
                }
                board.classKey = queries.toTypedArray()[1]
                activity.setBoardToJoin(board)
                if ("FLOW_CLIENT" == "FLOW_CLIENT") activity.runOnUiThread(AddBoardTask(this, board))
                activity.openHomeMainActivity(board)
            } else {
                Log.e("DashBoardActivity", "url does not exist on LAN. Show error.")
                activity.joinClassWithKey(url)
            }
        }
    }
}
