/*
 * Tests how images are loaded, tapped and coloured, using a main activity built for each test and
 * the local replacement server. Image requests are rewritten to the server and recorded, so a test
 * can check the exact path and query asked for. The animation test first fills Picasso's memory
 * cache, so frame changes can be checked by bitmap identity as the emulated clock moves. The
 * colour tests check band edges for temperatures and month-to-season mappings, and the URL test
 * checks timestamping and host routing.
 */
package com.beldano.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beldano.API;
import com.beldano.AppTestBase;
import com.beldano.R;
import com.beldano.model.WeatherImageSeries;
import com.beldano.ui.activity.MainActivity;
import com.beldano.ui.activity.PhotoActivity;
import com.beldano.ui.fragment.WebViewFragment;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ImagesTest extends AppTestBase {
    /**
     * The CMS host as the app writes it. Requests to it are routed to the local server when the
     * host setting is present.
     */
    private static final String CMS = "https://cms.smg.gov.mo";
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh activity and image view.
     */
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final ImageView view = new ImageView(main);

    /**
     * The server records a request as method, a space and the path, with the original host as the
     * first path segment.
     */
    private boolean requested(String path) {
        return server.requests.contains("GET /cms.smg.gov.mo" + path);
    }

    @Test
    public void popupImageLoadsWithTheServerTimeAndATapShowsItFullScreen() throws Exception {
        startServer();
        // The server time is appended to popup image URLs as "?t=1234".
        API.setServerTime(1234);
        ResourceHelper.setImageWithPopup(main, CMS + "/uploads/graphics/wind.png", view);
        await(() -> view.getDrawable() != null);
        assertTrue(requested("/uploads/graphics/wind.png?t=1234"));

        // The tap passes the plain URL, without the timestamp, to the full-screen photo activity.
        view.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CMS + "/uploads/graphics/wind.png", intent.getStringExtra(PhotoActivity.PARAM_URL));
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        // The photo activity's image view is the first child of its content frame.
        ImageView full = (ImageView) ((ViewGroup) photo.findViewById(android.R.id.content)).getChildAt(0);
        await(() -> full.getDrawable() != null);

        ResourceHelper.setImageWithoutPopup(main, CMS + "/uploads/graphics/rainfall.png", view);
        // Without a popup, only the request is checked. The URL carries no timestamp assertion
        // here.
        await(() -> requested("/uploads/graphics/rainfall.png"));
    }

    @Test
    public void typhoonImageTapShowsTheTyphoonPageWithItsScroll() throws Exception {
        startServer();
        // The last argument is the anchor that the typhoon page should scroll to after loading.
        ResourceHelper.setImageWithOnClickListener(main, CMS + "/uploads/sync/typhoon_track/TC2026A_track.gif", view, null, "#TC2026A");
        await(() -> view.getDrawable() != null);
        view.performClick();
        // Idling runs the fragment transaction that the tap posted.
        shadowOf(Looper.getMainLooper()).idle();
        WebViewFragment page = (WebViewFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_container);
        assertEquals(MainActivity.TYPHOON_PAGE_URL, shadowOf(page.getWebView()).getLastLoadedUrl());
        // The shadow WebView never finishes loading by itself, so onPageFinished is called by
        // hand. The page then loads the script built for the anchor.
        shadowOf(page.getWebView()).getWebViewClient().onPageFinished(page.getWebView(), MainActivity.TYPHOON_PAGE_URL);
        assertEquals(ResourceHelper.getJsActionForTcwebClick("#TC2026A"), shadowOf(page.getWebView()).getLastLoadedUrl());

        // Without a context, as from a detached fragment, a tap does nothing.
        ImageView detached = new ImageView(main);
        // A null context: the later performClick must not throw.
        ResourceHelper.setImageWithOnClickListener(null, CMS + "/uploads/sync/typhoon_track/TC2026A_track.gif", detached, null, "#TC2026A");
        detached.performClick();
    }

    @Test
    public void imageSeriesShowsItsLastFrameAndATapPlaysOrPauses() throws Exception {
        startServer();
        // The radar series comes from the data copy, so its frame URLs are served by the local
        // server.
        WeatherImageSeries series = new WeatherImageSeries(new JSONObject(read("cms.smg.gov.mo/en/api/imageseries/radar.json")), "e");
        // The frames are fetched first, so that each frame is shown from memory as the clock moves.
        AtomicInteger fetched = new AtomicInteger();
        for (int i = 0; i < 3; i++) {
            Picasso.with(main).load(series.getImageByIndex(i)).fetch(new Callback.EmptyCallback() {
                @Override
                public void onSuccess() {
                    fetched.incrementAndGet();
                }
            });
        }
        // All three frames are in Picasso's memory cache from here on.
        await(() -> fetched.get() == 3);
        Bitmap[] frames = new Bitmap[3];
        for (int i = 0; i < 3; i++) {
            ImageView probe = new ImageView(main);
            // A cached image is set straight into the view, so each probe holds the exact bitmap
            // the animation will use.
            Picasso.with(main).load(series.getImageByIndex(i)).into(probe);
            frames[i] = bitmap(probe);
        }

        // At rest the series shows its last frame, index 2.
        ResourceHelper.setImageWithAnime(main, series, view, null);
        assertSame(frames[2], bitmap(view));
        // The first tap starts playback from frame 0.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(frames[0], bitmap(view));
        // One frame interval later the view has moved on to frame 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ImageSeriesAnimateHelper.FRAME_MILLIS));
        assertSame(frames[1], bitmap(view));
        // The second tap pauses, so a full second later the view still shows frame 1.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(frames[1], bitmap(view));
    }

    private static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void backgroundsAndTextColoursFollowTheirBands() {
        // Each top is the upper edge of a band: half a degree below it keeps the same colours, and
        // half a degree above changes the first colour.
        float[] bandTops = {5f, 10f, 15f, 20f, 25f, 30f};
        for (int band = 0; band < bandTops.length; band++) {
            int[] colors = colors(bandTops[band]);
            assertArrayEquals(colors, colors(bandTops[band] - 0.5f));
            assertTrue(colors[0] != colors(bandTops[band] + 0.5f)[0]);
        }
        // NaN falls into the same band as 40 °C.
        assertArrayEquals(colors(40f), colors(Float.NaN));

        // Months 12, 1 and 2, and the out-of-range 0 and 13, all give winter.
        int[][] seasons = {{12, 1, 2, 0, 13}, {3, 4, 5}, {6, 7, 8}, {9, 10, 11}};
        int[] textColours = {R.color.colorTextWinter, R.color.colorTextSpring, R.color.colorTextSummer, R.color.colorTextAutumn};
        int[] backgrounds = {R.drawable.bg_main_winter, R.drawable.bg_main_spring, R.drawable.bg_main_summer, R.drawable.bg_main_autumn};
        for (int season = 0; season < seasons.length; season++) {
            for (int month : seasons[season]) {
                assertEquals(textColours[season], ResourceHelper.getTextColorByMonth(month));
                // getCreatedFromResId shows which drawable resource the returned drawable was
                // loaded from.
                assertEquals(backgrounds[season], shadowOf(ResourceHelper.getBackgroundDrawableByMonth(month)).getCreatedFromResId());
            }
        }
    }

    private static int[] colors(float temperature) {
        return ((GradientDrawable) ResourceHelper.getBackgroundDrawableByTemperature(temperature)).getColors();
    }

    @Test
    public void urlsTakeTheTimestampAndTheHostSetting() {
        API.setServerTime(7);
        // A URL that already has a query gets "&t=", and one without gets "?t=".
        assertEquals("a.png?t=7", API.buildTimestampedImageUrl("a.png"));
        assertEquals("a.png?v=1&t=7", API.buildTimestampedImageUrl("a.png?v=1"));

        // With no host setting, route leaves the URL as it is.
        assertEquals(CMS + "/x", API.route(CMS + "/x"));
        // This test sets the property itself, and stopServer clears it afterwards.
        System.setProperty(API.HOST_SETTING, "http://127.0.0.1:9");
        assertEquals("http://127.0.0.1:9/cms.smg.gov.mo/x", API.route(CMS + "/x"));
        // Only the CMS host is rewritten, and other hosts pass through unchanged.
        assertEquals("http://example.org/x", API.route("http://example.org/x"));
    }
}
