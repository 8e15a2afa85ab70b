/*
 * Full-screen browser screen that loads a URL passed in its intent under PARAM_URL. It hosts a
 * WebViewFragment created with that URL and the external flag. Its back, forward, reload, share
 * and close buttons act on the fragment's WebView. The url field is set once in onCreate, so
 * sharing sends the starting address, not the page currently shown.
 */
package com.beldano.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.beldano.R;
import com.beldano.ui.fragment.WebViewFragment;

import org.lorrerex.library.base.BaseActivity;

public class ExternalWebViewActivity extends BaseActivity {
    private Drawable[] prevIcons = new Drawable[2];
    private Drawable[] nextIcons = new Drawable[2];
    private ImageButton closeButton, prevButton, nextButton, refreshButton, shareButton;
    private WebViewFragment webViewFragment;
    private String url;

    /**
     * Intent extra key that callers use to pass the address to load.
     */
    public static final String PARAM_URL = "param_url";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_web_view);
        url = getIntent().getStringExtra(PARAM_URL);

        closeButton = findViewById(R.id.web_view_close_button);
        prevButton = findViewById(R.id.web_view_prev_button);
        nextButton = findViewById(R.id.web_view_next_button);
        refreshButton = findViewById(R.id.web_view_refresh_button);
        shareButton = findViewById(R.id.web_view_share_button);

        // The listeners read webViewFragment only when tapped, so assigning it further down in
        // onCreate still works.
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebView currentWebView = webViewFragment.getWebView();
                // Navigation runs only when history exists. On the first page, or at the newest
                // page for forward, a tap does nothing.
                if(currentWebView.canGoBack()){
                    currentWebView.goBack();
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebView currentWebView = webViewFragment.getWebView();
                if(currentWebView.canGoForward()){
                    currentWebView.goForward();
                }
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webViewFragment.getWebView().reload();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A plain-text ACTION_SEND wrapped in a chooser lets the user pick the target app.
                // The subject is used only by apps that read it, such as mail clients.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing URL");
                sendIntent.putExtra(Intent.EXTRA_TEXT, url);
                startActivity(Intent.createChooser(sendIntent, "Share URL"));
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish comes first, then overridePendingTransition, so the closing uses no enter
                // animation and the slide_out_bottom exit animation.
                finish();
                overridePendingTransition(0, R.anim.slide_out_bottom);
            }
        });
        webViewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        // The fragment receives its URL and external flag through arguments rather than a
        // constructor, so they can be restored if the fragment is recreated.
        bundle.putString(WebViewFragment.PARAM_URL,url);
        bundle.putBoolean(WebViewFragment.PARAM_IS_EXTERNAL, true);
        webViewFragment.setArguments(bundle);
        changeFragment(webViewFragment, R.id.web_view_container, false);
    }
}
