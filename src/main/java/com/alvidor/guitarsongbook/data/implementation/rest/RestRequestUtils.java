/*
 * Blocking request helpers for the REST layer. Each public method wraps a Volley request around a
 * RequestFuture, which serves as both success and error listener, then hands it to execute, which
 * queues it and waits. The session token is added per request through a getHeaders override that
 * reads the stored session. The three variants differ only in how the response is parsed: as an
 * object, as an array, or not at all.
 */
package com.alvidor.guitarsongbook.data.implementation.rest;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.RequestFuture;
import com.alvidor.guitarsongbook.SongbookApp;
import com.alvidor.guitarsongbook.data.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * RestRequestUtils
 * Static helper executing blocking Volley requests for the REST DAOs. Each call waits for the
 * response, so it must not run on the main thread. A failed request surfaces as an
 * ExecutionException wrapping the VolleyError, whose message names the error class
 * (e.g. AuthFailureError for 401 and 403).
 */
public class RestRequestUtils {

    /**
     * Header carrying the raw session token of the logged user.
     */
    private static final String HEADER_AUTHORIZATION = "Authorization";

    /**
     * Private and empty so the class cannot be instantiated; all its members are static.
     */
    private RestRequestUtils() {

    }

    /**
     * Executes a request answered by a JSON object
     *
     * @param method Request method, one of {@link Request.Method}
     * @param url    Full URL of the request
     * @param body   JSON body of the request, or null for no body
     * @param auth   if the session token of the logged user is sent
     * @return Response object
     * @throws ExecutionException   when the request fails
     * @throws InterruptedException when waiting for the response is interrupted
     */
    public static JSONObject executeJsonRestRequest(int method, String url, JSONObject body, final boolean auth)
            throws ExecutionException, InterruptedException {
        // The future is passed twice, as listener and error listener, so a success completes it
        // and an error fails it.
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        // The anonymous subclass exists only to override getHeaders, which Volley calls when it
        // sends the request, so the session is read at send time and not when this method is
        // called.
        JsonObjectRequest request = new JsonObjectRequest(method, url, body, future, future) {
            @Override
            public Map<String, String> getHeaders() {
                return createHeaders(auth);
            }
        };
        return execute(request, future);
    }

    /**
     * Executes a GET request answered by a JSON array
     *
     * @param url  Full URL of the request
     * @param auth if the session token of the logged user is sent
     * @return Response array
     * @throws ExecutionException   when the request fails
     * @throws InterruptedException when waiting for the response is interrupted
     */
    public static JSONArray executeJsonArrayRestRequest(String url, final boolean auth)
            throws ExecutionException, InterruptedException {
        RequestFuture<JSONArray> future = RequestFuture.newFuture();
        // The method is fixed to GET and the body to null.
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, future, future) {
            @Override
            public Map<String, String> getHeaders() {
                return createHeaders(auth);
            }
        };
        return execute(request, future);
    }

    /**
     * Executes a request whose response body is ignored, so it may be empty (e.g. 204)
     *
     * @param method Request method, one of {@link Request.Method}
     * @param url    Full URL of the request
     * @param body   JSON body of the request, or null for no body
     * @param auth   if the session token of the logged user is sent
     * @throws ExecutionException   when the request fails
     * @throws InterruptedException when waiting for the response is interrupted
     */
    public static void executeNoResponseRequest(int method, String url, JSONObject body, final boolean auth)
            throws ExecutionException, InterruptedException {
        RequestFuture<Void> future = RequestFuture.newFuture();
        // The JSON body is turned into a string here, and null stays null.
        JsonRequest<Void> request = new JsonRequest<Void>(method, url,
                body == null ? null : body.toString(), future, future) {
            @Override
            protected Response<Void> parseNetworkResponse(NetworkResponse response) {
                // Any success status counts, whatever the body holds.
                return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public Map<String, String> getHeaders() {
                return createHeaders(auth);
            }
        };
        // The Void result is null and is discarded; only a failure matters to the caller.
        execute(request, future);
    }

    /**
     * Shared by all three helpers; T is the parsed result, such as JSONObject, JSONArray or Void.
     */
    private static <T> T execute(Request<T> request, RequestFuture<T> future)
            throws ExecutionException, InterruptedException {
        // Responses depend on the session token, so none is taken from Volley's cache.
        request.setShouldCache(false);
        SongbookApp.getInstance().addToRequestQueue(request);
        // get() has no timeout; Volley's retry policy bounds the wait.
        return future.get();
    }

    /**
     * The token is sent only when a session exists, so a logged-out user sends no header.
     */
    private static Map<String, String> createHeaders(boolean auth) {
        // A new map per call, so one request's headers never leak into another.
        Map<String, String> headers = new HashMap<>();
        String session = PreferenceHelper.getSession();
        // Both conditions must hold: auth false or no stored session means an empty map.
        if (auth && session != null) {
            headers.put(HEADER_AUTHORIZATION, session);
        }
        return headers;
    }
}
