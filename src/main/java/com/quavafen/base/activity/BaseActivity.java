package com.quavafen.base.activity;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

/**
 * The app's screens: a support FragmentActivity that is its own context.
 */
public class BaseActivity extends FragmentActivity {

    public Context getContext() {
        return this;
    }
}
