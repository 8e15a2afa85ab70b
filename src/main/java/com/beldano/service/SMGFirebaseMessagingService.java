/*
 * Handles push messages and registration tokens from Firebase Cloud Messaging. When a message
 * carries a notification payload and the "sentTokenToServer" preference is true, it shows a local
 * notification. Tapping that notification opens SplashActivity with the message's "path" data
 * value as an extra. A new token is first passed to MPMSApiHelper.tokenRegister together with
 * LanguageHelper.getMPMSLang(), and is then stored under "device_token" in the default shared
 * preferences.
 */
package com.beldano.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.beldano.R;
import com.beldano.helper.LanguageHelper;
import com.beldano.helper.mpms.MPMSApiHelper;
import com.beldano.ui.activity.SplashActivity;

import org.json.JSONObject;

public class SMGFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "SMGFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "Message Notification Body: " );

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());

            Log.d(TAG, "From: " + remoteMessage.getFrom());
            Log.d(TAG, "Message: " + remoteMessage.getNotification().getBody());
            // The default is false when the key is absent, so no notification appears until true
            // has been stored under "sentTokenToServer".
            boolean sentToken = PreferenceManager.getDefaultSharedPreferences(this)
                    .getBoolean("sentTokenToServer", false);
            if(sentToken){
                try {
                    // If the data map has no "path" key, JSONObject.get throws JSONException, and
                    // a non-string value makes the cast throw. Both are caught and logged, so that
                    // message shows no notification.
                    JSONObject data = new JSONObject(remoteMessage.getData());
                    String path = (String)data.get("path");
                    sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), path);
                }catch (Exception e){
                    Log.d("StackTrace", e.toString());
                }
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token received");

        // Both steps run on every token refresh, with registration before the local save.
        sendRegistrationToServer(token);
        saveToken(token);
    }

    private void saveToken(String token){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("device_token", token);
        // commit() writes synchronously and blocks the calling thread until the value is stored,
        // unlike apply().
        editor.commit();
    }

    private void sendRegistrationToServer(String token) {
        // The logged language comes from getAPILang, while the register call passes getMPMSLang.
        Log.d("User Lang", LanguageHelper.getAPILang());
        MPMSApiHelper.tokenRegister(token, LanguageHelper.getMPMSLang());
    }

    private void sendNotification(String title, String messageBody, String path) {
        // With FLAG_ACTIVITY_CLEAR_TOP, if SplashActivity is already in the task, the activities
        // above it are closed instead of another copy being stacked on top.
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("path", path);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the intent fire only once. FLAG_IMMUTABLE stops the receiver from
        // changing it, and apps targeting Android 12 or later must give it or FLAG_MUTABLE.
        // FLAG_UPDATE_CURRENT puts this message's path into a pending intent still held by an
        // earlier notification, so a tap opens the latest message.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // The channel id comes from resources. On Android 8.0 and later, a notification posted to
        // a channel that has not been created is not shown.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new notification replace the previous one if it is still
        // shown, so they do not stack.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
