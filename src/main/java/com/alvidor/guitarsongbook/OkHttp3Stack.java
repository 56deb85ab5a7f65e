/*
 * Adapts Volley's BaseHttpStack to OkHttp: executeRequest turns a Volley request into an OkHttp
 * call, runs it synchronously on the calling thread, and wraps the result as a Volley
 * HttpResponse. Headers are merged from the two Volley sources, and setMethodAndBody chooses the
 * verb and body. Each call derives a short-lived client from the shared one, so only the timeouts
 * differ between requests. The response stream is handed to Volley open, so closing it is Volley's
 * job except on bodiless statuses, where it is closed here.
 */
package com.alvidor.guitarsongbook;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Volley HTTP stack executing requests with OkHttp 3. All requests share one client, so they share
 * its connection pool; the timeout of each request comes from its Volley retry policy.
 */
public class OkHttp3Stack extends BaseHttpStack {

    /**
     * Created once per stack; the per-request clients are derived from it and never replace it.
     */
    private final OkHttpClient client;

    public OkHttp3Stack() {
        client = new OkHttpClient();
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // A single value bounds connect, read and write alike, for example 2500 ms each when the
        // retry policy says 2500.
        int timeoutMs = request.getTimeoutMs();
        // newBuilder keeps this client's pool and dispatcher, so the derived client is cheap and
        // reuses open connections.
        OkHttpClient requestClient = client.newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());

        // Request headers override the cache headers that Volley adds.
        Map<String, String> headers = new HashMap<>(additionalHeaders);
        // putAll runs after the copy, so on a duplicate name the request's own value wins over
        // Volley's.
        headers.putAll(request.getHeaders());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // header() replaces any earlier value of the same name, so each name is sent once.
            builder.header(header.getKey(), header.getValue());
        }

        // Must run before build(), since the method and body are part of the built request.
        setMethodAndBody(builder, request);

        // Blocks until the response headers arrive; a network failure or timeout surfaces as
        // IOException to Volley.
        Response response = requestClient.newCall(builder.build()).execute();

        List<Header> responseHeaders = new ArrayList<>();
        Headers okHeaders = response.headers();
        // Headers are read by index, so a name repeated in the response yields one Volley Header
        // per value.
        for (int i = 0; i < okHeaders.size(); i++) {
            responseHeaders.add(new Header(okHeaders.name(i), okHeaders.value(i)));
        }

        int statusCode = response.code();
        ResponseBody body = response.body();
        // Like Volley's HurlStack: 1xx, 204 and 304 responses carry no body.
        if (body == null || (statusCode >= 100 && statusCode < 200) || statusCode == 204 || statusCode == 304) {
            // Nothing reads a body here, so the response is closed now to free its connection.
            response.close();
            return new HttpResponse(statusCode, responseHeaders);
        }
        // Volley reads the stream and closes it, which releases the connection.
        return new HttpResponse(statusCode, responseHeaders, (int) body.contentLength(), body.byteStream());
    }

    /**
     * OkHttp refuses a body on GET, so a body given with GET is dropped, as HurlStack does;
     * GET /friendship/requests sends one that the server ignores. POST and PUT without a body
     * send an empty one, which OkHttp requires.
     */
    private static void setMethodAndBody(okhttp3.Request.Builder builder, Request<?> request)
            throws AuthFailureError {
        // Null when the request has no body; only then is no RequestBody built.
        byte[] content = request.getBody();
        RequestBody body = content == null ? null
                : RequestBody.create(MediaType.parse(request.getBodyContentType()), content);

        switch (request.getMethod()) {
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.DELETE:
                // The body is kept: DELETE /friendships/{id} sends {}.
                builder.delete(body);
                break;
            case Request.Method.POST:
                // For example, a POST whose getBody is null gets a zero-length body with no
                // content type.
                builder.post(body != null ? body : emptyBody());
                break;
            case Request.Method.PUT:
                builder.put(body != null ? body : emptyBody());
                break;
            default:
                // The REST DAOs use only the four methods above.
                throw new IllegalStateException("Unsupported method " + request.getMethod());
        }
    }

    /**
     * Builds a new zero-length body with no media type on each call.
     */
    private static RequestBody emptyBody() {
        return RequestBody.create(null, new byte[0]);
    }
}
