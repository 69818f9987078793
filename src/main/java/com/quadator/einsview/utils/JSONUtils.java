/*
 * Builds request JSON strings and parses response JSON for location lookups, device registration
 * and polls. parseCountryInfoResponse and parseStateList each return one entry's _id, and the
 * state and district request builders take an id. Districts keep their cities as raw JSON text for
 * getCityList to read later. Parsers catch JSON errors and return an empty list, an empty string
 * or null instead of throwing, so callers must check for those results.
 */
package com.quadator.einsview.utils;

import android.content.Context;
import android.util.Log;

import com.quadator.einsview.helpers.DatastoreManager;
import com.quadator.einsview.models.DistrictModel;
import com.quadator.einsview.models.PinCodeModel;
import com.quadator.einsview.models.PollDataModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
    /**
     * Returns one model per PostOffice entry when Status contains Success; any other status, a
     * missing array or unparseable text gives an empty list, never null.
     */
    public static ArrayList<PinCodeModel> getPINCodeEntry(String pinCodeJson) {
        ArrayList<PinCodeModel> pinCodeModels = new ArrayList<>();

        //parse JSON
        try {
            JSONObject jsonObject = new JSONObject(pinCodeJson);

            String status = jsonObject.optString("Status", "Error");

            if (status.contains("Success")){
                JSONArray postOfficeArray = jsonObject.optJSONArray("PostOffice");

                for (int i = 0; postOfficeArray != null && i < postOfficeArray.length(); i++) {
                    PinCodeModel model = new PinCodeModel();

                    JSONObject object = postOfficeArray.optJSONObject(i);

                    //set data
                    model.setCountry(object.optString("Country",""));
                    model.setState(object.optString("State", ""));
                    model.setZone(object.optString("Region", ""));
                    model.setDistrict(object.optString("District", ""));
                    model.setCity(object.optString("Name", ""));

                    //add details
                    pinCodeModels.add(model);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return pinCodeModels;

    }

    /**
     * Arguments and JSON keys do not line up by name: deviceName goes under sname and schoolName
     * under dname. org.json drops a key whose value is null, so null arguments are simply absent
     * from the output.
     */
    public static String getDeviceResistrationJSON(String devId, String devType, String deviceName, String schoolName, String contactName,
                                                   String contactEmail, String contactPhone, String addAddr, String country, String state, String district, String city) {
        JSONObject obj = new JSONObject();

        try {
            obj.put("key", devId);
            obj.put("did", devType);
            obj.put("sname", deviceName);
            obj.put("dname", schoolName);
            obj.put("cname", contactName);
            obj.put("cem", contactEmail);
            obj.put("cno", contactPhone);

            obj.put("addAddr", addAddr);
            obj.put("country", country);
            obj.put("state", state);
            obj.put("district", district);
            obj.put("city", city);

        } catch (Exception e) {

        }

        return obj.toString();
    }

    /**
     * Returns the status value, fail when the key is missing, and an empty string when the
     * response is null or not valid JSON.
     */
    public static String parseDeviceRegistrationResponse(String response) {
        String status = "";

        if (response != null) {
            try {
                JSONObject obj = new JSONObject(response);
                status = obj.optString("status", "fail");
                return status;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return status;
    }

    /**
     * Builds {"type":"country"}; null is returned only if put fails.
     */
    public static String getCountryListJSON() {
        String json = null;


        JSONObject obj;
        try {
            obj = new JSONObject();
            obj.put("type", "country");
            json = obj.toString();
        } catch (JSONException e) {
        }

        return json;
    }

    /**
     * Returns the _id of the first result entry named india, ignoring case. It returns null when
     * the status lacks ok, no entry matches or the text is not JSON; a missing result array throws
     * a NullPointerException in the loop, which the general catch also turns into null.
     */
    public static String parseCountryInfoResponse(String response) {
        String result = null;
        //get country id
        try {
            JSONObject object = new JSONObject(response);

            String status = object.optString("status", "fail");

            if (status.contains("ok")) {
                JSONArray jsonArray = object.optJSONArray("result");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject.optString("name", "").equalsIgnoreCase("india")) {
                        result = jsonObject.optString("_id", "");
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Holds type state plus the given id, for example {"type":"state","id":"42"}.
     */
    public static String getStateListJSONFromCountryId(String countryId) {
        String json = null;


        JSONObject obj;
        try {
            obj = new JSONObject();
            obj.put("type", "state");
            obj.put("id", countryId);
            json = obj.toString();
        } catch (JSONException e) {
        }

        return json;
    }

    public static String parseStateList(String response) {
        String result = null;
        //get state id
        try {
            JSONObject object = new JSONObject(response);

            String status = object.optString("status", "fail");

            if (status.contains("ok")) {
                JSONArray jsonArray = object.optJSONArray("result");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    // Same lookup for Gujarat. Like the country parser, other exceptions are
                    // caught here too.
                    if (jsonObject.optString("name", "").equalsIgnoreCase("gujarat")) {
                        result = jsonObject.optString("_id", "");
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Same form as the state request, with type district and a state id.
     */
    public static String getDistrictListJSON(String stateId) {
        String json = null;


        JSONObject obj;
        try {
            obj = new JSONObject();
            obj.put("type", "district");
            obj.put("id", stateId);
            json = obj.toString();
        } catch (JSONException e) {
        }

        return json;
    }

    /**
     * Each result entry becomes a district holding its name and its cities array as JSON text;
     * entries without cities get [], so getCityList can always parse the field. Bad JSON or a
     * status without ok gives an empty list.
     */
    public static ArrayList<DistrictModel> parseDistrictResponse(String response) {
        Log.e("sns", "parse city list");
        ArrayList<DistrictModel> petList = new ArrayList<>();

        try {
            JSONObject object = new JSONObject(response);

            String status = object.optString("status", "fail");

            if (status.contains("ok")) {
                JSONArray jsonArray = object.optJSONArray("result");

                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    DistrictModel object_item = new DistrictModel();

                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    String name = jsonObject.optString("name", "");
                    JSONArray jsonArrayCites = jsonObject.optJSONArray("cities");
                    object_item.name = name;
                    object_item.cityJsonArray = jsonArrayCites != null ? jsonArrayCites.toString() : "[]";
                    petList.add(object_item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("sns", "parse city list done");
        return petList;
    }

    /**
     * Reads a JSON array of city names; on a parse error the loop stops and the names read so far
     * are returned.
     */
    public static ArrayList<String> getCityList(String jsonCityArray) {
        ArrayList<String> cityList = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(jsonCityArray);
            for (int i = 0; i < jsonArray.length(); i++) {
                cityList.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cityList;
    }

    /**
     * Fills a poll model from the creation message: duration defaults to the text 10, question and
     * id to empty, and options become the answer list in order. As a side effect the poll id is
     * saved through DatastoreManager, empty when absent. If parsing fails first, including on a
     * bad option, nothing is saved and the partly filled model is still returned.
     */
    public static PollDataModel getPollCreationData(String response, Context context) {

        PollDataModel model = new PollDataModel();

        try {
            JSONObject object = new JSONObject(response);

            model.mDuration = object.optString("duration", "10");
            model.mQuestion = object.optString("title", "");
            model.mPollId = object.optString("pollId", "");
            model.mAnswerList = new ArrayList<>();

            JSONArray jsonArray = object.optJSONArray("options");
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                model.mAnswerList.add(jsonArray.getString(i));
            }

            DatastoreManager.setPollId(context, object.optString("pollId", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return model;
    }

    /**
     * Returns the response field, an empty string when it is absent, or null when the text is not
     * JSON.
     */
    public static String getOptionFromUserMessage(String response) {
        String answer = null;
        try {
            JSONObject object = new JSONObject(response);

            answer = object.optString("response", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return answer;
    }
}
