/*
 * Holds one CMS graphic's fields, read from a JSON object, and builds its full image URL from the
 * path.
 */
package com.beldano.model;

import org.json.JSONObject;

/**
 * One CMS graphic: the entries of the graphics response and of CMSApiHelper.genTcwebImageMapObject.
 */
public class WeatherImage implements IWeatherImage {
    public String name;
    public String path;
    public String updatedAt;
    public String smgid;

    public WeatherImage(JSONObject jsonObject, String lang) {
        // optString turns a missing key into an empty string, never null.
        name = jsonObject.optString("name");
        path = jsonObject.optString("path");
        updatedAt = jsonObject.optString("updatedAt");
        smgid = jsonObject.optString("smgid");
    }

    @Override
    public String getImageURL() {
        return "https://cms.smg.gov.mo" + path;
    }
}
