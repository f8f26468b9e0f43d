/*
 * doInBackground runs the POST on a background thread and turns the outcome into a boolean.
 * onPostExecute then hands that boolean to the listener on the main thread. Any exception,
 * including a timeout or a refused connection, becomes false, as does a code outside 200 to 299.
 * For example, 204 gives true and 500 gives false.
 */
package com.supersonic.eventsmodule;

import android.os.AsyncTask;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * POSTs a JSON batch (params[0]) to a URL (params[1]); the listener learns whether the server
 * answered with a 2xx code.
 */
public class EventsSender extends AsyncTask<String, Void, Boolean> {
    private static final int TIMEOUT_MS = 15000;
    private final IEventsSenderResultListener mListener;

    public EventsSender(IEventsSenderResultListener listener) {
        mListener = listener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            // params[1] is the URL and params[0] the body, the reverse of the order they are
            // described in.
            connection = (HttpURLConnection) new URL(params[1]).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Connect and read each time out after 15 seconds, so a silent server ends as false
            // rather than hanging the task.
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            // The body is sent as UTF-8 to match the JSON content type.
            out.write(params[0].getBytes(StandardCharsets.UTF_8));
            out.close();
            // Reading the code completes the request and waits for the server's answer.
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // A null listener is allowed; the result is then dropped.
        if (mListener != null) {
            mListener.onEventsSenderResult(result);
        }
    }
}
