/*
 * Callbacks for drawing-tool events: six tool callbacks take the same event type, tool, tool
 * property and color, and onEventRecive takes a raw incoming message string.
 */
package com.example.cyber.mosaichelper.eventsynchandler;

public interface IEventSyncHandler
{
    void onPenClicked(int eventType, String selectedTool, String toolProperty, String selectedColor);
    void onSelectClicked(int eventType, String selectedTool, String toolProperty, String selectedColor);
    void onEraserClicked(int eventType, String selectedTool, String toolProperty, String selectedColor);
    void onTextClicked(int eventType, String selectedTool, String toolProperty, String selectedColor);
    void onShapeClicked(int eventType, String selectedTool, String toolProperty, String selectedColor);
    void clearAllClicked(int eventType, String selectedTool, String toolProperty, String selectedColor);

    void onEventRecive(String message);
}
