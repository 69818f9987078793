/*
 * Forwards drawing-tool events to connected devices: each callback turns its four arguments into
 * one event_sync JSON string with JSONHelper.getEventBroadCastJson and passes it to
 * broadCastToConnected on the MosaicCommunicationHelper instance. All six tool callbacks have
 * identical bodies, so which tool was used travels only in eventType and selectedTool, not in
 * which method was called. One instance is shared through getInstance, and the class keeps no
 * other state.
 */
package com.example.cyber.mosaichelper.eventsynchandler;

import com.example.cyber.mosaichelper.jsonhelper.JSONHelper;
import com.example.cyber.mosaichelper.tcp.MosaicCommunicationHelper;

public class EventBroadCastHandler implements IEventSyncHandler
{
    /**
     * Typed as the interface and created by the first getInstance call; nothing in this class
     * resets it, so later calls return the same object.
     */
    private static IEventSyncHandler mEventSyncHandler;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private EventBroadCastHandler()
    {

    }

    /**
     * synchronized makes the null check and the creation one step, so two threads calling at once
     * cannot create two instances.
     */
    public static synchronized IEventSyncHandler getInstance()
    {
        if(mEventSyncHandler == null)
        {
            mEventSyncHandler = new EventBroadCastHandler();
        }
        return mEventSyncHandler;
    }

    @Override
    public void onPenClicked(int eventType,
                             String selectedTool,
                             String toolProperty,
                             String selectedColor)
    {
        // The JSON is built on the caller's thread before the broadcast; for eventType 1 with tool
        // "pen" the message carries data event_sync, eventType 1, selectedTool pen and the given
        // property and color.
        MosaicCommunicationHelper.getInstance().broadCastToConnected(JSONHelper.getEventBroadCastJson(eventType,
                                                                                                      selectedTool,
                                                                                                      toolProperty,
                                                                                                      selectedColor));
    }

    @Override
    public void onSelectClicked(int eventType,
                                String selectedTool,
                                String toolProperty,
                                String selectedColor)
    {
        // Same message shape as onPenClicked; receivers must read eventType and selectedTool, not
        // the callback name, to tell events apart.
        MosaicCommunicationHelper.getInstance().broadCastToConnected(JSONHelper.getEventBroadCastJson(eventType,
                                                                                                      selectedTool,
                                                                                                      toolProperty,
                                                                                                      selectedColor));
    }

    @Override
    public void onEraserClicked(int eventType,
                                String selectedTool,
                                String toolProperty,
                                String selectedColor)
    {
        // Identical body; the eraser is identified only by the arguments the caller passes.
        MosaicCommunicationHelper.getInstance().broadCastToConnected(JSONHelper.getEventBroadCastJson(eventType,
                                                                                                      selectedTool,
                                                                                                      toolProperty,
                                                                                                      selectedColor));
    }

    @Override
    public void onTextClicked(int eventType,
                              String selectedTool,
                              String toolProperty,
                              String selectedColor)
    {
        // Identical body; text events differ only in the arguments.
        MosaicCommunicationHelper.getInstance().broadCastToConnected(JSONHelper.getEventBroadCastJson(eventType,
                                                                                                      selectedTool,
                                                                                                      toolProperty,
                                                                                                      selectedColor));
    }

    @Override
    public void onShapeClicked(int eventType,
                               String selectedTool,
                               String toolProperty,
                               String selectedColor)
    {
        // Identical body; the shape kind, if any, has to travel in selectedTool or toolProperty.
        MosaicCommunicationHelper.getInstance().broadCastToConnected(JSONHelper.getEventBroadCastJson(eventType,
                                                                                                      selectedTool,
                                                                                                      toolProperty,
                                                                                                      selectedColor));
    }

    @Override
    public void clearAllClicked(int eventType,
                                String selectedTool,
                                String toolProperty,
                                String selectedColor)
    {
        // Clearing goes out as the same event_sync message, told apart from a tool change only by
        // the eventType the caller passes.
        MosaicCommunicationHelper.getInstance().broadCastToConnected(JSONHelper.getEventBroadCastJson(eventType,
                                                                                                      selectedTool,
                                                                                                      toolProperty,
                                                                                                      selectedColor));
    }

    @Override
    public void onEventRecive(String message)
    {

    }
}
