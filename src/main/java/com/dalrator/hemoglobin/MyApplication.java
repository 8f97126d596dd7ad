package com.dalrator.hemoglobin;

import android.app.Application;
import android.content.Context;

import com.dalrator.hemoglobin.utils.SharedPreferencesHemoglobin;

/**
 * Keeps the application context for code that has no activity at hand (GetDataAsyncTask, Utils)
 * and initialises the preferences before any screen reads them.
 */
public class MyApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        SharedPreferencesHemoglobin.init(context);
    }

    public static Context getAppContext() {
        return context;
    }
}
