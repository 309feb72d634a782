package com.gardetor.bearbill;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gardetor.bearbill.fragment.GuideFragment;
import com.quavafen.base.activity.BaseActivity;

import app.util.AppPrefs;

/**
 * The launcher: the home web page, with the guide over it on first start.
 */
public class MainActivity extends BaseActivity {

    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.home_url));
        if (AppPrefs.isFirstStart()) {
            AppPrefs.setFirstStart(false);
            getSupportFragmentManager().beginTransaction().add(R.id.guide_container, new GuideFragment()).commit();
        }
    }
}
