/*
 * Sends one JSON object by HTTP POST and parses the reply body as a JSON object. Each postJSON
 * call opens a fresh connection, writes the UTF-8 body, picks the success or error stream by
 * status and reads it whole through read. Any connection it opened is disconnected before
 * returning, and no state is kept between calls.
 */
package com.pelberen.sdk.http;

import com.pelberen.sdk.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * JSON over HTTP for the one-time-code endpoints. Blocking: call it off the main thread.
 */
public class HttpManager {

    private static final String TAG = HttpManager.class.getSimpleName();
    /**
     * If the host can't be reached within 10 s, or a read waits 15 s for data, an IOException is
     * thrown, which ends in a null result.
     */
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 15000;

    /**
     * Posts the body and returns the JSON answer, also for an error status that carries one. Null
     * when the server can't be reached or the answer is not a JSON object.
     */
    public JSONObject postJSON(String url, JSONObject body) {
        HttpURLConnection connection = null;
        try {
            // A URL whose connection is not HTTP fails this cast. The ClassCastException is caught
            // below and gives null, like a MalformedURLException, which is an IOException.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Accept", "application/json");
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            // Content-Length is the encoded byte count, so a body holding non-ASCII text is
            // measured in UTF-8 bytes, not chars.
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            int status = connection.getResponseCode();
            // Statuses below 400 are read from the normal stream and 400 and up from the error
            // stream. So a 404 whose body is a JSON object still comes back as that object.
            InputStream stream = status < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
            if (stream == null) {
                Logger.error(TAG, "postJSON " + url + ": status " + status + " without a body");
                return null;
            }
            String text;
            try (InputStream in = stream) {
                text = read(in);
            }
            // An empty body, a JSON array or plain text throws JSONException here and gives null.
            return new JSONObject(text);
        } catch (IOException | JSONException | ClassCastException e) {
            Logger.error(TAG, "postJSON " + url + " failed", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Collects every byte before decoding, so a multi-byte UTF-8 character split across two
     * 4096-byte reads still decodes whole.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
