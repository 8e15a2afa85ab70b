package com.beldano;

import static org.junit.Assert.*;

import com.beldano.helper.DataHelper;
import com.beldano.ui.activity.SplashActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SmokeTest extends AppTestBase {
    @Test
    public void saveAndRead() throws Exception {
        DataHelper.saveJson("typhoon", new JSONObject("{\"TyphoonWarning\":{\"a\":1}}"));
        assertEquals(1, DataHelper.getTyphoon().getJSONObject("TyphoonWarning").getInt("a"));
        Robolectric.buildActivity(SplashActivity.class).setup();
    }
}
