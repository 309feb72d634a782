package com.quavafen.webview.appinterface;

import android.widget.FrameLayout;

/**
 * The screen that shows the web page: its ad slots over the page and the page's height.
 */
public interface BaseWebInterface {

    /**
     * The ad slot of this position, made on first use; its layout params are margin params.
     */
    FrameLayout getAdContain(int position);

    /**
     * The height of the page's content area in px.
     */
    int getContentHeight();
}
