/*
 * Drives MainActivity under Robolectric through its warning list, home button, language dialog and
 * pull-to-refresh. It checks the title, the notify counter, the fragment in R.id.content_container
 * and the requests the app sends. Each test seeds data in one of two ways: it saves the
 * all-weather JSON straight through DataHelper, or it calls startServer and edits the files the
 * server answers from. open builds the activity with an optional "path" extra and then drains the
 * main looper, so posted fragment transactions have run before any assertion reads the screen.
 */
package com.beldano.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.beldano.AppTestBase;
import com.beldano.R;
import com.beldano.helper.DataHelper;
import com.beldano.helper.LanguageHelper;
import com.beldano.ui.fragment.WeatherWarnListFragment;
import com.beldano.ui.fragment.content.WeatherWarnContentFragment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MainScreenTest extends AppTestBase {
    /**
     * A relative path, used both under stubs/data and under the test base's data folder, so one
     * document can be saved directly or served.
     */
    private static final String ALL_WEATHER = "new-api.smg.gov.mo/weather_v2/allweather.e.json";
    /**
     * The first warning's description in the seeded document; the share text must also start with
     * it.
     */
    private static final String TYPHOON = "Tropical cyclone signal No. 3 is in force";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Saves the all-weather document as the splash does. */
    private static void saveAllWeather(Path file) throws Exception {
        // Reads the whole file as UTF-8 and hands the parsed object to saveJson with a null first
        // argument; a malformed file throws and fails the test.
        DataHelper.saveJson(null, new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)));
    }

    /**
     * setup() takes the activity through create, start and resume; the "path" extra is null when
     * the caller passes null.
     */
    private MainActivity open(String path) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("path", path)).setup().get();
        idle();
        return main;
    }

    /**
     * Runs every task queued on the paused main looper; without it, posted commits and click
     * effects would not yet be visible.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when the container holds no fragment, which the tests treat as the main menu
     * state.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_container);
    }

    /**
     * Assumes a fragment with a view is shown; calling it on the menu state throws
     * NullPointerException.
     */
    private static RecyclerView rows(MainActivity main) {
        return shown(main).getView().findViewById(R.id.recycler_view);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void mainScreenCountsWarningsAndOpensTheListFromTheMenu() throws Exception {
        saveAllWeather(Paths.get("stubs/data", ALL_WEATHER));
        // The seeded document has two warnings in force, so the counter reads "2".
        MainActivity main = open(null);
        assertEquals("Weather", main.titleView.getText().toString());
        assertEquals("2", main.textNotifyCount.getText().toString());
        assertEquals(View.VISIBLE, main.textNotifyCount.getVisibility());

        // The first row of the menu list is the entry that opens the warning list.
        main.listView.getChildAt(0).performClick();
        idle();
        assertTrue(shown(main) instanceof WeatherWarnListFragment);
        assertEquals("Warnings", main.titleView.getText().toString());

        main.homeButton.performClick();
        idle();
        // After home, the container is empty again and the menu list is back.
        assertEquals(null, shown(main));
        assertEquals("Weather", main.titleView.getText().toString());
        assertEquals(View.VISIBLE, main.listView.getVisibility());
    }

    @Test
    public void onlyTheWarningPathOpensTheList() throws Exception {
        // Each open call builds a fresh activity; only "warning" puts a fragment in the container,
        // while "forecast" leaves it empty.
        assertTrue(shown(open("warning")) instanceof WeatherWarnListFragment);
        assertEquals(null, shown(open("forecast")));
    }

    @Test
    public void languageChoiceRestartsThroughTheSplashInThatLanguage() throws Exception {
        startServer();
        MainActivity main = open(null);
        main.settingButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 2 of the language dialog is the choice whose API language code is "p".
        shadowOf(dialog.getListView()).performItemClick(2);
        idle();

        assertEquals("p", LanguageHelper.getAPILang());
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // Building the splash from the captured restart intent continues the chain, so the next
        // requests carry the new language.
        Robolectric.buildActivity(SplashActivity.class, restart).setup();
        // Recorded requests read as method, path and form body; await polls until the allweather
        // POST with lang=p arrives.
        await(() -> server.requests.contains("POST /new-api.smg.gov.mo/weather_v2 selection=allweather&lang=p"));
        assertTrue(server.requests.contains("GET /cms.smg.gov.mo/pt/api/setting"));
    }

    @Test
    public void warningRowsShareAndOpenTheirDetail() throws Exception {
        saveAllWeather(Paths.get("stubs/data", ALL_WEATHER));
        MainActivity main = open("warning");
        RecyclerView rows = rows(main);
        assertEquals(2, rows.getAdapter().getItemCount());
        View first = rows.getChildAt(0);
        assertEquals(TYPHOON, text(first, R.id.warn_description));
        assertEquals("Thunderstorm warning is in force", text(rows.getChildAt(1), R.id.warn_description));

        first.findViewById(R.id.warn_share).performClick();
        // Sharing goes through a chooser, so the actual share intent is nested in EXTRA_INTENT.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The text is the description followed directly by the link in parentheses, with no space
        // between them.
        assertEquals(TYPHOON + "(https://www.smg.gov.mo/zh/subpage/28/typhoon-main)", share.getStringExtra(Intent.EXTRA_TEXT));

        first.performClick();
        idle();
        Fragment detail = shown(main);
        assertTrue(detail instanceof WeatherWarnContentFragment);
        assertEquals("TropicalCyclone", text(detail.getView(), R.id.warn_type));
        assertEquals(TYPHOON, text(detail.getView(), R.id.warn_description));
    }

    @Test
    public void noWarningShowsTheEmptyLayoutUntilARefreshBringsSome() throws Exception {
        startServer();
        String inForce = read(ALL_WEATHER);
        // String.replace changes every "Status": "1", so no warning is in force, the list is
        // hidden and the counter is gone.
        write(ALL_WEATHER, inForce.replace("\"Status\": \"1\"", "\"Status\": \"0\""));
        saveAllWeather(data.resolve(ALL_WEATHER));
        MainActivity main = open("warning");
        RecyclerView rows = rows(main);
        assertEquals(View.GONE, rows.getVisibility());
        assertEquals(View.GONE, main.textNotifyCount.getVisibility());

        // Restores the original document so the refresh fetch brings back both warnings.
        write(ALL_WEATHER, inForce);
        // SwipeRefreshLayout has no getter for its listener, so reflection reads the private
        // mListener and calls onRefresh as a pull would; this depends on that field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(shown(main).getView())).onRefresh();
        // The refresh loads asynchronously, so await polls until the adapter reports two rows.
        await(() -> rows.getAdapter().getItemCount() == 2);
        assertTrue(server.requests.contains("POST /new-api.smg.gov.mo/weather_v2 selection=allweather&lang=e"));
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals("2", main.textNotifyCount.getText().toString());
    }
}
