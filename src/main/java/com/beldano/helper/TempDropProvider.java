/*
 * Builds a list of temperature-drop alerts from the cached document. The constructor loads it
 * through DataHelper, takes its TempDropAlert object and adds one TempDropAlert built from
 * Custom.TempDropAlertReport, using the device locale as a string.
 */
package com.beldano.helper;

import android.content.Context;
import android.util.Log;

import com.beldano.model.TempDropAlert;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TempDropProvider {
    private final Context context;
    private final String lang;
    private JSONObject tempDropAlert;
    protected ArrayList<TempDropAlert> mDataset;

    /**
     * Nothing cached yet leaves the list empty.
     */
    public TempDropProvider(Context context){
        mDataset = new ArrayList<TempDropAlert>();
        this.context = context;

        lang = LanguageHelper.getAndroidLocal().toString();

        try {
            JSONObject cached = DataHelper.getTempDropAlert();
            if (cached != null) {
                tempDropAlert = cached.getJSONObject("TempDropAlert");
                mDataset.clear();
                addAlert(tempDropAlert,"TempDropAlertReport", lang);
            }
        } catch (JSONException e) {
            Log.d("StackTrace", e.toString());
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<TempDropAlert> getData(){
        return mDataset;
    }
    /**
     * A missing report makes the search return null, and that null is passed to the TempDropAlert
     * constructor. A NumberFormatException from that constructor drops the entry.
     */
    public void addAlert(JSONObject tempDropAlert , String alertReport, String lang) throws JSONException{
        JSONObject report = (JSONObject) DataHelper.searchJsonByPath(tempDropAlert,"Custom."+alertReport);
        try {
            mDataset.add(new TempDropAlert(report, lang));
        } catch (NumberFormatException e) {
            Log.d("StackTrace",e.toString());
        }
    }
    public int size(){
        return mDataset.size();
    }

}
