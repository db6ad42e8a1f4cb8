/*
 * Stand-in for Google's hosted Firebase Analytics service (the served SDK needs a Firebase
 * project and androidx): writes each screen and event to the Android log under the tag
 * "FirebaseAnalytics" instead of sending it.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class FirebaseAnalytics
{
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context)
    {
        if (instance == null)
            instance = new FirebaseAnalytics();
        return instance;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride)
    {
        Log.i("FirebaseAnalytics", "screen " + screenName + " (" + screenClassOverride + ")");
    }

    public void logEvent(String name, Bundle params)
    {
        Map<String, Object> fields = new TreeMap<>();
        for (String key : params.keySet())
            fields.put(key, params.get(key));
        Log.i("FirebaseAnalytics", "event " + name + " " + fields);
    }

    public static class Param
    {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";
    }

    public static class Event
    {
        public static final String SHARE = "share";
        public static final String SELECT_CONTENT = "select_content";
    }
}
