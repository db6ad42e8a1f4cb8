/*
 * Stand-in for Google's hosted Google Analytics service: logs each hit, with the screen name set
 * on the tracker, under the tag "GoogleAnalytics".
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker
{
    private String screenName;

    public void setScreenName(String screenName)
    {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params)
    {
        Map<String, String> hit = new TreeMap<>(params);
        if (screenName != null)
            hit.put("screenName", screenName);
        Log.i("GoogleAnalytics", "hit " + hit);
    }
}
