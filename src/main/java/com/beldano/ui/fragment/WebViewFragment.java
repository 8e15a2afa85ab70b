/*
 * Hosts a WebView, with JavaScript on, that loads the page named in its arguments. The
 * WebViewClient keeps links on the same host inside the view unless the external flag is set, and
 * hands other links to ExternalWebViewActivity. It also runs the optional script once the first
 * page finishes.
 */
package com.beldano.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.beldano.ui.activity.ExternalWebViewActivity;

import java.util.Objects;

/**
 * Shows param_url. In the external browser (param_is_external) every link stays in the WebView;
 * elsewhere a link to another site opens ExternalWebViewActivity. A param_script runs once, when
 * the first page has loaded.
 */
public class WebViewFragment extends Fragment {
    public static final String PARAM_URL = "param_url";
    public static final String PARAM_IS_EXTERNAL = "param_is_external";
    public static final String PARAM_SCRIPT = "param_script";

    private WebView webView;
    private String script;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments with PARAM_URL are required; without them getArguments is null.
        final String url = getArguments().getString(PARAM_URL);
        final boolean isExternal = getArguments().getBoolean(PARAM_IS_EXTERNAL);
        script = getArguments().getString(PARAM_SCRIPT);

        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                if (isExternal || Objects.equals(Uri.parse(link).getHost(), Uri.parse(url).getHost())) {
                    return false;
                }
                startActivity(new Intent(getActivity(), ExternalWebViewActivity.class)
                        .putExtra(ExternalWebViewActivity.PARAM_URL, link));
                // true tells the WebView not to load the link itself.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                if (script != null) {
                    view.loadUrl(script);
                    // Cleared after one use, so later loads, including any the script starts, do
                    // not run it again.
                    script = null;
                }
            }
        });
        webView.loadUrl(url);
        return webView;
    }

    public WebView getWebView() {
        // null until onCreateView has run.
        return webView;
    }
}
