package com.gardetor.bearbill;

import android.app.Application;
import android.content.Context;

/**
 * The manifest's application: holds the application context for the static helpers.
 */
public class QuavafenApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
