/*
 * Builds and parses the JSON strings sent between mosaic devices: a class join message with zoom
 * and shift values, a display-number message and a tool event message, plus reading a JSON array
 * of device IPs into a list. Each builder catches JSONException, prints it and still returns the
 * object's text as built so far.
 */
package com.example.cyber.mosaichelper.jsonhelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper
{

    /**
     * These strings fill the data field that names the message kind; they are public and not
     * final, so any code can change them.
     */
    public static String TYPE_CLASS_INFO = "class_join";
    public static String TYPE_MOSAIC_NUMBER = "mosaic_number";

    /**
     * Always sets isMosaic to true, so receivers get a flag that does not depend on the caller.
     */
    public static String getClassConnectDataForClients(int zoomX,
                                                       int zoomY,
                                                       int shiftX,
                                                       int shiftY,
                                                       String classId)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("zoomX",zoomX);
            jsonObject.put("zoomY",zoomY);
            jsonObject.put("shiftX",shiftX);
            jsonObject.put("shiftY",shiftY);
            jsonObject.put("classId", classId);
            jsonObject.put("data", TYPE_CLASS_INFO);
            jsonObject.put("isMosaic", true);

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static ArrayList<String> getDeviceList(JSONArray jsonArray)
    {
        ArrayList<String> deviceIp = new ArrayList<>();
        try
        {
            // A null array skips the loop and returns an empty list; if reading an element fails,
            // the list holds only the elements before it.
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++)
            {
                deviceIp.add(jsonArray.getString(i));
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return deviceIp;
    }

    public static String getMosaicDisplayNumber(int mosaicNumber)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("data",TYPE_MOSAIC_NUMBER);
            // getMosaicDisplayNumber(3) yields an object with data mosaic_number and display 3.
            jsonObject.put("display", mosaicNumber);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject.toString();

    }


    public static String getEventBroadCastJson(int eventType,
                                               String selectedTool,
                                               String toolProperty,
                                               String selectedColor)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            // A null tool, property or color removes that key under org.json's put rules, so
            // receivers may find it missing rather than null.
            jsonObject.put("data","event_sync");
            jsonObject.put("eventType",eventType);
            jsonObject.put("selectedTool",selectedTool);
            jsonObject.put("toolProperty",toolProperty);
            jsonObject.put("selectedColor",selectedColor);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject.toString();

    }


}
