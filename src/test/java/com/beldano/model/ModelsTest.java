/*
 * Builds the weather model objects from small JSON documents and checks the fields and values
 * derived from them. It covers station name choice by language letter, the AQI background bands
 * and their edges, and how image series frame paths become full CMS URLs.
 */
package com.beldano.model;

import static org.junit.Assert.assertEquals;

import com.beldano.AppTestBase;
import com.beldano.R;

import org.json.JSONObject;
import org.junit.Test;

public class ModelsTest extends AppTestBase {

    @Test
    public void realtimeAqiReadsStationValueAndCodeInEachLanguage() throws Exception {
        // The station name entry holds one name per language.
        JSONObject station = new JSONObject("{\"code\":\"TG\",\"RealTimeIndex\":[{\"Value\":\"42\"}],"
                + "\"Stationname\":[{\"Chinese\":\"氹仔\",\"English\":\"Taipa\",\"Portuguese\":\"Taipa PT\"}]}");
        // "c", "e" and "p" choose the Chinese, English and Portuguese names.
        RealtimeAQI chinese = new RealtimeAQI(station, "c");
        assertEquals("TG", chinese.code);
        assertEquals("42", chinese.aqi);
        assertEquals("氹仔", chinese.stationname);
        assertEquals("Taipa", new RealtimeAQI(station, "e").stationname);
        assertEquals("Taipa PT", new RealtimeAQI(station, "p").stationname);
    }

    @Test
    public void aqiBandsIncludeTheirUpperBound() {
        // Each band includes its upper bound: 50 is good while 50.5 is moderate, and 100.1 is
        // already bad. Values above 500, below 0 or not a number get the transparent background.
        String[] values = {"0", "50", "50.5", "100", "100.1", "200", "201", "300", "301", "400", "401", "500", "500.1", "-1", "NaN"};
        int[] backgrounds = {R.drawable.bg_map_aqi_good, R.drawable.bg_map_aqi_good, R.drawable.bg_map_aqi_moderate,
                R.drawable.bg_map_aqi_moderate, R.drawable.bg_map_aqi_bad, R.drawable.bg_map_aqi_bad,
                R.drawable.bg_map_aqi_very_bad, R.drawable.bg_map_aqi_very_bad, R.drawable.bg_map_aqi_severe,
                R.drawable.bg_map_aqi_severe, R.drawable.bg_map_aqi_harmful, R.drawable.bg_map_aqi_harmful,
                R.drawable.bg_map_aqi_transparent, R.drawable.bg_map_aqi_transparent, R.drawable.bg_map_aqi_transparent};
        for (int i = 0; i < values.length; i++) {
            // The value is passed as the assertion message, so a failure names the value that
            // broke.
            assertEquals(values[i], backgrounds[i], RealtimeAQI.getOnMapWeatherAQITagBackground(values[i]));
        }
    }

    @Test
    public void imageSeriesFramesAreCmsUrls() throws Exception {
        // Frame paths are relative, and the CMS host is put in front of them.
        WeatherImageSeries series = new WeatherImageSeries(new JSONObject("{\"series\":[\"a.png\",\"b.png\"],\"updateAt\":\"now\"}"), "e");
        assertEquals(2, series.imageCount());
        assertEquals("https://cms.smg.gov.mo/a.png", series.getImageByIndex(0));
        // getImageURL gives the last frame, here b.png.
        assertEquals("https://cms.smg.gov.mo/b.png", series.getImageURL());
        assertEquals("now", series.updateAt);
    }
}
