/*
 * Sets up process-wide state once, when the app starts and before any screen runs: the saved
 * language, ResourceHelper, the default notification channel, and a Picasso singleton. Picasso's
 * singleton can only be set before its first use, which is why it is built here. Its image loads
 * are rerouted by API.route, just like the HTTP calls.
 */
package com.beldano;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.net.Uri;

import com.beldano.helper.LanguageHelper;
import com.beldano.helper.ResourceHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;

public class SMGApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LanguageHelper.init(this);
        ResourceHelper.init(this, 480, 600f);

        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        // Creating the channel on every start is allowed, because a channel that already has this
        // id is kept rather than duplicated.
        notificationManager.createNotificationChannel(new NotificationChannel(
                getString(R.string.default_notification_channel_id), getString(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT));

        // Image loads follow the same host setting as the API requests.
        Picasso.setSingletonInstance(new Picasso.Builder(this)
                .requestTransformer(new Picasso.RequestTransformer() {
                    @Override
                    public Request transformRequest(Request request) {
                        // Only https URLs change, and only when the host setting is present;
                        // API.route returns any other URI as it was.
                        return request.buildUpon().setUri(Uri.parse(API.route(request.uri.toString()))).build();
                    }
                }).build());
    }
}
