/*
 * Checks the app's two WebView hosts. ExternalWebViewActivity's toolbar buttons must act on its
 * page, and it must keep every link in its own view. MainActivity's embedded WebViewFragment must
 * load a script once after the typhoon page and send other sites to the external browser.
 * ShadowWebView stands in for real navigation: the tests read its recorded loads and call counters
 * and invoke the WebViewClient callbacks by hand.
 */
package com.beldano.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.beldano.AppTestBase;
import com.beldano.R;
import com.beldano.ui.activity.ExternalWebViewActivity;
import com.beldano.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

public class BrowserTest extends AppTestBase {
    private static final String URL = "https://www.smg.gov.mo/en";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void externalBrowserButtonsActOnItsPage() {
        // The PARAM_URL extra sets the page loaded first.
        ExternalWebViewActivity activity = Robolectric.buildActivity(ExternalWebViewActivity.class,
                new Intent(app, ExternalWebViewActivity.class).putExtra(ExternalWebViewActivity.PARAM_URL, URL)).setup().get();
        WebView webView = ((WebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.web_view_container)).getWebView();
        ShadowWebView web = shadowOf(webView);
        assertEquals(URL, web.getLastLoadedUrl());
        // false means the external browser loads this link itself instead of handing it on.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/"));

        // Two history entries are pushed before the prev and next presses; each press is checked
        // through the shadow's invocation counter.
        web.pushEntryToHistory(URL);
        web.pushEntryToHistory(URL + "/next");
        activity.findViewById(R.id.web_view_prev_button).performClick();
        assertEquals(1, web.getGoBackInvocations());
        activity.findViewById(R.id.web_view_next_button).performClick();
        assertEquals(1, web.getGoForwardInvocations());
        activity.findViewById(R.id.web_view_refresh_button).performClick();
        assertEquals(1, web.getReloadInvocations());

        activity.findViewById(R.id.web_view_share_button).performClick();
        // The share goes through a chooser, so the page URL is in the nested EXTRA_INTENT.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(URL, share.getStringExtra(Intent.EXTRA_TEXT));
        activity.findViewById(R.id.web_view_close_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inTheMainScreenOtherSitesOpenTheExternalBrowserAndTheScriptRunsOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The argument is the script to run once the typhoon page has loaded.
        main.onClickTyphoonImage("javascript:scroll()");
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = ((WebViewFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_container)).getWebView();
        ShadowWebView web = shadowOf(webView);
        assertEquals(MainActivity.TYPHOON_PAGE_URL, web.getLastLoadedUrl());
        // The shadow never finishes loads itself, so onPageFinished is called by hand; after the
        // typhoon page finishes, the script is loaded as a URL.
        web.getWebViewClient().onPageFinished(webView, MainActivity.TYPHOON_PAGE_URL);
        assertEquals("javascript:scroll()", web.getLastLoadedUrl());
        webView.loadUrl(URL);
        // After another page finishes, the last load stays that page, so the script does not run a
        // second time.
        web.getWebViewClient().onPageFinished(webView, URL);
        assertEquals(URL, web.getLastLoadedUrl());

        // The app's own site stays in the WebView, while another site returns true and starts
        // ExternalWebViewActivity with that URL.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(webView, URL));
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/"));
        assertEquals("https://example.org/", shadowOf(app).getNextStartedActivity().getStringExtra(ExternalWebViewActivity.PARAM_URL));
    }
}
