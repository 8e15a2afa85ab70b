/*
 * Sends HTTP requests through one shared OkHttp client. httpClientRequest makes the blocking call.
 * sendRequest wraps it in an AsyncTask, turns the outcome into a TaskResult, and hands either the
 * body or the exception to a ResponseHandler on the main thread.
 */
package com.beldano.helper;

import android.os.AsyncTask;
import android.util.Log;

import com.beldano.API;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * HTTP calls through OkHttp. Every URL passes API.route, so the host setting applies to all.
 */
public class ApiRequestHelper {
    private static final OkHttpClient client = new OkHttpClient();

    public enum RequestMethod {GET, POST}

    public interface ResponseHandler {
        void onResponse(String response);

        void onError(Exception e);
    }

    /**
     * Lets a caller implement only onResponse; a failure is then just written to the log.
     */
    public static abstract class ResponseHandleAdapter implements ResponseHandler {
        @Override
        public void onError(Exception e) {
            Log.e("ApiRequestHelper", e.toString());
        }
    }

    /**
     * Only one of the two fields is set, and onPostExecute checks error first.
     */
    public static class TaskResult {
        public Exception error;
        public String responseBody;

        public TaskResult(Exception error) {
            this.error = error;
        }

        public TaskResult(String responseBody) {
            this.responseBody = responseBody;
        }
    }

    /**
     * Synchronous: call it off the main thread. An answer outside 2xx is an IOException.
     */
    public static String httpClientRequest(RequestMethod method, String url, RequestBody body) throws IOException {
        Request request = new Request.Builder().url(API.route(url)).method(method.name(), body).build();
        Response response = client.newCall(request).execute();
        // string() reads the whole body and closes the response, so the connection is released on
        // failures too, before the status is checked.
        String responseBody = response.body().string();
        if (!response.isSuccessful()) {
            // The message carries the URL as passed in, before API.route rewrote it.
            throw new IOException("HTTP " + response.code() + " " + url);
        }
        return responseBody;
    }

    /**
     * Runs the request in the background and reports to handler on the main thread.
     */
    public static void sendRequest(final RequestMethod method, final String url, final RequestBody body, final ResponseHandler handler) {
        // AsyncTask.execute runs tasks one after another on a shared background thread, so a slow
        // request delays the next one.
        new AsyncTask<Object, Integer, TaskResult>() {
            @Override
            protected TaskResult doInBackground(Object... params) {
                try {
                    // Any exception, including OkHttp refusing to build a POST with a null body,
                    // ends up in the TaskResult and reaches onError instead of being thrown.
                    return new TaskResult(httpClientRequest(method, url, body));
                } catch (Exception e) {
                    return new TaskResult(e);
                }
            }

            @Override
            protected void onPostExecute(TaskResult taskResult) {
                if (taskResult.error != null) {
                    handler.onError(taskResult.error);
                } else {
                    handler.onResponse(taskResult.responseBody);
                }
            }
        }.execute();
    }

    public static void sendGetRequest(String url, ResponseHandler handler) {
        sendRequest(RequestMethod.GET, url, null, handler);
    }
}
