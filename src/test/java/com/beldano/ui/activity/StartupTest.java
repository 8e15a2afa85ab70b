/*
 * Launches SplashActivity the way the launcher does and follows its startup chain against the test
 * server. The tests cover saved data, the MainActivity start with its path, gray mode, the
 * optional and forced update dialogs, offline and unreachable-host alerts, a server error and the
 * lunar-day retry. Before launching, tests shape the server's answers with write and delete, or
 * turn off the network. awaitStarted and awaitDialog poll until the asynchronous chain has started
 * an activity or shown a dialog.
 */
package com.beldano.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.API;
import com.beldano.AppTestBase;
import com.beldano.R;
import com.beldano.helper.DataHelper;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartupTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the app as the launcher does, with a notification's "path" when given. */
    private SplashActivity launch(String path) {
        // Clears the shadow's dialog record so a dialog from an earlier launch in the same test
        // cannot satisfy awaitDialog at once.
        ShadowAlertDialog.reset();
        // The package manager's launch intent makes the splash start like a launcher tap; a null
        // path is put as a null extra.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, intent.putExtra("path", path)).setup().get();
    }

    private Intent awaitStarted() {
        // peek leaves the intent queued while polling; the get on the next line then consumes it.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private AlertDialog awaitDialog() {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The idle after the click lets handlers posted by the dialog run before the test checks their
     * effects.
     */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds android.json where each message has title "T<version>" and content "C<version>"; for
     * example, (180, 150) gives a latest content of "C180" and a minimum content of "C150".
     */
    private void writeVersion(int latest, int minimum) throws Exception {
        String message = "{\"title\":{\"en\":\"T%d\"},\"content\":{\"en\":\"C%d\"}}";
        // The format arguments run latest three times and then minimum three times, one for each
        // version, title and content placeholder.
        write("cms.smg.gov.mo/uploads/app-version/android.json", String.format(
                "{\"isActive\":true,\"latest\":{\"version\":%d,\"message\":" + message + "},"
                        + "\"minimum\":{\"version\":%d,\"message\":" + message + "}}",
                latest, latest, latest, minimum, minimum, minimum));
    }

    @Test
    public void startupChainSavesTheDataAndOpensMainWithThePath() throws Exception {
        startServer();
        SplashActivity splash = launch("warning");

        Intent main = awaitStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("warning", main.getStringExtra("path"));
        assertTrue(splash.isFinishing());
        // The version label reads "3.7.1", and with the default setting file the sunshine image
        // has no color filter.
        assertEquals("3.7.1", ((TextView) splash.findViewById(R.id.textView10)).getText().toString());
        assertNull(((ImageView) splash.findViewById(R.id.sunshine)).getColorFilter());
        // Each key must have been saved by the chain before MainActivity was started.
        for (String field : new String[]{"Setting", "typhoon", "LunarDay", "WeatherForecastDesc", "TCO", "TCProb", "SSProb", "TsunamiWarning"}) {
            assertNotNull(field, DataHelper.getJson(field));
        }
    }

    @Test
    public void grayModeOneGreysTheSplash() throws Exception {
        startServer();
        // Overrides the setting document with gray_mode "1".
        write("cms.smg.gov.mo/en/api/setting.json", "{\"gray_mode\":\"1\"}");
        SplashActivity splash = launch(null);

        // Waits until the bottom item shows, by which point the setting has been applied to the
        // images.
        await(() -> splash.findViewById(R.id.splash_bottom_item).getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) splash.findViewById(R.id.sunshine)).getColorFilter());
        assertNotNull(splash.findViewById(R.id.splash_bg).getBackground().getColorFilter());
    }

    @Test
    public void optionalUpdateOpensTheStoreOrGoesOn() throws Exception {
        startServer();
        writeVersion(180, 150);
        launch(null);
        AlertDialog later = awaitDialog();
        // With (180, 150), the dialog shows the latest entry's content.
        assertEquals("C180", shadowOf(later).getMessage().toString());
        // The negative button dismisses the update and lets the chain go on to MainActivity.
        click(later, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());

        launch(null);
        click(awaitDialog(), DialogInterface.BUTTON_POSITIVE);
        // The positive button opens the store page for the app's package.
        assertEquals("market://details?id=com.beldano", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void forcedUpdateOnlyOpensTheStore() throws Exception {
        startServer();
        writeVersion(190, 180);
        launch(null);
        AlertDialog forced = awaitDialog();
        // With (190, 180), the dialog shows the minimum entry's content, "C180".
        assertEquals("C180", shadowOf(forced).getMessage().toString());
        // The forced dialog hides the positive button, and its negative button opens the store.
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        click(forced, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("market://details?id=com.beldano", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineOffersARestart() throws Exception {
        startServer();
        // A null active network makes the app see no connection.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SplashActivity splash = launch(null);

        AlertDialog dialog = awaitDialog();
        assertEquals(app.getString(R.string.no_connection), shadowOf(dialog).getMessage().toString());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreachableHostStillStartsTheSplashThenAlerts() throws Exception {
        int closedPort;
        // Binding to port 0 gets a free port; closing the socket leaves nothing listening there,
        // so connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // startServer is not called here; the host property points every request at the closed
        // port.
        System.setProperty(API.HOST_SETTING, "http://127.0.0.1:" + closedPort);
        SplashActivity splash = launch(null);

        AlertDialog dialog = awaitDialog();
        // The splash has still rendered its version label when the alert appears.
        assertEquals("3.7.1", ((TextView) splash.findViewById(R.id.textView10)).getText().toString());
        assertEquals(app.getString(R.string.no_connection), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void serverErrorOffersARetry() throws Exception {
        startServer();
        // Without android.json the server answers 404, which the app reports as a server error.
        delete("cms.smg.gov.mo/uploads/app-version/android.json");
        SplashActivity splash = launch(null);

        AlertDialog dialog = awaitDialog();
        assertEquals(app.getString(R.string.server_error), shadowOf(dialog).getMessage().toString());
        // The positive button retries, which finishes this splash.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void lunarDayIsRetriedEveryFiveSeconds() throws Exception {
        startServer();
        String lunarDay = "new-api.smg.gov.mo/day/today.json";
        String saved = read(lunarDay);
        // With today's lunar-day document gone, its request fails and the app shows a dialog.
        delete(lunarDay);
        launch(null);
        awaitDialog();

        // Restoring the document lets a later retry succeed, so MainActivity starts; at least two
        // day POSTs show a retry happened.
        write(lunarDay, saved);
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // The splash's animations move the clock while the first request is out, so it may fail more than once.
        assertTrue(server.requests.stream().filter(r -> r.startsWith("POST /new-api.smg.gov.mo/day")).count() >= 2);
    }
}
