/*
 * Downloads the three storm map JSON files. Each public method passes its URL and a storage key to
 * fetchJson. fetchJson sends a GET for the file, parses it and saves the object through DataHelper
 * under that key. Only then does it call the caller's handler with the raw text, so the handler
 * can already read the saved copy.
 */
package com.beldano.helper;

import org.json.JSONObject;

/**
 * The map files: each is fetched, stored through DataHelper, then reported to the handler.
 */
public class AWSMapHelper {
    public static final String TCO_URL = "https://smg-map.s3.amazonaws.com/json/tco.json";
    public static final String TC_PROB_URL = "https://smg-map.s3.amazonaws.com/json/tcprob.json";
    public static final String SS_PROB_URL = "https://smg-map.s3.amazonaws.com/json/ssprob.json";

    public static void fetchTCOJson(ApiRequestHelper.ResponseHandler handler) {
        fetchJson(TCO_URL, "TCO", handler);
    }

    public static void fetchTCProbJson(ApiRequestHelper.ResponseHandler handler) {
        fetchJson(TC_PROB_URL, "TCProb", handler);
    }

    public static void fetchSSProbJson(ApiRequestHelper.ResponseHandler handler) {
        fetchJson(SS_PROB_URL, "SSProb", handler);
    }

    /**
     * A body that is not a JSON object goes to onError here, which logs it and forwards it to the
     * caller's handler. An exception thrown by the handler's own onResponse takes the same route.
     */
    private static void fetchJson(String url, final String field, final ApiRequestHelper.ResponseHandler handler) {
        ApiRequestHelper.sendGetRequest(url, new ApiRequestHelper.ResponseHandleAdapter() {
            @Override
            public void onResponse(String response) {
                try {
                    DataHelper.saveJson(field, new JSONObject(response));
                    handler.onResponse(response);
                } catch (Exception e) {
                    onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                handler.onError(e);
            }
        });
    }
}
