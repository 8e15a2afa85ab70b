/*
 * Checks the data helpers against small JSON documents and dates built from today. It covers path
 * lookup in JSON, the per-language cache files, notification redirect codes, and the text builders
 * for temperatures, humidity and weekdays. The cache test writes through saveJson and reads back
 * through the typed getters after a language change.
 */
package com.beldano.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.beldano.AppTestBase;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DataHelperTest extends AppTestBase {

    /**
     * This shortens the path lookups below. A two-argument call gives null when nothing matches.
     */
    private static Object search(JSONObject json, String path) throws JSONException {
        return DataHelper.searchJsonByPath(json, path);
    }

    @Test
    public void pathSearchFollowsKeysIndexesAndMatches() throws Exception {
        // "list" holds two objects keyed by k, and "ids" holds objects whose smgid is an array.
        JSONObject doc = new JSONObject("{\"n\":5,\"a\":{\"list\":[{\"k\":\"x\",\"v\":1},{\"k\":\"y\",\"v\":2}],"
                + "\"ids\":[{\"smgid\":[\"A\"]},{\"smgid\":[\"B\"],\"v\":3}]}}");
        // An empty path returns the root object itself, not a copy.
        assertSame(doc, search(doc, ""));
        assertEquals(5, search(doc, "n"));
        // With no index, a step into an array takes its first element, so v is 1.
        assertEquals(1, search(doc, "a.list.v"));
        assertEquals(2, search(doc, "a.list[1].v"));
        // "[k:y]" picks the element whose k equals "y", which is the second, so v is 2.
        assertEquals(2, search(doc, "a.list[k:y].v"));
        // "[smgid:B]" finds the element whose smgid array holds "B", even though that value is an
        // array and not a string.
        assertEquals(3, search(doc, "a.ids[smgid:B].v"));
        // Empty brackets stop at the array itself.
        assertTrue(search(doc, "a.list[]") instanceof JSONArray);
        // A step past a plain value is ignored, and the value found so far is returned.
        assertEquals(5, search(doc, "n.ignored"));

        assertNull(search(doc, "a.list[k:z].v"));
        // Matching on v, a number, finds nothing here, even though the first element's v is 1.
        assertNull(search(doc, "a.list[v:1].k"));
        assertNull(search(doc, "a.list[9].v"));
        assertNull(search(doc, "missing"));
        assertNull(search(null, "a"));
        // The three-argument form returns the given default instead of null.
        assertEquals("none", DataHelper.searchJsonByPath(doc, "a.missing", "none"));
    }

    @Test
    public void theCacheKeepsOneFilePerLanguage() throws Exception {
        // With no selection, the document is stored under its language key, as the file check on
        // "e_rainstorm" shows.
        DataHelper.saveJson(new JSONObject("{\"RainstormWarning\":{\"v\":1}}"));
        DataHelper.saveJson(DataHelper.WEATHER_SELECTION.temperatureAlert, new JSONObject("{\"t\":2}"));
        DataHelper.saveJson("allweather", new JSONObject("{\"e_monsoon\":{\"v\":3},\"e_typhoon\":{\"v\":4}}"));
        // The file name is the language prefix "e_" plus the selection.
        assertTrue(ResourceHelper.isFileExist("e_rainstorm"));
        assertEquals(1, DataHelper.getRainstorm().getJSONObject("RainstormWarning").getInt("v"));
        assertEquals(3, DataHelper.getMonsoon().getInt("v"));
        assertEquals(4, DataHelper.getTyphoon().getInt("v"));

        // After switching to "pt", files written under "e_" are no longer found, but the
        // temperature alert still is.
        LanguageHelper.changeLanguage("pt");
        assertNull(DataHelper.getRainstorm());
        assertNull(DataHelper.getActual_brief());
        assertEquals(2, DataHelper.getTemperatureAlert().getInt("t"));

        // A null selection does not store the document under a name that getStormsurge reads.
        DataHelper.saveJson(null, new JSONObject("{\"p_stormsurge\":[1]}"));
        assertNull(DataHelper.getStormsurge());
    }

    @Test
    public void onlyTheFourScreensHaveRedirects() {
        assertEquals(Integer.valueOf(4), DataHelper.getNotifyRedirect("warning"));
        assertEquals(Integer.valueOf(8), DataHelper.getNotifyRedirect("forecast"));
        assertEquals(Integer.valueOf(2), DataHelper.getNotifyRedirect("specInfo"));
        assertEquals(Integer.valueOf(27), DataHelper.getNotifyRedirect("aqi"));
        // The lookup is case-sensitive, and unknown names give null.
        assertNull(DataHelper.getNotifyRedirect("Warning"));
    }

    @Test
    public void textsForTemperatureHumidityAndDays() {
        assertEquals("12°C", TextHelper.getTemperatureString("12"));
        // Two values share a single unit, while the WithC form below puts the unit after each
        // value.
        assertEquals("12-18°C", TextHelper.getTemperatureString("12", "18"));
        assertEquals("12°C-18°C", TextHelper.getTemperatureStringWithC("12", "18"));
        assertEquals("60%-90%", TextHelper.getHumidity("60", "90"));
        assertEquals("Mon", TextHelper.getDateWeek("", "Mon"));
        // A non-empty date is added to the weekday in brackets, and an empty date leaves the
        // weekday alone.
        assertEquals("Mon(12-21)", TextHelper.getDateWeek("12-21", "Mon"));
        assertEquals("e_x", TextHelper.getLangKey("x"));

        Context context = RuntimeEnvironment.getApplication();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar day = Calendar.getInstance();
        assertEquals("Today", TextHelper.getWeekDay(format.format(day.getTime()), "Other", context));
        day.add(Calendar.DATE, 1);
        // A time after the date is ignored, so tomorrow's date with "T08:00" still reads as
        // Tomorrow.
        assertEquals("Tomorrow", TextHelper.getWeekDay(format.format(day.getTime()) + "T08:00", "Other", context));
        day.add(Calendar.DATE, 1);
        assertEquals(2, TextHelper.dayFromToday(format.format(day.getTime())));
        // Two days ahead is neither today nor tomorrow, so the given fallback text is returned.
        assertEquals("Other", TextHelper.getWeekDay(format.format(day.getTime()), "Other", context));
        // A string that is not a date gives Today.
        assertEquals("Today", TextHelper.getWeekDay("soon", "Other", context));
    }
}
