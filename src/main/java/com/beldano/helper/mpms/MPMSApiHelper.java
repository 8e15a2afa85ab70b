/*
 * Sends the device's push token and language to the push server as a form POST, and records
 * success in the default shared preferences.
 */
package com.beldano.helper.mpms;

import androidx.preference.PreferenceManager;

import com.beldano.helper.ApiRequestHelper;
import com.beldano.helper.LanguageHelper;
import com.squareup.okhttp.FormEncodingBuilder;

/**
 * Registration with the push server.
 */
public class MPMSApiHelper {
    public static final String TOKEN_REGISTER_URL = "https://mpms.smg.gov.mo/api/token/register";

    /**
     * POSTs the token and language; once the server accepts them, the default preference
     * sentTokenToServer becomes true.
     */
    public static void tokenRegister(String token, String lang) {
        // Only onResponse is overridden, so on a failure the adapter just logs, and
        // sentTokenToServer keeps whatever value it had.
        ApiRequestHelper.sendRequest(ApiRequestHelper.RequestMethod.POST, TOKEN_REGISTER_URL,
                new FormEncodingBuilder().add("token", token).add("lang", lang).build(),
                new ApiRequestHelper.ResponseHandleAdapter() {
                    @Override
                    public void onResponse(String response) {
                        // apply writes the flag in the background; this handler itself runs on the
                        // main thread.
                        PreferenceManager.getDefaultSharedPreferences(LanguageHelper.appContext())
                                .edit().putBoolean("sentTokenToServer", true).apply();
                    }
                });
    }
}
