/*
 * Holds process-wide objects in static fields that onCreate fills, so any class can reach them
 * through the static getters without a Context. trendingIds stays null until setTrendingIds gives
 * it a list, which lets trendingFilled tell "not fetched" apart from an empty list.
 */
package me.zentalix.sayhat;

import android.app.Application;

import java.util.List;

import me.zentalix.sayhat.Analytics.AnalyticsTracker;
import me.zentalix.sayhat.DataManager.DataManager;

/**
 * Creates the one DataManager and AnalyticsTracker of the process, and keeps the trending article
 * ids that LauncherActivity fetches.
 */
public class UIApplication extends Application
{
    private static DataManager dataManager;
    private static AnalyticsTracker analyticsTracker;
    private static List<String> trendingIds;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Cleared on every create, so trendingFilled and isTrending answer false until ids are set
        // after this point.
        trendingIds = null;
        dataManager = new DataManager(this);
        analyticsTracker = new AnalyticsTracker(this);
    }

    public static DataManager getDataManager()
    {
        return dataManager;
    }

    public static AnalyticsTracker getAnalyticsTracker()
    {
        return analyticsTracker;
    }

    public static void setTrendingIds(List<String> ids)
    {
        trendingIds = ids;
    }

    public static boolean trendingFilled()
    {
        return trendingIds != null;
    }

    public static boolean isTrending(String id)
    {
        return trendingIds != null && trendingIds.contains(id);
    }
}
