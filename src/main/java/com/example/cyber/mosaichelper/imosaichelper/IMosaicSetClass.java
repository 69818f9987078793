/*
 * Callbacks to open the home screen or join a class by id.
 */
package com.example.cyber.mosaichelper.imosaichelper;

public interface IMosaicSetClass
{
    public void launchHomeMainActivity();
    public void joinMosaicClass(String classId);

}
