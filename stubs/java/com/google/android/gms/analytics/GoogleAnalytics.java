/*
 * Stand-in for Google's hosted Google Analytics service (its SDK needs Google Play services): a
 * tracker that writes each hit to the Android log instead of sending it.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics
{
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context)
    {
        if (instance == null)
            instance = new GoogleAnalytics();
        return instance;
    }

    /** configResId is the tracker's XML configuration. */
    public Tracker newTracker(int configResId)
    {
        return new Tracker();
    }
}
