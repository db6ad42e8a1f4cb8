/*
 * Base of the app's Robolectric tests. Before each test it starts a CmsServer and points
 * Manager.HOST_PROPERTY at its address; after each test it clears the property and then stops the
 * server. waitFor idles the main looper and polls a condition, and the view helpers build on it to
 * reach loaded feed lists and cards. Other helpers count the requests the server received, read
 * the analytics log lines and make articles. Work posted to the main looper runs only when waitFor
 * idles it, so tests follow each action whose effect arrives later with a waitFor.
 */
package me.zentalix.sayhat;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import cmsapi.CmsServer;
import me.zentalix.datamanager.Manager;
import me.zentalix.sayhat.Activities.MainActivity;
import me.zentalix.sayhat.Activities.SectionActivity;
import me.zentalix.sayhat.DataObjects.NewsFeedObject;
import me.zentalix.sayhat.Enums.MoreSections;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the CMS stand-in from stubs/ on 127.0.0.1, which the
 * data manager's setting points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness
{
    protected CmsServer cms;

    @Before
    public void startCms() throws Exception
    {
        cms = new CmsServer(0);
        // Set before the test body builds any activity, so the app's data requests in this test
        // reach this server.
        System.setProperty(Manager.HOST_PROPERTY, cms.getAddress());
    }

    @After
    public void stopCms()
    {
        // Cleared even when a test set a different address itself, so no address carries over into
        // the next test.
        System.clearProperty(Manager.HOST_PROPERTY);
        cms.stop();
    }

    /** Runs the main looper until condition holds, failing after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception
    {
        long end = System.currentTimeMillis() + 10000;
        while (true)
        {
            // Runs every task queued on the main looper, so results that background work posts
            // there show up before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            // The deadline is checked only after a false result, so a condition that holds on the
            // last poll still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    protected void waitForRequest(String part) throws Exception
    {
        waitFor(() -> requests(part) > 0);
    }

    /** How many requests that reached the CMS stand-in contain part. */
    protected int requests(String part)
    {
        int count = 0;
        // Iterates over a copy, so requests arriving meanwhile don't change the list under the
        // loop. Each request counts once, however often part occurs in it.
        for (String request : new ArrayList<>(cms.requests))
            if (request.contains(part))
                count++;
        return count;
    }

    /** The analytics stand-ins' log lines. */
    public static List<String> analytics()
    {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            if (item.tag.equals("GoogleAnalytics") || item.tag.equals("FirebaseAnalytics"))
                lines.add(item.tag + ": " + item.msg);
        return lines;
    }

    public static void assertLogged(String line)
    {
        // Needs an exact line, not a substring; the failure message lists every analytics line
        // seen.
        assertTrue(line + " in " + analytics(), analytics().contains(line));
    }

    public static SectionActivity openSection(MoreSections section)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SectionActivity.class).putExtra("index", section.ordinal());
        return Robolectric.buildActivity(SectionActivity.class, intent).setup().get();
    }

    /** The root view of the main screen's pager page at position, as its pager adapter tags it. */
    public static View tab(MainActivity main, int position)
    {
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
    }

    /** The feed list under root, once its first page is listed. */
    public static RecyclerView loadedList(View root) throws Exception
    {
        RecyclerView list = root.findViewById(R.id.RecyclerView);
        // Polls until the first page is listed. The check assumes the list already has an adapter.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** The card at position, scrolled into view. */
    public static View card(RecyclerView list, int position) throws Exception
    {
        list.scrollToPosition(position);
        // Waits for the layout pass that the scroll requests, because findViewByPosition sees only
        // rows that have been laid out.
        waitFor(() -> !list.isLayoutRequested());
        // Each row is a ViewGroup whose first child is the card.
        return ((ViewGroup) list.getLayoutManager().findViewByPosition(position)).getChildAt(0);
    }

    /** The view with id in root, an activity or a view. */
    public static View find(Object root, int id)
    {
        return root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
    }

    public static String text(Object root, int id)
    {
        return ((TextView) find(root, id)).getText().toString();
    }

    /** The drawable resource an ImageView shows. */
    public static int image(Object root, int id)
    {
        // The shadow keeps the resource id the drawable was created from, so results compare
        // directly with R.drawable constants.
        return shadowOf(((ImageView) find(root, id)).getDrawable()).getCreatedFromResId();
    }

    public static List<String> ids(List<NewsFeedObject> articles)
    {
        List<String> ids = new ArrayList<>();
        for (NewsFeedObject article : articles)
            ids.add(article.getId());
        return ids;
    }

    /**
     * Builds the map shape that NewsFeedObject reads: id, title, url and an options map with the
     * trending and video flags. For example, article("7", 0, 0) is titled "Title 7" and has both
     * flags 0.
     */
    public static NewsFeedObject article(String id, int trending, int video)
    {
        HashMap<String, Object> options = new HashMap<>();
        options.put("trending", trending);
        options.put("video", video);
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("title", "Title " + id);
        map.put("url", "https://app.publisher.example/article/" + id + "-slug");
        map.put("options", options);
        return new NewsFeedObject(map, "", "");
    }
}
