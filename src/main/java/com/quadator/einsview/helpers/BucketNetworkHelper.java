/*
 * Logs a user in and fetches that user's buckets over HTTP, each on a new background thread,
 * passing results on through BucketDataManager rather than return values. getUserId posts the
 * email and a salted SHA-256 hash, stores the returned user id on success and reports the error
 * text to the callback otherwise. getBucketList then requests the buckets for that stored id and
 * saves the raw reply for BucketJSONHelper to parse. Both use the static mContext, which only
 * getUserId sets, so it has to run before getBucketList.
 */
package com.quadator.einsview.helpers;

import android.content.Context;
import android.util.Log;

import com.android.graphics.utils.ServerAddress;
import com.quadator.einsview.adapters.BucketSummaryAdapter;
import com.quadator.einsview.fragments.BucketModels;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.io.IOUtils;

public class BucketNetworkHelper {
    /**
     * Shared between both background threads; getBucketList reads whatever context the last
     * getUserId call left here.
     */
    private static Context mContext;

    /**
     * Returns at once, and the callback runs on the worker thread only when the server answers
     * with a status of fail. Network errors and HTTP error codes, which make getInputStream throw,
     * are only printed, so the caller gets no signal in those cases.
     */
    public static void getUserId(final Context context, final String email, final String password, BucketSummaryAdapter.INetworkCallback anNetworkCallback) {

        mContext = context;
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Salted input for the SHA-256 password hash sent to the server
                String aString = email.toLowerCase().trim()+password.trim()+"LOGIN_SALT_PLACEHOLDER";

                HttpURLConnection con = null;
                try {

                    // The hash uses the lower-cased, trimmed email while the body carries the
                    // email as typed, so capitals or surrounding spaces in the email change the
                    // body but not the hash.
                    String sendBody = BucketJSONHelper.getBucketLoginBody(email,get256Hash(aString));

                    URL url = new URL(ServerAddress.resolve("https://service.example/start/login"));
                    con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("POST");
                    con.setDoOutput(true);
                    con.setRequestProperty("Content-Type", "application/json");

                    // getOutputStream opens the connection itself, so the body is sent before the
                    // connect() call below, which then has no further effect.
                    OutputStream os = con.getOutputStream();
                    os.write(sendBody.getBytes(StandardCharsets.UTF_8));
                    os.flush();
                    os.close();

                    con.connect();
                    Log.e("sns", "Bucket resinse: " + con.getResponseCode());
                    Log.e("sns", "Response body: " + con.getResponseMessage());
                    InputStream is = con.getInputStream();
                    StringBuffer sb = new StringBuffer();
                    if (is != null) {
                        sb.append(IOUtils.toString(is, StandardCharsets.UTF_8));
                        Log.e("sns", "Response: " + sb.toString());
                        is.close();
                    }
                    con.disconnect();

                    if(BucketJSONHelper.isLoginSuccessful(sb.toString())) {

                        BucketModels.BucketLogInModel aUser = BucketJSONHelper.getBucketUsername(sb.toString());

                        // The id saved here is the uid value of the first result entry, and
                        // getBucketList appends it to its URL.
                        BucketDataManager.getInstance(mContext).setUserId(aUser.mCUID);
                    }
                    else {

                        Log.e("sns", "Login fail");
                        anNetworkCallback.setBucketError(BucketJSONHelper.getLoginErrorMessage(sb.toString()));
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (con != null) {
                        con.disconnect();
                    }
                }

            }
        }).start();
    }

    /**
     * Hashes the UTF-8 bytes with SHA-256 and prints the 32-byte digest as 64 lowercase hex
     * digits. The zero padding in %064x restores leading zero bytes that BigInteger drops, so a
     * digest starting 00 0a still yields text starting 000a. Returns an empty string if SHA-256 is
     * unavailable.
     */
    private static String get256Hash(String aString) {
        String generatedPassword = "";

        try {

            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(aString.getBytes(StandardCharsets.UTF_8));
            byte[] digest = md.digest();
            generatedPassword = String.format("%064x", new BigInteger(1, digest));

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return generatedPassword;
    }

    /**
     * Sends a plain GET and, when a body arrives, overwrites the stored bucket reply with it.
     * Nothing is returned or signalled, so readers of that reply cannot tell from this call when
     * the new data is in place, and on any exception this call leaves the stored reply as it was.
     */
    public static void getBucketList() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                HttpURLConnection con = null;
                try {

                    URL url = new URL(ServerAddress.resolve("https://academy.service.example/bucket/getBucketsByCby/" + BucketDataManager.getInstance(mContext).getBucketCUID()));
                    con = (HttpURLConnection) url.openConnection();

                    con.connect();
                    Log.e("sns", "Bucket resinse: " + con.getResponseCode());
                    Log.e("sns", "Response body: " + con.getResponseMessage());
                    InputStream is = con.getInputStream();
                    StringBuffer sb = new StringBuffer();
                    if (is != null) {
                        sb.append(IOUtils.toString(is, StandardCharsets.UTF_8));
                        Log.e("sns", "Response: " + sb.toString());
                        is.close();

                        BucketDataManager.getInstance(mContext).setBucketResponse(sb.toString());
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (con != null) {
                        con.disconnect();
                    }
                }

            }
        }).start();
    }
}
