/*
 * Fetches weather content over HTTP and keeps the results for later reads. CMS endpoints are
 * called with GET, using a language segment from getCMSApiLang, and the weather_v2 endpoint is
 * called with form-encoded POSTs that name a "selection". Each fetcher parses the response and
 * stores it, either through DataHelper.saveJson under a fixed key or in the static imageMap or
 * imageSerieMap. Only then does it pass the raw text to the caller's handler, so the handler can
 * read what was just stored. Parse errors, and exceptions thrown by the caller's own onResponse,
 * go to the adapter's onError, which calls super.onError and then the caller's onError.
 * fetchImagesJson clears imageMap but fetchTcwebDisplayJson only adds to it, so the tc entries
 * survive only if the tcweb response is handled after the image response.
 */
package com.beldano.helper.cms;

import android.os.AsyncTask;
import android.util.Log;

import com.beldano.API;
import com.beldano.helper.ApiRequestHelper;
import com.beldano.helper.DataHelper;
import com.beldano.helper.LanguageHelper;
import com.beldano.model.WeatherImage;
import com.beldano.model.WeatherImageSeries;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members, so the two maps below are one shared state for every caller of every
 * fetch method.
 */
public class CMSApiHelper {

    public static final String WEATHER_IMAGE_JSON_KEY = "weather_images";
    /**
     * Key under which saveQuickMenuJson stores the first quick-menu object and getQuickMenuJson
     * reads it back.
     */
    public static final String QUICK_MENU_JSON_KEY = "quick_menu";
    /**
     * Image metadata keyed by WeatherImage.name. updateImagesMap replaces it wholesale,
     * addImagesMap adds to it, and getImage returns null for a name not present.
     */
    public static final Map<String, WeatherImage> imageMap = new HashMap<>();
    /**
     * Image series keyed by the code used in the request URL and filled by updateImageSeriesMap. A
     * code whose response was blank, or that was never fetched, has no entry.
     */
    public static final Map<String, WeatherImageSeries> imageSerieMap = new HashMap<>();

