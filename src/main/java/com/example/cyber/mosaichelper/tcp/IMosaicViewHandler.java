/*
 * Receives display numbers that TCPHelper's listener gets from peers.
 */
package com.example.cyber.mosaichelper.tcp;

public interface IMosaicViewHandler {
    public void displayNumber(String number);
}
