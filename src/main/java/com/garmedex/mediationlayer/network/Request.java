/*
 * Sends the plugin's three kinds of backend request over HttpURLConnection: the settings fetch,
 * analytics events and placement capping. Each public method builds a path and hands it to call,
 * which prefixes the backend address, writes an optional UTF-8 JSON body and returns the answer
 * text only on HTTP 200. Every failure, whether an unreachable host, a timeout or another status,
 * comes back as null. getSettings turns that null into null settings and sendCapping turns it into
 * false.
 */
package com.garmedex.mediationlayer.network;

import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * The calls to the backend. Its address is the system property garmedex.backend, this machine by
 * default. Each call blocks: callers run it off the UI thread.
 */
public final class Request {
    /**
     * Read on every call rather than once, so changing this system property redirects the next
     * request.
     */
    public static final String BACKEND_PROPERTY = "garmedex.backend";
    private static final String DEFAULT_BACKEND = "http://localhost:8080";
    /**
     * Applied separately to connecting and to each read, in milliseconds.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    /**
     * The app's settings, with those of each declared placement; null for an app key the backend
     * does not know, or when there is no backend.
     */
    public static JSONObject getSettings(String appKey, Map<MediationType, List<String>> placements) {
        // Each declared placement becomes one parameter named after its type. For example, app
        // "game" with INTERSTITIAL [level_end] gives /settings?app=game&INTERSTITIAL=level_end,
        // and a type with two placements repeats its parameter.
        StringBuilder query = new StringBuilder("/settings?app=").append(encode(appKey));
        for (Map.Entry<MediationType, List<String>> entry : placements.entrySet()) {
            for (String placement : entry.getValue()) {
                query.append('&').append(entry.getKey().name()).append('=').append(encode(placement));
            }
        }
        String answer = call("GET", query.toString(), null);
        try {
            // A null from call covers every failure; text that is not a JSON object is logged
            // below and also yields null.
            return answer == null ? null : new JSONObject(answer);
        } catch (JSONException e) {
            Logger.INSTANCE.d("Settings unreadable:", e.getMessage());
            return null;
        }
    }

    public static void sendEvent(JSONObject event) {
        // The answer is discarded, so a failed send only shows up in call's log line.
        call("POST", "/event", event.toString());
    }

    /**
     * Counts one impression of the placement; true when the placement is now capped.
     */
    public static boolean sendCapping(String appId, MediationType type, String location) {
        // The empty body, unlike null, makes call send a POST with a JSON content type and zero
        // bytes of body.
        String answer = call("POST", "/capping?app=" + encode(appId) + "&type=" + type.name() + "&placement=" + encode(location), "");
        // Only an answer reading "true" after trimming, in any letter case, counts as capped.
        // "true\n" gives true, while "1", an empty body or a failed call gives false.
        return answer != null && Boolean.parseBoolean(answer.trim());
    }

    private static String encode(String value) {
        try {
            // Null encodes as an empty value; spaces become "+" and other reserved characters
            // become percent escapes, so "level end" gives level+end.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * The answer's body when the backend answers 200, otherwise null.
     */
    private static String call(String method, String path, String body) {
        HttpURLConnection connection = null;
        try {
            // A malformed address also throws an IOException subclass here, so it is caught below
            // like an unreachable host.
            connection = (HttpURLConnection) new URL(System.getProperty(BACKEND_PROPERTY, DEFAULT_BACKEND) + path).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // Only a non-null body turns on output, so GET requests send no body.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            // Any status but 200, other 2xx codes included, is treated as a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.INSTANCE.d("Backend answered:", connection.getResponseCode(), path);
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // With a non-empty buffer, read blocks for at least one byte or returns -1 at the end
            // of the stream, so the loop stops only at the end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                answer.write(buffer, 0, n);
            }
            in.close();
            return answer.toString("UTF-8");
        } catch (IOException e) {
            Logger.INSTANCE.d("Backend unreachable:", e.getMessage());
            return null;
        } finally {
            // Runs on every path, including the early null returns, so each connection is
            // released.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
