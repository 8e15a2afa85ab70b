/*
 * Caches JSON weather documents in local files and reads fields back out of them. Each document is
 * stored under a key from WEATHER_SELECTION: saveJson writes it and getJson reads it, and both add
 * a language prefix to every key except temperatureAlert before asking ResourceHelper for the
 * file. The typed getters load a cached document and hand it to searchJsonByPath, which walks a
 * dot path with optional bracket selectors. That search returns null instead of throwing when
 * anything fails, and the setters write whole documents back through saveJson.
 */
package com.beldano.helper;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataHelper {

    /**
     * Returns the value at the path when it is non-null, otherwise defaultValue, so a null
     * document and a missing key both give the default. On success the path is walked twice.
     */
    public static Object searchJsonByPath(JSONObject json, String path, Object defaultValue)  throws JSONException  {
        try {
            if(searchJsonByPath(json, path) != null) {
                return searchJsonByPath(json, path);
            }
        } catch (JSONException e) {
        }
        return defaultValue;
    }

    /**
     * Walks a dot-separated path. A segment may carry "[n]" to pick an array index,
     * "[key:value]" to pick the array element whose key matches value, or "[]" to keep the array.
     */
    public static Object searchJsonByPath(JSONObject json, String path) throws JSONException {

        // res starts as the whole document, so a path whose segments never match returns the
        // document itself. For example "" splits into one empty segment, and the pattern needs at
        // least one character, so find fails and res is still the document; getSetting relies on
        // this.
        Object res = json;
        String[] searchTokens = path.split("\\.");

        try {
            for (String key : searchTokens) {
                Matcher m;
                if (json != null) {
                    // Group 1 is the key before any bracket and group 2 the text inside the
                    // brackets. For "WeatherForecast[2]" they are "WeatherForecast" and "2"; for
                    // "Custom" group 2 is null.
                    Pattern p = Pattern.compile("([^\\[]+)(?:\\[(.*?)\\])?");
                    m = p.matcher(key);
                    if ( m.find() ){
                        // A missing key throws JSONException here, and the outer catch turns it
                        // into null.
                        res = json.get(m.group(1));
                    }
                }else {
                    return null;
                }

                if (res instanceof JSONArray){
                    JSONArray array = (JSONArray)res;
                    // The pattern has two groups, so groupCount() is 2 and index is group 2: null
                    // when the segment has no brackets, and "" for "[]".
                    String index = m.groupCount()!= 1 ? m.group(2) : null;

                    if (index != null){
                        String[] index_content = index.split(":");
                        Boolean break_flag = false;
                        // A "key:value" selector, of which only the first two pieces of the split
                        // are used. Every element visited must be an object, and a field holding
                        // an array is compared by its first entry as a string. Because equals is
                        // called with a String, a numeric field never matches. Over
                        // [{"code":"B"},{"code":["A"]}], "[code:A]" picks the second element.
                        if (index_content.length > 1){
                            for (int i =0; i < array.length(); i++) {
                                Object value = array.getJSONObject(i).get(index_content[0]);
                                if (value instanceof JSONArray){
                                    value = ((JSONArray) value).getString(0);
                                }

                                if (value.equals(index_content[1])) {
                                    res = array.getJSONObject(i);
                                    json = (JSONObject)res;
                                    break_flag = true;
                                    break;
                                }
                            }
                            // No element matched the selector.
                            if (!break_flag){
                                return null;
                            }

                        }else if (!index.equals("")){
                            // A numeric selector steps into that element, which must be an object;
                            // continue skips the type check below because json is already set. For
                            // "[]" neither branch runs, so res stays the array and the check below
                            // ends the walk with the array as the result.
                            res = array.getJSONObject(Integer.parseInt(index));
                            json = (JSONObject)res;
                            continue;

                        }
                    }else {
                        // A segment without brackets that lands on an array takes its first
                        // element, so "tc_page" over an array of objects moves into the first
                        // object.
                        res = array.get(0);
                    }

                }
                if (res instanceof JSONObject) {
                    json = (JSONObject) res;
                }else {
                    // A scalar or a kept array ends the walk even if more segments remain, and
                    // that value is returned as it is.
                    break;
                }
            }
            return res;

        } catch (Exception e) {
            // Any failure, such as a bad index, an element of the wrong type or an unparsable
            // number, gives null.
            return null;
        }

    }

    /**
     * Maps a notification key to a fixed number; any other key gives null. The map is rebuilt on
     * every call.
     */
    public static Integer getNotifyRedirect(String key){
        Map<String, Integer> map = new HashMap<>();
        map.put("forecast",8);
        map.put("specInfo",2);
        map.put("aqi",27);
        map.put("warning",4);
        return map.get(key);
    }

    /**
     * Chooses the cache key from the response's first top-level key, looking it up among the known
     * response names. The object needs at least one key, because next() is called without a check.
     * A name missing from the map gives a null field, and the two-argument saveJson then stores
     * each top-level key separately.
     */
    public static void saveJson(JSONObject json){
        HashMap<String, String> map = new HashMap<>();
        map.put("ActualWeatherBrief",WEATHER_SELECTION.actual_brief);
        map.put("FourDaysForecast",WEATHER_SELECTION.fourdaysforecast);
        map.put("SevenDaysForecast",WEATHER_SELECTION.sevendaysforecast);
        map.put("ForecastTemperatureIndex",WEATHER_SELECTION.TemperatureIndexForecast);
        map.put("TyphoonWarning",WEATHER_SELECTION.typhoon);
        map.put("RainstormWarning",WEATHER_SELECTION.rainstorm);
        map.put("MonsoonWarning",WEATHER_SELECTION.monsoon);
        map.put("ThunderstormWarning",WEATHER_SELECTION.thunderstorm);
        map.put("StormsurgeWarning",WEATHER_SELECTION.stormsurge);
        map.put("ActualTemperatureIndex",WEATHER_SELECTION.actual_temperatureindex);
        map.put("ActualUV-Index",WEATHER_SELECTION.actualUVI);
        map.put("ActualWeather",WEATHER_SELECTION.actualweather);
        map.put("ActualForecast",WEATHER_SELECTION.forecast);
        map.put("ForecastIQA",WEATHER_SELECTION.foreiqa);
        map.put("IQA",WEATHER_SELECTION.api);
        map.put("CoastalForecast",WEATHER_SELECTION.coastal_forecast);
        map.put("Contact",WEATHER_SELECTION.contact);
        map.put("FTGMS",WEATHER_SELECTION.ftgms);
        map.put("temperatureAlert", WEATHER_SELECTION.temperatureAlert);
        map.put("tempDropAlert", WEATHER_SELECTION.tempDropAlert);
        map.put("tcweb_display",WEATHER_SELECTION.tcwebDisplay);
        map.put("tcweb_all_smgid",WEATHER_SELECTION.tcwebSMGId);
        map.put("LunarDay",WEATHER_SELECTION.LunarDay);
        map.put("SpecInfo",WEATHER_SELECTION.SpecInfo);
        map.put("SpecInfo2",WEATHER_SELECTION.SpecInfo2);
        map.put("SpecInfo3",WEATHER_SELECTION.SpecInfo3);
        map.put("SpecInfo4",WEATHER_SELECTION.SpecInfo4);
        map.put("WeatherForecastDesc",WEATHER_SELECTION.WeatherForecastDesc);
        map.put("AirConcentrationDesc",WEATHER_SELECTION.AirConcentrationDesc);
        map.put("TideDesc",WEATHER_SELECTION.TideDesc);
        map.put("RadarDesc",WEATHER_SELECTION.RadarDesc);
        map.put("FcstDesc",WEATHER_SELECTION.FcstDesc);
        map.put("Setting",WEATHER_SELECTION.Setting);
        map.put("DeltaLightningDesc",WEATHER_SELECTION.DeltaLightningDesc);
        map.put("LightningDesc",WEATHER_SELECTION.LightningDesc);

        Iterator<String> iterators = json.keys();
        saveJson(map.get(iterators.next()), json);
    }

    public static void saveJson(String field, JSONObject json) {
        try {
            // The bulk branch writes each top-level value to a file named by the raw key, without
            // the language prefix that the other branch and getJson add.
            if(field == null || field.equals(WEATHER_SELECTION.allweather)){
                for (Iterator<String> iter = json.keys(); iter.hasNext(); ) {
                    field = iter.next();
                    try (FileOutputStream fos = new FileOutputStream(ResourceHelper.getLocalFile(field))) {
                        // A value that getString rejects skips only that key.
                        fos.write(json.getString(field).getBytes()); // save into local file
                    } catch (JSONException e) {
                    }
                }
            }else {
                // temperatureAlert is stored under its bare key and every other field gets the
                // language prefix, matching getJson.
                if(!field.equals(WEATHER_SELECTION.temperatureAlert)) {
                    field = TextHelper.getLangKey(field);
                }
                try (FileOutputStream fos = new FileOutputStream(ResourceHelper.getLocalFile(field))) {
                    // The whole object is written, top-level key included, which is why the path
                    // getters start their paths with that key.
                    fos.write(json.toString().getBytes()); // save into local file
                }
            }
        } catch (Exception e) {
            // Write failures are logged and then dropped, and the caller is not told.
            Log.d("StackTrace", e.toString());
        }
    }

    public static JSONObject getJson(String field) {
        JSONObject json;
        if(!field.equals(WEATHER_SELECTION.temperatureAlert)) {
            field = TextHelper.getLangKey(field);
        }
        try (InputStream is = new FileInputStream(ResourceHelper.getLocalFile(field))) {
            // available() is taken as the file size, and the file is read with a single read call.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            json = new JSONObject(new String(buffer, "UTF-8"));
        } catch (Exception e) {
            Log.e("Data Helper", e.toString());
            // A missing file, a read error or text that is not a JSON object all give null.
            json = null;
        }
        return json;
    }

    public static JSONObject getActual_brief() throws JSONException {
        // Like the path-based getters below, this returns null when nothing is cached, because the
        // search returns null for a null document.
        return (JSONObject) searchJsonByPath(getJson(WEATHER_SELECTION.actual_brief),"ActualWeatherBrief");
    }
    public static JSONObject getActualweather() throws JSONException {
        // The casts in these getters throw ClassCastException when the path lands on a different
        // type; a null result passes through the cast.
        return (JSONObject) searchJsonByPath(getJson(WEATHER_SELECTION.actualweather),"ActualWeather.Custom");
    }
    public static JSONObject getActualweatherSystemVersion() throws JSONException {
        return (JSONObject) searchJsonByPath(getJson(WEATHER_SELECTION.actualweather),"ActualWeather.System");
    }

    public static JSONObject getActualweatherSystem() throws JSONException {
        return (JSONObject) searchJsonByPath(getJson(WEATHER_SELECTION.actualweather),"ActualWeather.System");
    }

    public static JSONObject getSetting() throws JSONException {
        // The empty path returns the whole cached Setting document, as traced in searchJsonByPath.
        return (JSONObject) searchJsonByPath(getJson(WEATHER_SELECTION.Setting),"");
    }

    public static JSONArray getSevendaysforecast() throws JSONException {
        // If Custom is an array, its first element is used, and the trailing "[]" keeps the
        // WeatherForecast array whole.
        return (JSONArray) searchJsonByPath(getJson(WEATHER_SELECTION.sevendaysforecast),"SevenDaysForecast.Custom.WeatherForecast[]");
    }

    public static JSONObject getSevendaysforecastSystem() throws JSONException {
        return (JSONObject)searchJsonByPath(getJson(WEATHER_SELECTION.sevendaysforecast),"SevenDaysForecast.System");
    }
    public static JSONObject getApi(){
        return getJson(WEATHER_SELECTION.api);
    }
    public static void setApi(JSONObject json){
        saveJson(WEATHER_SELECTION.api, json);
    }
    public static JSONObject getTyphoon(){return getJson(WEATHER_SELECTION.typhoon);}
    public static void setTyphoon(JSONObject json){
        saveJson(WEATHER_SELECTION.typhoon, json);
    }

    public static JSONObject getTemperatureAlert(){ return getJson(WEATHER_SELECTION.temperatureAlert); }

    public static JSONObject getTempDropAlert(){ return getJson(WEATHER_SELECTION.tempDropAlert); }

    public static JSONObject getRainstorm(){
        return getJson(WEATHER_SELECTION.rainstorm);
    }
    public static void setRainstorm(JSONObject json){
        saveJson(WEATHER_SELECTION.rainstorm, json);
    }

    public static JSONObject getMonsoon(){
        return getJson(WEATHER_SELECTION.monsoon);
    }
    public static void setMonsoon(JSONObject json){
        saveJson(WEATHER_SELECTION.monsoon, json);
    }

    public static JSONObject getThunderstorm(){
        return getJson(WEATHER_SELECTION.thunderstorm);
    }
    public static void setThunderstorm(JSONObject json){
        saveJson(WEATHER_SELECTION.thunderstorm, json);
    }
    public static JSONObject getStormsurge(){
        return getJson(WEATHER_SELECTION.stormsurge);
    }
    /**
     * Reads the file for the literal key "TsunamiWarning" with the language prefix, not the
     * WEATHER_SELECTION.tsunami key.
     */
    public static JSONObject getTsunami(){ return getJson("TsunamiWarning"); }
    public static void setStormsurge(JSONObject json){
        saveJson(WEATHER_SELECTION.stormsurge, json);
    }
    public static JSONObject getCoastal_forecast() throws JSONException {
        return (JSONObject)searchJsonByPath(getJson(WEATHER_SELECTION.coastal_forecast),"CoastalForecast.Custom.CoastalForecastReport");
    }
    public static JSONArray getForecast() throws JSONException {
        return (JSONArray)searchJsonByPath(getJson(WEATHER_SELECTION.forecast),"ActualForecast.Custom.WeatherForecast[]");
    }
    public static JSONObject getForecastSystem() throws JSONException {
        return (JSONObject)searchJsonByPath(getJson(WEATHER_SELECTION.forecast),"ActualForecast.System");
    }
    public static JSONObject getWeatherForecast() throws JSONException {
        return (JSONObject)searchJsonByPath(getJson(WEATHER_SELECTION.WeatherForecastDesc),"WeatherForecastDesc.Custom");
    }
    public static JSONObject getWeatherForecastSystem() throws JSONException {
        return (JSONObject)searchJsonByPath(getJson(WEATHER_SELECTION.WeatherForecastDesc),"WeatherForecastDesc.System");
    }
    public static void setForecast(JSONObject json){
         saveJson(WEATHER_SELECTION.forecast, json);
    }
    public static JSONArray getForeiqa() throws JSONException {
        return (JSONArray)searchJsonByPath(getJson(WEATHER_SELECTION.foreiqa),"ForecastIQA.Custom.AQIForecastReport[]");
    }
    public static JSONArray getFtgms() throws JSONException {
     return (JSONArray)searchJsonByPath(getJson(WEATHER_SELECTION.ftgms),"FTGMS.Custom.WLReport[]");
    }
    public static JSONObject getActualTemperatureIndex() throws JSONException {
        return (JSONObject)searchJsonByPath(getJson(WEATHER_SELECTION.actual_temperatureindex),"ActualTemperatureIndex.Custom.TemperatureIndex");
    }
    public static JSONObject getActualUVIndex() throws JSONException {
        return (JSONObject)searchJsonByPath(getJson(WEATHER_SELECTION.actualUVI),"ActualUV-Index.Custom.ActualUVBReport");
    }

    public static ArrayList<String> getTcwebEvent() throws JSONException {
        // An uncached file or a missing path gives an empty list.
        JSONArray tcEvent = (JSONArray) searchJsonByPath(getJson(WEATHER_SELECTION.tcwebDisplay), "tcweb_display.tc_page.tc_event[]", new JSONArray());
        ArrayList<String> smgidList = new ArrayList<>();
        for(int i=0; i<tcEvent.length(); i++) {
            // Each event must hold an smgid array, and its first entry is taken. If an event has
            // none, the search returns null and getString then throws NullPointerException.
            smgidList.add(((JSONArray) searchJsonByPath((JSONObject)tcEvent.get(i),"smgid[]")).getString(0));
        }
        return smgidList;
    }

    public static Boolean getTcPageExistEvent() throws JSONException {
        // A string as the first entry of tc_page, or no tc_page at all, means no event. Any other
        // value counts as an event.
        if(((JSONArray) searchJsonByPath(getJson(WEATHER_SELECTION.tcwebDisplay), "tcweb_display.tc_page[]", new JSONArray().put(""))).get(0) instanceof String){
            return false;
        }

        return true;
    }

    public static String getTcwebFrontPageId() throws JSONException {
        // "tc_event[0]" steps into the first event object, and "smgid[]" returns its id array,
        // whose first entry is the id. A front page without an event gives "".
        return ((JSONArray) searchJsonByPath(getJson(WEATHER_SELECTION.tcwebDisplay), "tcweb_display.front_page.tc_event[0].smgid[]", new JSONArray().put(""))).getString(0);
    }

    public static JSONObject getTcwebSMGId() throws JSONException {
        return getJson(WEATHER_SELECTION.tcwebSMGId);
    }

    /**
     * Cache keys for each document. saveJson and getJson prefix all of them with the language
     * except temperatureAlert, and saveJson(JSONObject) maps response names onto them. allweather
     * only tells saveJson to store each top-level key separately.
     */
    public static class WEATHER_SELECTION {
        public static final String actual_brief = "actual_brief";
        public static final String actualweather = "actualweather";
        public static final String sevendaysforecast = "7daysforecast";
        public static final String fourdaysforecast = "4daysforecast";
        public static final String forecast = "forecast";
        public static final String api = "api";
        public static final String foreiqa = "foreiqa";
        public static final String ftgms = "ftgms";
        public static final String typhoon = "typhoon";
        public static final String rainstorm = "rainstorm";
        public static final String monsoon = "monsoon";
        public static final String thunderstorm = "thunderstorm";
        public static final String stormsurge = "stormsurge";
        public static final String tsunami = "tsunami";
        public static final String coastal_forecast = "coastal_forecast";
        public static final String contact = "contact";
        public static final String pushhistory = "push_history";
        public static final String allweather = "allweather";
        public static final String actual_temperatureindex = "actual_temperatureindex";
        public static final String TemperatureIndexForecast = "TemperatureIndexForecast";
        public static final String actualUVI = "actualUVI";
        public static final String temperatureAlert = "temperatureAlert";
        public static final String tempDropAlert = "tempDropAlert";
        public static final String tcwebDisplay = "tcweb_display";
        public static final String tcwebSMGId = "tcweb_all_smgid";
        public static final String LunarDay = "LunarDay";
        public static final String SpecInfo = "SpecInfo";
        public static final String SpecInfo2 = "SpecInfo2";
        public static final String SpecInfo3 = "SpecInfo3";
        public static final String SpecInfo4 = "SpecInfo4";
        public static final String WeatherForecastDesc = "WeatherForecastDesc";
        public static final String AirConcentrationDesc = "AirConcentrationDesc";
        public static final String TideDesc = "TideDesc";
        public static final String RadarDesc= "RadarDesc";
        public static final String FcstDesc= "FcstDesc";
        public static final String Setting= "Setting";
        public static final String DeltaLightningDesc= "DeltaLightningDesc";
        public static final String LightningDesc= "LightningDesc";
        public static final String HcAir = "c_hc_air";

    }
}
