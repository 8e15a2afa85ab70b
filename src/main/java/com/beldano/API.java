package com.beldano;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

/**
 * Request constants and the server time that image URLs are stamped with.
 */
public class API {
    /**
     * The host setting, a system property holding a base URL such as http://127.0.0.1:8080. When
     * set, every https://HOST/rest request goes to BASE/HOST/rest; unset, URLs stay as written.
     */
    public static final String HOST_SETTING = "beldano.host";

    /**
     * Literals, so CMSApiHelper.fetchSiteContentJson can compare them with ==. 43 is the radar,
     * 44 the forecast, 301 the delta lightning and 300 the lightning description.
     */
    public static final List<String> WEATHER_IMAGES_LIST = Arrays.asList("43", "44", "301", "300");
    public static final List<String> IMAGE_SERIES_CODE_LIST = Arrays.asList("radar", "satellite");

    private static long serverTime;

    public static void setServerTime(long time) {
        serverTime = time;
    }

    /**
     * Appends the server time as a query parameter, so an image is fetched again once the
     * server's clock has moved on.
     */
    public static String buildTimestampedImageUrl(String url) {
        return url + (url.contains("?") ? "&" : "?") + "t=" + serverTime;
    }

    public static String route(String url) {
        String base = System.getProperty(HOST_SETTING);
        if (base == null || !url.startsWith("https://")) {
            return url;
        }
        return base + "/" + url.substring("https://".length());
    }

    /**
     * The CMS graphics requested in one call by CMSApiHelper.fetchImagesJson.
     */
    public static class IMAGES {
        public static final List<String> NAMES = Arrays.asList("temperature", "humidity", "wind", "rainfall");

        public static String getRequestArray() {
            return new JSONArray(NAMES).toString();
        }
    }
}
