/*
 * Runs each CMS fetch against the replacement server and checks both what the handler receives and
 * what is stored for later reads. fetch resets the shared response and error lists, starts one
 * fetcher with a handler that fills them, and waits until the expected number of calls has
 * arrived. Other tests edit or delete stub files to cover bad bodies, missing documents, a
 * special-info chain that breaks partway through, and typhoon display documents with missing
 * parts.
 */
package com.beldano.helper.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beldano.AppTestBase;
import com.beldano.helper.ApiRequestHelper;
import com.beldano.helper.DataHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONException;
import org.junit.Test;

public class CMSApiHelperTest extends AppTestBase {
    /**
     * These are shared by every fetch in a test and cleared at the start of each one.
     */
    private final List<String> responses = new ArrayList<>();
    private final List<Exception> errors = new ArrayList<>();

    /** Runs a fetch and waits until its handler has been told, expected times in all. */
    private void fetch(Consumer<ApiRequestHelper.ResponseHandler> fetcher, int expected) {
        responses.clear();
        errors.clear();
        fetcher.accept(new ApiRequestHelper.ResponseHandler() {
            @Override
            public void onResponse(String response) {
                responses.add(response);
            }

            @Override
            public void onError(Exception e) {
                errors.add(e);
            }
        });
        // Responses and errors count together, so a test that expects one error waits for it in
        // the same way.
        await(() -> responses.size() + errors.size() >= expected);
    }

    /**
     * Reads the "title" of a stored description document. It throws if that document was never
     * stored.
     */
    private static String title(String field) throws JSONException {
        return DataHelper.getJson(field).getString("title");
    }

