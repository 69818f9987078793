/*
 * Declares a class with no members, so its instances carry no state or behavior.
 */
package com.android.graphics.zoomhelper

class CanvasDrawer
{

}
