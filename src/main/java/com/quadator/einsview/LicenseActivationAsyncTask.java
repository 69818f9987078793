/*
 * Sends a JSON payload by HTTP POST on a background thread and turns the server's reply into a
 * LicenseActivationResult for a listener. The task is run with the URL as the first argument and
 * the payload as the second; doInBackground passes them to makePostRequest, and the reply text
 * comes back to onPostExecute on the UI thread. There, a missing or empty reply, or one that fails
 * to parse, becomes a "Fail" result, while a reply carrying both status and msg is copied through.
 * The listener must be set before the task finishes, because onPostExecute reads it only at that
 * point.
 */
package com.quadator.einsview;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * A commonly used asynctask to manage server data request.
 * The user is responsible to create an interface
 */

public class LicenseActivationAsyncTask extends AsyncTask<String, Void, String> {
    private Context mContext;

    public LicenseActivationAsyncTask(Context pContext) {
        this.mContext = pContext;
    }

    /**
     * Writes the payload as UTF-8, then reads the response body line by line and joins the lines
     * with no separators, so a multi-line body comes back as one string. Failures while opening or
     * reading the response are printed and whatever was read so far is returned; an HTTP error
     * status makes getInputStream throw, so the result is then an empty string. Failures before
     * that point, such as connecting or writing, propagate as IOException.
     */
    public static String makePostRequest(String stringUrl, String payload, Context mContext) throws IOException {
        URL url = new URL(stringUrl);
        HttpURLConnection uc = (HttpURLConnection) url.openConnection();
        String line;
        StringBuffer jsonString = new StringBuffer();
        uc.setRequestProperty("Content-Type",
                "application/json; charset=UTF-8");
        uc.setRequestMethod("POST");
        uc.setDoInput(true);
        uc.setDoOutput(true);
        uc.connect();
        OutputStreamWriter writer = new OutputStreamWriter(uc.getOutputStream(), "UTF-8");
        writer.write(payload);
        writer.close();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(uc.getInputStream()));
            while ((line = br.readLine()) != null) {
                jsonString.append(line);
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        uc.disconnect();
        return jsonString.toString();
    }

    @Override
    protected final void onPreExecute() {
    }

    @Override
    protected final String doInBackground(String... params) {
        // With fewer than two arguments no request is made, and onPostExecute reports the null
        // result as "No response received".
        if (params.length < 2) {
            Timber.d("License activation args insufficient");
            return null;
        }
        Timber.i("License url:%s", params[0]);
        Timber.i("License payload:%s", params[1]);
        try {
            return makePostRequest(params[0], params[1], mContext);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException; onPostExecute turns this empty string into the same
        // "No response received" failure.
        return "";
    }

    @Override
    protected final void onPostExecute(String json) {
        Timber.d("json result:%s", json);
        LicenseActivationResult result = new LicenseActivationResult("", "");
        try {
            if (json == null || json.isEmpty()) {
                result.setStatus("Fail");
                result.setMessage("No response received");
            } else {
                JSONObject obj = new JSONObject(json);
                // A reply lacking either key leaves the result with the empty status and message
                // it was created with, and that result is still delivered.
                if (obj.has("status") && obj.has("msg")) {
                    result.setStatus(obj.getString("status"));
                    result.setMessage(obj.getString("msg"));
                }
            }
            if (mListener != null) {
                mListener.onPostExecuteDone(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Timber.d(e);
            // JSON parse errors land here, and the listener, if set, gets a "Fail" result instead.
            if (mListener != null) {
                result.setStatus("Fail");
                result.setMessage("error in parsing result");
                mListener.onPostExecuteDone(result);
            }
        }
    }

    public final void setListener(LicenseActivationAsyncTaskListener pListener) {
        this.mListener = pListener;
    }

    private LicenseActivationAsyncTaskListener mListener = null;

    public interface LicenseActivationAsyncTaskListener {
        void onPostExecuteDone(LicenseActivationResult result);
    }
}
