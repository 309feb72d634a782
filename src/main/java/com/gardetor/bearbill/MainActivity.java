/*
 * Sets up the home WebView with JavaScript and a bridge object, loads the home address from
 * resources, and adds the guide fragment on the first start only. Ad slots are FrameLayouts
 * created on demand, one per position, kept in adSlots and inserted into root right after the web
 * view. getAdContain and getContentHeight answer the BaseWebInterface calls with those slots and
 * the page's height.
 */
package com.gardetor.bearbill;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.gardetor.bearbill.fragment.GuideFragment;
import com.quavafen.base.activity.BaseActivity;
import com.quavafen.webview.appinterface.BaseWebInterface;
import com.quavafen.webview.appinterface.WebAppInterface;
import com.quavafen.webview.appinterface.WebSavePhotoUtils;

import app.util.AppPrefs;

/**
 * The launcher: the home web page with its ad slots over it, whose images a long press saves, and
 * the guide over both on first start.
 */
public class MainActivity extends BaseActivity implements BaseWebInterface {

    public WebView webView;
    public FrameLayout root;
    public WebAppInterface webAppInterface;
    public SparseArray<FrameLayout> adSlots = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        root = findViewById(R.id.main_root);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps page navigation inside this WebView instead of handing links
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webAppInterface = new WebAppInterface(this, webView);
        // The page's scripts reach the bridge under the name "android".
        webView.addJavascriptInterface(webAppInterface, "android");
        new WebSavePhotoUtils(this, webView).setWebPhoto();
        webView.loadUrl(getString(R.string.home_url));
        // The flag is cleared before the guide is added, so the guide appears on one start only,
        // even if that start is cut short.
        if (AppPrefs.isFirstStart()) {
            AppPrefs.setFirstStart(false);
            getSupportFragmentManager().beginTransaction().add(R.id.guide_container, new GuideFragment()).commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Sets the bridge's mIsDestory flag before the activity is torn down.
        webAppInterface.mIsDestory = true;
        super.onDestroy();
    }

    @Override
    public FrameLayout getAdContain(int position) {
        // The same position always returns the same FrameLayout.
        FrameLayout slot = adSlots.get(position);
        if (slot == null) {
            // Each new slot is full width, wraps its content's height, and is inserted right after
            // the web view, so a newer slot is drawn beneath older ones where they overlap.
            slot = new FrameLayout(this);
            // Over the page, under the guide.
            root.addView(slot, root.indexOfChild(webView) + 1,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            adSlots.put(position, slot);
        }
        return slot;
    }

    @Override
    public int getContentHeight() {
        // The web view's height in px, which is 0 before the first layout.
        return webView.getHeight();
    }
}
