/*
 * Covers the push service from token to notification. A new token is saved to the default
 * preferences and registered with the push server, and success sets the "sentTokenToServer" flag.
 * A message is only posted while that flag is set and the message has a path, and its tap intent
 * opens the splash with that path. Each new message replaces the one shown before, so one
 * notification is showing at a time.
 */
package com.beldano.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import com.beldano.AppTestBase;
import com.beldano.R;
import com.beldano.ui.activity.SplashActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class PushTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * The service is created through Robolectric, so its onCreate runs before any call.
     */
    private final SMGFirebaseMessagingService service = Robolectric.buildService(SMGFirebaseMessagingService.class).create().get();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    /** A message as Firebase hands it on: a notification, and a "path" data entry when given. */
    private static RemoteMessage message(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Warning");
        bundle.putString("gcm.n.body", "Signal No. 3");
        // A null path still puts the key in, with a null value.
        bundle.putString("path", path);
        return new RemoteMessage(bundle);
    }

    private boolean registered() {
        // The service sets this flag after a successful registration, and it starts out false.
        return preferences.getBoolean("sentTokenToServer", false);
    }

    @Test
    public void newTokenIsRegisteredThenAMessagePostsANotificationToTheSplash() throws Exception {
        startServer();
        service.onNewToken("token-1");
        // The token is saved at once, before registration has finished.
        assertEquals("token-1", preferences.getString("device_token", null));
        await(this::registered);
        // Registration is a form POST carrying the token and the app language.
        assertTrue(server.requests.contains("POST /mpms.smg.gov.mo/api/token/register token=token-1&lang=en"));

        service.onMessageReceived(message("aqi"));
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.default_notification_channel_id), notification.getChannelId());
        assertEquals("Warning", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Signal No. 3", notification.extras.getString(Notification.EXTRA_TEXT));
        // The notification opens the splash, which gets the message's path as an extra.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("aqi", intent.getStringExtra("path"));

        // A second message replaces the first notification, and its tap opens the second path.
        service.onMessageReceived(message("warning"));
        // A size of one shows that the second message took the first one's place.
        assertEquals(1, shadowOf(notifications).size());
        notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("warning", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("path"));
    }

    @Test
    public void failedRegistrationLeavesTheFlagFalse() throws Exception {
        startServer();
        // With the register stub gone, the request fails, and the helper logs under its own tag.
        delete("mpms.smg.gov.mo/api/token/register.json");
        service.onNewToken("token-2");
        // The log line marks that the failed request has been handled, so the flag can be checked.
        await(() -> !ShadowLog.getLogsForTag("ApiRequestHelper").isEmpty());
        assertFalse(registered());
    }

    @Test
    public void nothingIsPostedBeforeRegistrationOrWithoutAPath() {
        // No server is started here: the flag is still false, so this message posts nothing.
        service.onMessageReceived(message("warning"));
        // commit writes the flag synchronously, so it is already true for the next call.
        preferences.edit().putBoolean("sentTokenToServer", true).commit();
        // Even when registered, a message without a path posts nothing.
        service.onMessageReceived(message(null));
        assertEquals(0, shadowOf(notifications).size());
    }
}