    @Test
    public void everyFetchStoresWhatItGotAndTellsItsHandler() throws Exception {
        startServer();
        fetch(CMSApiHelper::fetchQuickMenuJson, 1);
        assertEquals("warning", CMSApiHelper.getQuickMenuJson().getJSONObject(0).getString("path"));
        fetch(CMSApiHelper::fetchImagesJson, 1);
        // The stub images document yields four entries, each named by key.
        assertEquals(4, CMSApiHelper.imageMap.size());
        assertEquals("https://cms.smg.gov.mo/uploads/graphics/wind.png", CMSApiHelper.getImage("wind").getImageURL());
        fetch(CMSApiHelper::fetchSpecInfoJson, 1);
        // The chain ends with the fourth part, and only then is the handler told, once.
        assertTrue(responses.get(0).contains("SpecInfo4"));
        for (String part : new String[]{"SpecInfo", "SpecInfo2", "SpecInfo3", "SpecInfo4"}) {
            assertNotNull(DataHelper.getJson(part));
        }
        fetch(CMSApiHelper::fetchWeatherForecastDescJson, 1);
        assertEquals("Cloudy with a few showers.", DataHelper.getWeatherForecast().getString("Description"));
        fetch(CMSApiHelper::fetchHCAirJson, 1);
        assertTrue(responses.get(0).contains("HCAir"));
        fetch(CMSApiHelper::fetchSettingJson, 1);
        assertEquals("0", DataHelper.getSetting().getString("gray_mode"));
        fetch(CMSApiHelper::fetchTcwebDisplayJson, 1);
        // Typhoon images take the keys tc0, tc1 and so on, each with its event's smgid and track
        // image.
        assertEquals("TC2026A", CMSApiHelper.getImage("tc0").smgid);
        assertEquals("https://cms.smg.gov.mo/uploads/sync/typhoon_track/TC2026B_track.gif", CMSApiHelper.getImage("tc1").getImageURL());
        assertNull(CMSApiHelper.getImage("tc2"));
        // The stored mapping pairs each tc key with its event id.
        assertEquals("{\"tc0\":\"TC2026A\",\"tc1\":\"TC2026B\"}", DataHelper.getTcwebSMGId().toString());
        // Site content tells its handler four times, once for each description document.
        fetch(CMSApiHelper::fetchSiteContentJson, 4);
        assertEquals("Radar", title("RadarDesc"));
        assertEquals("Forecast", title("FcstDesc"));
        assertEquals("Delta lightning", title("DeltaLightningDesc"));
        assertEquals("Lightning", title("LightningDesc"));
        fetch(CMSApiHelper::fetchAllImageSeriesJson, 1);
        // All image series together give one "Success" response.
        assertEquals("Success", responses.get(0));
        assertEquals(3, CMSApiHelper.getImageSeries("satellite").imageCount());
        fetch(CMSApiHelper::fetchAirConcentrationDescJson, 1);
        assertEquals("Air concentration", title("AirConcentrationDesc"));
        fetch(CMSApiHelper::fetchTideDescJson, 1);
        assertEquals("Tide", title("TideDesc"));
        fetch(CMSApiHelper::fetchTsunamiJson, 1);
        assertEquals(1, responses.size());
        assertNotNull(DataHelper.getTsunami());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void aBodyThatIsNotJsonOrAMissingDocumentIsReported() throws Exception {
        startServer();
        // A body that is not JSON reaches the handler as a JSONException.
        write("cms.smg.gov.mo/en/api/setting.json", "not json");
        fetch(CMSApiHelper::fetchSettingJson, 1);
        assertTrue(errors.get(0) instanceof JSONException);
        // With one series document gone, the handler gets a single error and no "Success".
        delete("cms.smg.gov.mo/en/api/imageseries/satellite.json");
        fetch(CMSApiHelper::fetchAllImageSeriesJson, 1);
        assertEquals(1, errors.size());
        assertTrue(responses.isEmpty());
    }

    @Test
    public void theSpecialInfoChainStopsAtTheFailingStep() throws Exception {
        startServer();
        // Removing the third step's document stops the chain there.
        delete("new-api.smg.gov.mo/weather_v2/specInfo3.json");
        fetch(CMSApiHelper::fetchSpecInfoJson, 1);
        assertEquals(1, errors.size());
        assertNotNull(DataHelper.getJson("SpecInfo2"));
        assertNull(DataHelper.getJson("SpecInfo3"));
        // The fourth step is never requested once the third step fails.
        assertFalse(server.requests.toString().contains("selection=specInfo4"));
    }

    @Test
    public void aTyphoonDisplayWithoutEventStillMapsTc0() throws Exception {
        startServer();
        // A tc_page entry that is not an event object still gives a tc0 image with an empty smgid
        // and an empty mapping.
        write("new-api.smg.gov.mo/weather_v2/tcweb_display.json", "{\"tcweb_display\":{\"tc_page\":[\"none\"]}}");
        fetch(CMSApiHelper::fetchTcwebDisplayJson, 1);
        assertEquals("", CMSApiHelper.getImage("tc0").smgid);
        assertEquals(0, DataHelper.getTcwebSMGId().length());

        // Without a tc page or a front-page event, the events still map from tc0 or tc1 on.
        write("new-api.smg.gov.mo/weather_v2/tcweb_display.json", "{\"tcweb_display\":{}}");
        fetch(CMSApiHelper::fetchTcwebDisplayJson, 1);
        assertTrue(errors.isEmpty());
        assertEquals("", CMSApiHelper.getImage("tc0").smgid);
        // An empty front page maps tc0 to "", and the tc_page event takes tc1.
        write("new-api.smg.gov.mo/weather_v2/tcweb_display.json", "{\"tcweb_display\":{\"front_page\":{},"
                + "\"tc_page\":[{\"tc_event\":[{\"smgid\":[\"TC2026B\"]}]}]}}");
        fetch(CMSApiHelper::fetchTcwebDisplayJson, 1);
        assertEquals("{\"tc0\":\"\",\"tc1\":\"TC2026B\"}", DataHelper.getTcwebSMGId().toString());
        // When the front page has the event and tc_page holds an empty object, only tc0 is mapped.
        write("new-api.smg.gov.mo/weather_v2/tcweb_display.json", "{\"tcweb_display\":{\"front_page\":"
                + "{\"tc_event\":[{\"smgid\":[\"TC2026A\"]}]},\"tc_page\":[{}]}}");
        fetch(CMSApiHelper::fetchTcwebDisplayJson, 1);
        assertEquals("{\"tc0\":\"TC2026A\"}", DataHelper.getTcwebSMGId().toString());
        assertTrue(errors.isEmpty());
    }
}
