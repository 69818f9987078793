/*
 * Receives a request's result string together with the request code the caller chose.
 */
package com.quadator.einsview.utils;

public interface INetworkCallback {
    void onNetworkResponse(int requestCode, String response);
}
