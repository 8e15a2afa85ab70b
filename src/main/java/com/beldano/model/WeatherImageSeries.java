/*
 * Parses a JSON object into an ordered list of image paths from its "series" array and an
 * "updateAt" string. It turns those paths into full image URLs by putting a fixed host prefix in
 * front, and it serves the image interface with the last, newest entry.
 */
package com.beldano.model;

import android.util.Log;

import com.beldano.helper.DataHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherImageSeries implements IWeatherImage {
    public List<String> series = new ArrayList<>();
    public String updateAt;
    /**
     * The casts rely on DataHelper.searchJsonByPath returning a JSONArray for "series[]" and a
     * String for "updateAt". The lang argument is not read.
     */
    public WeatherImageSeries(JSONObject jsonObject, String lang) throws JSONException {
        JSONArray listArray = (JSONArray) DataHelper.searchJsonByPath(jsonObject, "series[]");
        Log.d("Series Array", listArray.toString());
        for(int index = 0;index < listArray.length();index ++){
            series.add(listArray.getString(index));
        }
        updateAt = (String) DataHelper.searchJsonByPath(jsonObject, "updateAt");
    }

    /**
     * On an empty series, size() - 1 is -1, so get throws IndexOutOfBoundsException.
     */
    public String getLastImage(){
        return "https://cms.smg.gov.mo/" + series.get(series.size() - 1);
    }
    public String getImageByIndex(int index){
        return "https://cms.smg.gov.mo/" + series.get(index);
    }
    public int imageCount(){
        return series.size();
    }

    @Override
    public String getImageURL() {
        return getLastImage();
    }
}
