/*
 * Runs one HTTP GET or POST off the main thread as an AsyncTask and hands the response text to a
 * callback along with the caller's request code. Callers get a new task from getInstance, then
 * call execute with a method string, a URL and, for POST, a JSON body. onPostExecute delivers the
 * result on the main thread.
 */
package com.quadator.einsview.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class NetworkUtils extends AsyncTask<String, Void, String> {


    private INetworkCallback mCallback;
    private int mRequestCode;
    private NetworkUtils mNetworkUtils = null;

    private NetworkUtils() {

    }

    /**
     * Returns a fresh instance on every call, since an AsyncTask can be executed only once.
     */
    public static synchronized NetworkUtils getInstance(int requestCode, INetworkCallback callback) {
        NetworkUtils utils = new NetworkUtils();
        utils.mRequestCode = requestCode;
        utils.mCallback = callback;
        return utils;
    }

    @Override
    protected String doInBackground(String... params) {
        String url = "";
        String data = "";
        // params[0] picks the method by substring, with POST checked first; params[1] is the URL
        // and params[2] the POST body. A method string containing neither gives an empty string.
        String requestType = params[0];

        String result = "";
        if (requestType != null && requestType.contains("POST")) {
            url = params[1];
            data = params[2];
            result = postRequest(url, data);
        } else if (requestType != null && requestType.contains("GET")) {
            url = params[1];
            result = getRequest(url);
        }

        return result;
    }

    private String postRequest(String url, String data) {

        String result = null;

        Log.e("sns", "Url: " + url + " data: " + data);

        try {
            URL obj = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) obj.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // Redirects are not followed, so a 3xx reply is not 200 and yields HTTP_FAIL.
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("charset", "utf-8");
            conn.setUseCaches(false);

            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            wr.write(data.getBytes("UTF-8"));
            Log.e("sns", "Data: " + data);
            wr.flush();
            wr.close();

            // response
            int responseCode = conn.getResponseCode();
            Log.e("sns", "code: " + responseCode);

            // Only 200 counts as success; other codes give HTTP_FAIL, while any thrown exception
            // leaves the result null.
            if (responseCode == 200) {
                Log.e("sns", "Success");
                result = readResponseData(conn);
            } else {
                result = "HTTP_FAIL";
                Log.e("sns", conn.getResponseMessage());
                result = "HTTP_FAIL";
            }

        } catch (ProtocolException e) {
            Log.e("sns", "exp1");
        } catch (MalformedURLException e) {
            Log.e("sns", "exp2");
        } catch (IOException e) {
            Log.e("sns", "exp3");
        }

        Log.e("sns", "response: " + result);
        return result;
    }

    private String getRequest(String url) {
        String result = null;

        try {
            URL obj = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) obj.openConnection();
            conn.connect();

            int responseCode = conn.getResponseCode();
            // Unlike POST, a non-200 GET or any exception returns null, with no HTTP_FAIL marker.
            if (responseCode == 200) {
                result = readResponseData(conn);
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the whole body as UTF-8 text; an I/O error while reading returns null rather than
     * partial text.
     */
    private String readResponseData(HttpURLConnection conn) {
        StringBuffer sb = new StringBuffer();
        try {
            InputStream is = conn.getInputStream();
            // Decodes the body as UTF-8 and appends one char at a time.
            InputStreamReader reader = new InputStreamReader(is, "UTF-8");
            int ch = reader.read();
            while (ch != -1) {
                sb.append((char) ch);
                ch = reader.read();
            }

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return sb.toString();

    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Runs on the main thread; the callback receives the body, null, an empty string or
        // HTTP_FAIL, and must handle each.
        mCallback.onNetworkResponse(mRequestCode, result);
    }

}
