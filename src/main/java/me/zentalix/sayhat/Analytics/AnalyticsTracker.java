/*
 * Reports screen views and user events to both Google Analytics and Firebase Analytics, with the
 * Google tracker configured from the global_tracker XML resource. Screen methods set a prefixed
 * screen name on the tracker and send a screen-view hit. They then mark the same name as
 * Firebase's current screen, with the activity's class name as the screen class. Event methods
 * send a categorized tracker event and log a matching Firebase event with item fields in a bundle.
 */
package me.zentalix.sayhat.Analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import me.zentalix.sayhat.R;

public class AnalyticsTracker
{
    private Tracker tracker;
    private FirebaseAnalytics analytics;

    public AnalyticsTracker(Context context)
    {
        tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.global_tracker);
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public void logTabPage(Activity activity, String tabName)
    {
        //  google analytics
        String prefix = "Tab - ";
        // The tracker keeps this name, so hits sent later, including the events below, carry it
        // until another screen is set.
        tracker.setScreenName(prefix + tabName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        //  firebase
        analytics.setCurrentScreen(activity, prefix + tabName, activity.getClass().getSimpleName());
    }

    public void logSectionPage(Activity activity, String sectionName)
    {
        //  google analytics
        String nameConcat = "Section - " + sectionName;
        tracker.setScreenName(nameConcat);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        //  firebase
        analytics.setCurrentScreen(activity, nameConcat, activity.getClass().getSimpleName());
    }

    /**
     * Only the title makes up the screen name, for example "Article - Budget vote".
     */
    public void logArticle(Activity activity, String articleTitle, String articleId)
    {
        //  google analytics
        String nameConcat = "Article - " + articleTitle;
        tracker.setScreenName(nameConcat);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        //  firebase
        analytics.setCurrentScreen(activity, nameConcat, activity.getClass().getSimpleName());
    }

    /**
     * The label joins id and title, so id "42" and title "Rain" give "42 - Rain". Firebase gets
     * the two as separate item fields.
     */
    public void logShare(String shareId, String shareTitle)
    {
        //  google analytics
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("User Interaction")
                .setAction("Share")
                .setLabel(shareId + " - " + shareTitle)
                .build());

        //  firebase
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, shareId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, shareTitle);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Article");
        analytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
    }

    /**
     * A null id drops the prefix: null and "Sale" give the label "Sale", while "7" and "Sale" give
     * "7 - Sale".
     */
    public void logNotification(String notificationId, String notificationTitle)
    {
        //  google analytics
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("User Interaction")
                .setAction("Notification Click")
                .setLabel((notificationId != null? notificationId + " - ":"") + notificationTitle)
                .build());

        //  firebase
        Bundle bundle = new Bundle();
        // Here the id goes in as given, null included.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, notificationId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, notificationTitle);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Notification");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Logs a redirection event labelled "Northgate - " plus the screen name. Firebase gets the
     * screen name as the item name under that content type.
     */
    public void logAnnahar(String screenName)
    {
        //  google analytics
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("User Interaction")
                .setAction("Redirection")
                .setLabel("Northgate - " + screenName)
                .build());

        //  firebase
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Northgate");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName);
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Takes no arguments, since both the label and the Firebase content type are fixed.
     */
    public void logZentalix()
    {
        //  google analytics
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("User Interaction")
                .setAction("Redirection")
                .setLabel("Bluefin Website")
                .build());

        //  firebase
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Bluefin");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }
}
