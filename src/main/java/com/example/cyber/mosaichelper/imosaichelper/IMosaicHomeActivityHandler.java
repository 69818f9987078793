/*
 * Lets other code ask the home screen to close itself.
 */
package com.example.cyber.mosaichelper.imosaichelper;

public interface IMosaicHomeActivityHandler
{
    void finishActivity();
}
