/*
 * Unlike real express ads, render() reports success immediately with the view's current size,
 * which is 0 before layout. onAdShow fires on attach to a window. setVideoAdListener and
 * setCanInterruptVideoPlay ignore their arguments.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for one express ad: a solid placeholder view with the code id on it. Rendering always
 * succeeds; a click on the view and its showing on screen reach the interaction listener.
 */
class StandInExpressAd implements TTNativeExpressAd {

    private final TextView view;
    private ExpressAdInteractionListener interactionListener;

    StandInExpressAd(Context context, String codeId, boolean fullScreen) {
        view = new TextView(context);
        view.setText(codeId);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.parseColor("#FFB74D"));
        view.setTextColor(Color.parseColor("#212121"));
        int padding = (int) (40 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interactionListener != null) interactionListener.onAdClicked(v, 0);
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (interactionListener != null) interactionListener.onAdShow(v, 0);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    @Override
    public View getExpressAdView() {
        return view;
    }

    @Override
    public void render() {
        if (interactionListener != null) interactionListener.onRenderSuccess(view, view.getWidth(), view.getHeight());
    }

    @Override
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        interactionListener = listener;
    }

    @Override
    public void setVideoAdListener(ExpressVideoAdListener listener) {
    }

    @Override
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    /**
     * Takes the view off the screen and stops reporting to the listener.
     */
    @Override
    public void destroy() {
        interactionListener = null;
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
