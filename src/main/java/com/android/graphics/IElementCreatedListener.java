/*
 * Callback invoked with a DrawElement once it has been created.
 */
package com.android.graphics;

public interface IElementCreatedListener {

    void onElementCreated(DrawElement element);
}