    public static void fetchQuickMenuJson (final ApiRequestHelper.ResponseHandler handler) {
        // The language segment comes from getCMSApiLang, so API language "p" puts "pt" into the
        // path.
        String url = "https://cms.smg.gov.mo/{{lang}}/api/menu/app-quick-menu"
                .replace("{{lang}}", getCMSApiLang(LanguageHelper.getAPILang()));
        ApiRequestHelper.sendGetRequest(url, new ApiRequestHelper.ResponseHandleAdapter() {
            @Override
            public void onResponse(String response) {
                try {
                    // Saving comes before the handler call so the handler can already use
                    // getQuickMenuJson. An empty array or a non-array body throws here, and the
                    // handler then gets onError instead of onResponse.
                    saveQuickMenuJson(response);
                    handler.onResponse(response);
                } catch (JSONException e) {
                    Log.d("StackTrace", e.toString());
                    onError(e);
                } catch (Exception e) {
                    Log.d("StackTrace", e.toString());
                    onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                handler.onError(e);
            }
        });
    }

    public static void fetchImagesJson (final ApiRequestHelper.ResponseHandler handler) {
        // The q parameter is exactly the text returned by API.IMAGES.getRequestArray, substituted
        // by plain string replacement with no extra encoding.
        String url = "https://cms.smg.gov.mo/{{lang}}/api/graphics?q={{images-array}}"
                .replace("{{lang}}", getCMSApiLang(LanguageHelper.getAPILang()))
                .replace("{{images-array}}", API.IMAGES.getRequestArray());
        Log.d("IMAGES API", url);
        ApiRequestHelper.sendGetRequest(url, new ApiRequestHelper.ResponseHandleAdapter() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("Fetched Images", response);
                    JSONArray json = new JSONArray(response);
                    // imageMap is cleared and rebuilt from this array before the caller is told,
                    // so the caller's onResponse can use getImage at once.
                    updateImagesMap(json);
                    handler.onResponse(response);
                } catch (Exception e) {
                    onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                handler.onError(e);
            }
        });
    }

    /**
     * Sends four POSTs strictly one after another, specInfo, specInfo2, specInfo3 and specInfo4,
     * each started only from the previous one's success callback. They are saved as SpecInfo
     * through SpecInfo4. The caller gets onResponse once, with the fourth body only. A failure at
     * any stage calls the caller's onError and sends no later request, while the stages already
     * saved stay stored.
     */
    public static void fetchSpecInfoJson(final ApiRequestHelper.ResponseHandler handler) {
        final RequestBody requestBody = new FormEncodingBuilder()
            .add("selection", "specInfo")
            .build();

        ApiRequestHelper.sendRequest(
            ApiRequestHelper.RequestMethod.POST,
            "https://new-api.smg.gov.mo/weather_v2",
            requestBody,
            new ApiRequestHelper.ResponseHandleAdapter() {
                @Override
                public void onResponse(final String response) {
                    try {
                        // A body that is not a JSON object throws here, before the second request
                        // is built, so the chain ends at stage one.
                        DataHelper.saveJson("SpecInfo", new JSONObject(response));

                        final RequestBody requestBody2 = new FormEncodingBuilder()
                                .add("selection", "specInfo2")
                                .build();

                        ApiRequestHelper.sendRequest(
                                ApiRequestHelper.RequestMethod.POST,
                                "https://new-api.smg.gov.mo/weather_v2",
                                requestBody2,
                                new ApiRequestHelper.ResponseHandleAdapter(){
                                    @Override
                                    public void onResponse(String response) {
                                        try{
                                            DataHelper.saveJson("SpecInfo2", new JSONObject(response));


                                            final RequestBody requestBody3 = new FormEncodingBuilder()
                                            .add("selection", "specInfo3")
                                            .build();

                                            ApiRequestHelper.sendRequest(
                                                ApiRequestHelper.RequestMethod.POST,
                                                "https://new-api.smg.gov.mo/weather_v2",
                                                requestBody3,
                                                new ApiRequestHelper.ResponseHandleAdapter(){
                                                    @Override
                                                    public void onResponse(String response){
                                                        try{
                                                            DataHelper.saveJson("SpecInfo3", new JSONObject(response));


                                                            final RequestBody requestBody4 = new FormEncodingBuilder()
                                                            .add("selection", "specInfo4")
                                                            .build();

                                                            ApiRequestHelper.sendRequest(
                                                                ApiRequestHelper.RequestMethod.POST,
                                                                "https://new-api.smg.gov.mo/weather_v2",
                                                                requestBody4,
                                                                new ApiRequestHelper.ResponseHandleAdapter(){
                                                                    @Override
                                                                    public void onResponse(String response){
                                                                        try{
                                                                            DataHelper.saveJson("SpecInfo4", new JSONObject(response));
                                                                            // Only the last response of the chain reaches the
                                                                            // caller; the first three bodies are available only
                                                                            // through what was saved.
                                                                            handler.onResponse(response);
                                                                        }catch(Exception e){
                                                                            onError(e);
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onError(Exception e){
                                                                        super.onError(e);
                                                                        handler.onError(e);
                                                                    }
                                                                }

                                                            );

                                                        }catch(Exception e){
                                                            // onError here is the stage-three adapter's own
                                                            // method, so a failure reaches the caller's onError
                                                            // once, through that adapter's onError.
                                                            onError(e);
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(Exception e){
                                                        super.onError(e);
                                                        handler.onError(e);
                                                    }

                                                }
                                            );

                                        }catch(Exception e){
                                            // Resolves to the stage-two adapter's onError, which
                                            // forwards the failure to the caller once.
                                            onError(e);
                                        }
                                    }

                                    @Override
                                    public void onError(Exception e){
                                        super.onError(e);
                                        handler.onError(e);
                                    }
                                }
                            );

                    } catch (Exception e) {
                        // Resolves to the stage-one adapter's onError, so a bad first body is
                        // reported once and nothing more is sent.
                        onError(e);
                    }

                }

                @Override
                public void onError(Exception e) {
                    super.onError(e);
                    handler.onError(e);
                }
            }
        );
    }

    /**
     * A single POST whose body must parse as a JSON object; it is saved as WeatherForecastDesc
     * before the caller is told.
     */
    public static void fetchWeatherForecastDescJson(final ApiRequestHelper.ResponseHandler handler) {
        final RequestBody requestBody = new FormEncodingBuilder()
                .add("selection", "weatherForecastDesc")
                .build();

        ApiRequestHelper.sendRequest(
                ApiRequestHelper.RequestMethod.POST,
                "https://new-api.smg.gov.mo/weather_v2",
                requestBody,
                new ApiRequestHelper.ResponseHandleAdapter() {
                    public void onResponse(String response){
                        try{
                            DataHelper.saveJson("WeatherForecastDesc", new JSONObject(response));
                            handler.onResponse(response);
                        }catch(Exception e){
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Exception e){
                        super.onError(e);
                        handler.onError(e);
                    }
                }
        );

    }
    /**
     * Passes the body on as is, neither parsed nor saved, so a malformed body still reaches
     * onResponse. The try only catches exceptions thrown by the caller's own onResponse, and those
     * are then sent to the same caller's onError.
     */
    public static void fetchHCAirJson(final ApiRequestHelper.ResponseHandler handler) {
        final RequestBody requestBody = new FormEncodingBuilder()
                .add("selection", "c_hc_air")
                .build();

        ApiRequestHelper.sendRequest(
                ApiRequestHelper.RequestMethod.POST,
                "https://new-api.smg.gov.mo/weather_v2",
                requestBody,
                new ApiRequestHelper.ResponseHandleAdapter() {
                    public void onResponse(String response){
                        try{
                            handler.onResponse(response);
                        }catch(Exception e){
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Exception e){
                        super.onError(e);
                        handler.onError(e);
                    }
                }
        );
    }


    public static void fetchSettingJson(final ApiRequestHelper.ResponseHandler handler){
        final String url = "https://cms.smg.gov.mo/{{lang}}/api/setting"
                .replace("{{lang}}", getCMSApiLang(LanguageHelper.getAPILang()));

        ApiRequestHelper.sendGetRequest(url, new ApiRequestHelper.ResponseHandleAdapter(){

            @Override
            public void onResponse(String response){
                try{
                    JSONObject json = new JSONObject(response);
                    DataHelper.saveJson("Setting", json);
                    handler.onResponse(response);
                }
                catch(Exception e){
                    onError(e);
                }
            }

            @Override
            public void onError(Exception e){
                super.onError(e);
                handler.onError(e);
            }
        });
    }

    /**
     * Saves the tcweb_display object, then builds tc image entries and a name-to-id object from
     * DataHelper's tc getters. The ids are saved as tcweb_all_smgid and the entries are merged
     * into imageMap.
     */
    public static void fetchTcwebDisplayJson(final ApiRequestHelper.ResponseHandler handler){
        final RequestBody requestBody = new FormEncodingBuilder()
                .add("selection", "tcweb_display")
                .build();

        ApiRequestHelper.sendRequest(
                ApiRequestHelper.RequestMethod.POST,
                "https://new-api.smg.gov.mo/weather_v2",
                requestBody,
                new ApiRequestHelper.ResponseHandleAdapter() {
                    public void onResponse(String response){
                        try{
                            // img gathers entries for addImagesMap and smgid maps each tc name to
                            // its id. Both start empty on every response.
                            final JSONArray img = new JSONArray();
                            final JSONObject smgid = new JSONObject();

                            JSONObject json = new JSONObject(response);
                            // Saved before the DataHelper tc getters below are called.
                            DataHelper.saveJson("tcweb_display", json);
                            boolean tcPageExt = DataHelper.getTcPageExistEvent();


                            if(tcPageExt) {
                                String tcwebFrontEventSmgId = DataHelper.getTcwebFrontPageId();
                                // tc0 is always the front-page id; the other events are numbered
                                // from tc1 up.
                                JSONObject tcwebfrontpage = genTcwebImageMapObject("tc0", tcwebFrontEventSmgId);

                                smgid.put("tc0", tcwebFrontEventSmgId);
                                img.put(tcwebfrontpage);

                                ArrayList<String> tcwebEvents = DataHelper.getTcwebEvent();
                                // tccount rises only for events that differ from the front-page
                                // id, so names stay consecutive. Example: front "A" and events
                                // ["B","A","C"] give tc0=A, tc1=B, tc2=C, with the second "A"
                                // skipped.
                                int tccount = 0;
                                for (int i = 0; i < tcwebEvents.size(); i++) {
                                    String tcwebEvent = tcwebEvents.get(i);
                                    if (!tcwebEvent.equals(tcwebFrontEventSmgId)) {
                                        tccount += 1;
                                        smgid.put("tc" + tccount, tcwebEvent);
                                        JSONObject tcwebMapping = genTcwebImageMapObject("tc" + tccount, tcwebEvent);
                                        img.put(tcwebMapping);
                                    }
                                }
                            }
                            else{
                                // With no tc page only a tc0 entry with an empty id is added, and
                                // smgid is saved with no fields.
                                JSONObject tcwebfrontpage = genTcwebImageMapObject("tc0", "");
                                img.put(tcwebfrontpage);
                            }


                            DataHelper.saveJson("tcweb_all_smgid", smgid);

                            // Merges without clearing: images from fetchImagesJson stay, and
                            // same-named tc entries are overwritten.
                            addImagesMap(img);

                            handler.onResponse(response);
                        } catch(Exception e){
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Exception e){
                        super.onError(e);
                        handler.onError(e);
                    }
                }
        );
    }

    public static void fetchSiteContentJson(final ApiRequestHelper.ResponseHandler handler){
        // Starts one GET per code in API.WEATHER_IMAGES_LIST without waiting for any of them. The
        // caller's onResponse or onError runs once per request, so it gets as many callbacks as
        // there are codes, in the order the responses arrive.
        for(final String code : API.WEATHER_IMAGES_LIST){

            final String url = "https://cms.smg.gov.mo/{{lang}}/api/sitecontent/{{code}}"
                    .replace("{{lang}}", getCMSApiLang(LanguageHelper.getAPILang()))
                    .replace("{{code}}", code);
            Log.d("SiteContentAPI", url);

            // The branches differ only in the key they save under: RadarDesc here, FcstDesc and
            // DeltaLightningDesc in the next two, and LightningDesc in the final else.
            if(code == "43"){
                ApiRequestHelper.sendGetRequest(url, new ApiRequestHelper.ResponseHandleAdapter(){

                    @Override
                    public void onResponse(String response){
                        try{
                            Log.d("SiteContentAPI", response);
                            // Expects a JSON array whose first element holds translations keyed by
                            // the CMS language, so API language "e" selects translations.en. An
                            // empty array or a non-object element throws and goes to onError.
                            JSONObject tmp_json = (JSONObject) new JSONArray(response).get(0);
                            JSONObject json = (JSONObject) DataHelper.searchJsonByPath(tmp_json, "translations."+getCMSApiLang(LanguageHelper.getAPILang()));

                            DataHelper.saveJson("RadarDesc", json);
                            handler.onResponse(response);
                        }
                        catch(Exception e){
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Exception e){
                        super.onError(e);
                        handler.onError(e);
                    }
                });
            }
            else if(code == "44"){
                ApiRequestHelper.sendGetRequest(url, new ApiRequestHelper.ResponseHandleAdapter(){

                    @Override
                    public void onResponse(String response){
                        try{
                            Log.d("SiteContentAPI", response);
                            JSONObject tmp_json = (JSONObject) new JSONArray(response).get(0);
                            JSONObject json = (JSONObject) DataHelper.searchJsonByPath(tmp_json, "translations."+getCMSApiLang(LanguageHelper.getAPILang()));

                            DataHelper.saveJson("FcstDesc", json);
                            handler.onResponse(response);
                        }
                        catch(Exception e){
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Exception e){
                        super.onError(e);
                        handler.onError(e);
                    }
                });
            }
            else if(code == "301"){
                ApiRequestHelper.sendGetRequest(url, new ApiRequestHelper.ResponseHandleAdapter(){

                    @Override
                    public void onResponse(String response){
                        try{
                            Log.d("SiteContentAPI", response);
                            JSONObject tmp_json = (JSONObject) new JSONArray(response).get(0);
                            JSONObject json = (JSONObject) DataHelper.searchJsonByPath(tmp_json, "translations."+getCMSApiLang(LanguageHelper.getAPILang()));

                            DataHelper.saveJson("DeltaLightningDesc", json);
                            handler.onResponse(response);
                        }
                        catch(Exception e){
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Exception e){
                        super.onError(e);
                        handler.onError(e);
                    }
                });
            }
            else{
                // Every code not taken by the branches above is saved under the same LightningDesc
                // key, so with several such codes the last response to arrive is the one kept.
                ApiRequestHelper.sendGetRequest(url, new ApiRequestHelper.ResponseHandleAdapter(){

                    @Override
                    public void onResponse(String response){
                        try{
                            Log.d("SiteContentAPI", response);
                            JSONObject tmp_json = (JSONObject) new JSONArray(response).get(0);
                            JSONObject json = (JSONObject) DataHelper.searchJsonByPath(tmp_json, "translations."+getCMSApiLang(LanguageHelper.getAPILang()));

                            DataHelper.saveJson("LightningDesc", json);
                            handler.onResponse(response);
                        }
                        catch(Exception e){
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Exception e){
                        super.onError(e);
                        handler.onError(e);
                    }
                });
            }

        }
    }

    public static void fetchAllImageSeriesJson(final ApiRequestHelper.ResponseHandler handler) {
        // Unlike the other fetchers, this one makes its own blocking httpClientRequest calls
        // inside an AsyncTask and fetches the series codes one at a time, in list order.
        // doInBackground runs off the main thread and onPostExecute runs on it, and there the
        // handler is called exactly once for the whole batch.
        new AsyncTask<Object, Integer, ApiRequestHelper.TaskResult>() {
            @Override
            protected ApiRequestHelper.TaskResult doInBackground(Object... params) {
                String responseBody = "";
                try {
                    for (String code: API.IMAGE_SERIES_CODE_LIST) {
                        String url = "https://cms.smg.gov.mo/{{lang}}/api/imageseries/{{code}}"
                                .replace("{{lang}}", getCMSApiLang(LanguageHelper.getAPILang()))
                                .replace("{{code}}", code);
                        responseBody = ApiRequestHelper.httpClientRequest(ApiRequestHelper.RequestMethod.GET, url, null);
                        Log.d("Debug", url);
                        // Skip series that returned no content
                        if (responseBody != null && !"".equals(responseBody)) {
                            // A body that is not a JSON object throws, which stops the loop;
                            // series already stored on earlier passes stay in imageSerieMap.
                            JSONObject data = new JSONObject(responseBody);
                            updateImageSeriesMap(code, data);
                        }
                    }

                } catch (Exception e) {
                    // The first failure ends the whole batch, so later codes are not requested.
                    return new ApiRequestHelper.TaskResult(e);
                }
                // "Success" is the marker that onPostExecute compares against; the individual
                // series bodies are not passed on.
                return new ApiRequestHelper.TaskResult("Success");
            }

            @Override
            protected void onPostExecute(ApiRequestHelper.TaskResult taskResult) {
                // An error always wins. Without one, the body must equal the "Success" marker
                // exactly, or the handler still gets onError.
                if (taskResult.error != null) {
                    handler.onError(taskResult.error);
                } else {
                    String responseBody = taskResult.responseBody;
                    if ("Success".equals(responseBody)) {
                        handler.onResponse(responseBody);
                    } else {
                        handler.onError(new RuntimeException("Request Not Success"));
                    }
                }
            }
        }.execute();
    }

    /**
     * Same shape as the site-content fetches but with a fixed slug: the first array element's
     * translations for the current language are saved as AirConcentrationDesc.
     */
    public static void fetchAirConcentrationDescJson(final ApiRequestHelper.ResponseHandler handler){
        final String url = "https://cms.smg.gov.mo/{{lang}}/api/sitecontent/air-concentration-desc"
                .replace("{{lang}}", getCMSApiLang(LanguageHelper.getAPILang()));
        Log.d("AIR_CONCENTRATION_DESC", url);
        ApiRequestHelper.sendGetRequest(url, new ApiRequestHelper.ResponseHandleAdapter(){
            @Override
            public void onResponse(String response){
                try{
                    Log.d("AIR_CONCENTRATION_DESC", response);
                    JSONObject tmp_json = (JSONObject) new JSONArray(response).get(0);
                    JSONObject json = (JSONObject) DataHelper.searchJsonByPath(tmp_json, "translations."+getCMSApiLang(LanguageHelper.getAPILang()));
                    DataHelper.saveJson("AirConcentrationDesc", json);
                    handler.onResponse(response);
                }
                catch(Exception e){
                    onError(e);
                }
            }

            @Override
            public void onError(Exception e){
                super.onError(e);
                handler.onError(e);
            }
        });
    }

    /**
     * Fixed-slug site-content fetch; the current language's translations from the first array
     * element are saved as TideDesc.
     */
    public static void fetchTideDescJson(final ApiRequestHelper.ResponseHandler handler){
        final String url = "https://cms.smg.gov.mo/{{lang}}/api/sitecontent/tide-desc"
                .replace("{{lang}}", getCMSApiLang(LanguageHelper.getAPILang()));
        Log.d("TIDE_DESC", url);
        ApiRequestHelper.sendGetRequest(url, new ApiRequestHelper.ResponseHandleAdapter(){
            @Override
            public void onResponse(String response){
                try{
                    Log.d("TIDE_DESC", response);
                    JSONObject tmp_json = (JSONObject) new JSONArray(response).get(0);
                    JSONObject json = (JSONObject) DataHelper.searchJsonByPath(tmp_json, "translations."+getCMSApiLang(LanguageHelper.getAPILang()));
                    DataHelper.saveJson("TideDesc", json);
                    handler.onResponse(response);
                }
                catch(Exception e){
                    onError(e);
                }
            }

            @Override
            public void onError(Exception e){
                super.onError(e);
                handler.onError(e);
            }
        });
    }

    /**
     * The only POST here that also sends lang, and it sends the raw API language code, not the
     * getCMSApiLang form: "e", not "en".
     */
    public static void fetchTsunamiJson (final ApiRequestHelper.ResponseHandler handler) {
        final RequestBody requestBody = new FormEncodingBuilder()
                .add("selection", "tsunami")
                .add("lang",LanguageHelper.getAPILang())
                .build();

        ApiRequestHelper.sendRequest(
                ApiRequestHelper.RequestMethod.POST,
                "https://new-api.smg.gov.mo/weather_v2",
                requestBody,
                new ApiRequestHelper.ResponseHandleAdapter() {
                    public void onResponse(String response) {


                        try {
                            JSONObject json = new JSONObject(response);
                            DataHelper.saveJson("TsunamiWarning", json);
                            handler.onResponse(response);
                        }
                        catch (Exception e) {
                            onError(e);
                        }

                    }

                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                        handler.onError(e);
                    }
                }
        );
    }


    /**
     * Returns null until an image with this name has been loaded by updateImagesMap or
     * addImagesMap.
     */
    public static WeatherImage getImage(String name) {
        return imageMap.get(name);
    }

    /**
     * Returns null for a code that was never fetched, whose body was blank, or whose batch failed
     * before reaching it.
     */
    public static WeatherImageSeries getImageSeries(String code) {
        return imageSerieMap.get(code);
    }

    public static void updateImagesMap (JSONArray data) throws JSONException {
        // The map is cleared first, so names missing from the new array disappear. If an element
        // fails to parse, the map keeps only the entries added before it. With duplicate names,
        // the later element wins.
        CMSApiHelper.imageMap.clear();
        for (int i = 0; i < data.length(); i++) {
            JSONObject object = data.getJSONObject(i);
            WeatherImage weatherImage = new WeatherImage(object, LanguageHelper.getAPILang());
            CMSApiHelper.imageMap.put(weatherImage.name, weatherImage);
        }
    }

    /**
     * Does not clear the map: new names are added and existing names are overwritten by the later
     * entry.
     */
    public static void addImagesMap(JSONArray data) throws JSONException {
        for (int i = 0; i < data.length(); i++) {
            JSONObject object = data.getJSONObject(i);
            WeatherImage weatherImage = new WeatherImage(object, LanguageHelper.getAPILang());
            CMSApiHelper.imageMap.put(weatherImage.name, weatherImage);
        }
    }

    public static void updateImageSeriesMap(String code, JSONObject data) throws JSONException {
        // The old entry is removed before the new series is built, so if WeatherImageSeries
        // throws, the code is left with no entry at all.
        if (CMSApiHelper.imageSerieMap.containsKey(code)) {
            CMSApiHelper.imageSerieMap.remove(code);
        }
        WeatherImageSeries weatherImageSerie = new WeatherImageSeries(data,LanguageHelper.getAPILang());
        CMSApiHelper.imageSerieMap.put(code, weatherImageSerie);
    }

    /**
     * Only the first element of the array is stored and the rest are dropped; an empty array
     * throws JSONException from getJSONObject(0).
     */
    public static void saveQuickMenuJson(String response) throws JSONException {
        Log.d("Fetched Quick Menu", response);
        JSONArray json = new JSONArray(response);
        DataHelper.saveJson(QUICK_MENU_JSON_KEY, json.getJSONObject(0));
    }

    /**
     * Reads back the object saved by saveQuickMenuJson and returns what
     * DataHelper.searchJsonByPath gives for "children[]", cast to JSONArray. A value of any other
     * type throws ClassCastException.
     */
    public static JSONArray getQuickMenuJson() throws JSONException {
        JSONObject json = DataHelper.getJson(QUICK_MENU_JSON_KEY);
        return (JSONArray) DataHelper.searchJsonByPath(json, "children[]");
    }
    /**
     * Maps the API language code to the CMS path segment: "e" gives "en", "p" gives "pt", and
     * every other value gives "zh_TW". lang must be non-null, because equals is called on it.
     */
    public static String getCMSApiLang(String lang) {
        if (lang.equals("e"))
            return "en";
        else if (lang.equals("p"))
            return "pt";
        return "zh_TW";
    }
    /**
     * Builds one entry in the form addImagesMap reads: name, a path made by putting smgid into the
     * track template (smgid "A" gives /uploads/sync/typhoon_track/A_track.gif), an empty
     * updatedAt, and the smgid itself. A failing put is only logged, and the object is returned
     * with whatever fields were already set.
     */
    public static JSONObject genTcwebImageMapObject(String name, String smgid){
        JSONObject imgMapData = new JSONObject();
        try{
            imgMapData.put("name", name);
            imgMapData.put("path", "/uploads/sync/typhoon_track/{{smgid}}_track.gif".replace("{{smgid}}", smgid));
            imgMapData.put("updatedAt", "");
            imgMapData.put("smgid", smgid);
        }catch(Exception e){
            Log.d("Tcweb Image Exception", e.toString());
        }
        return imgMapData;

    }

}
