/*
 * Builds a serializable snapshot of one station's real-time air quality reading from JSON: its
 * code, its name in the language picked by lang, and its index as text. A static helper maps such
 * an index string to a map tag background by band.
 */
package com.beldano.model;

import androidx.annotation.DrawableRes;

import com.beldano.R;
import com.beldano.helper.DataHelper;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RealtimeAQI implements Serializable {

    public String code;
    public String stationname;
    public String aqi;

    public RealtimeAQI(JSONObject obj, String lang) throws JSONException {
        code = (String) DataHelper.searchJsonByPath(obj, "code");
        // "c" selects Chinese, "e" English, anything else Portuguese
        String language;
        if ("c".equals(lang)) {
            language = "Chinese";
        } else if ("e".equals(lang)) {
            language = "English";
        } else {
            language = "Portuguese";
        }
        // Only the first Stationname entry is read, keyed by language, e.g.
        // "Stationname[0].English" for lang "e".
        stationname = (String) DataHelper.searchJsonByPath(obj, "Stationname[0]." + language);
        aqi = (String) DataHelper.searchJsonByPath(obj, "RealTimeIndex[0].Value");
    }

    public static @DrawableRes
    int getOnMapWeatherAQITagBackground(String aqi) {
        // Double.valueOf throws NumberFormatException on non-numeric text and NullPointerException
        // on null.
        final double realTimeAQI = Double.valueOf(aqi);
        // Each band includes its upper bound: 50 is good, 50.5 moderate, 150 bad.
        if (realTimeAQI >= 0 && realTimeAQI <= 50) {
            return R.drawable.bg_map_aqi_good;
        } else if (realTimeAQI > 50 && realTimeAQI <= 100) {
            return R.drawable.bg_map_aqi_moderate;
        } else if (realTimeAQI > 100 && realTimeAQI <= 200) {
            return R.drawable.bg_map_aqi_bad;
        } else if (realTimeAQI > 200 && realTimeAQI <= 300) {
            return R.drawable.bg_map_aqi_very_bad;
        } else if (realTimeAQI > 300 && realTimeAQI <= 400) {
            return R.drawable.bg_map_aqi_severe;
        } else if (realTimeAQI > 400 && realTimeAQI <= 500) {
            return R.drawable.bg_map_aqi_harmful;
        } else {
            // Negative values, values above 500 and NaN match no band and land here.
            return R.drawable.bg_map_aqi_transparent;
        }
    }
}
