/*
 * Checks the feed lists of the main screen's tabs and of section screens, all served by the
 * harness's server: paging, refresh, scroll to top, tags, errors and favourites. MAIN_FEED is the
 * main tab's feed query up to its page number. So requests(MAIN_FEED + "2") counts page-2
 * requests, and requests(MAIN_FEED) counts requests for any page.
 */
package me.zentalix.sayhat;

import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import me.zentalix.datamanager.Manager;
import me.zentalix.sayhat.Activities.MainActivity;
import me.zentalix.sayhat.Activities.SectionActivity;
import me.zentalix.sayhat.Enums.MoreSections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FeedTest extends AppHarness
{
    private static final String MAIN_FEED = "signature=%5B%22Page:20%22,%22Category:440%22%5D&type=featured&page=";

    @Test
    public void mainTabListsCardsPagesRefreshesAndScrollsToTop() throws Exception
    {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = tab(main, 3);
        RecyclerView list = loadedList(page);
        // The first load lists exactly one server page.
        assertEquals(cmsapi.CmsServer.PAGE_SIZE, list.getAdapter().getItemCount());
        View first = card(list, 0);
        assertEquals("صحة: خبر رقم 1", text(first, R.id.item_txt));
        // Card 0 is trending and not yet a favourite.
        assertEquals(R.drawable.tag_trending, image(first, R.id.item_tag));
        assertEquals(R.drawable.ic_favorites, image(first, R.id.favorite_image));
        assertEquals(R.drawable.tag_video, image(card(list, 2), R.id.item_tag));
        // Card 1 is neither trending nor video, so its tag is hidden.
        assertEquals(View.INVISIBLE, card(list, 1).findViewById(R.id.item_tag).getVisibility());
        // the Trending address has no "page=", so no page number is appended to it
        waitFor(() -> cms.requests.contains("GET /cmsapi/articles.php?key=API_KEY_PLACEHOLDER&action=mostread&typeId=20&type=now&limit=40"));

        // past two thirds the next page is asked for once, however often the list scrolls meanwhile
        list.scrollBy(0, 100000);
        // Scrolling back a little and then forward again crosses the threshold a second time while
        // page 2 is still on its way.
        list.scrollBy(0, -10);
        list.scrollBy(0, 100000);
        // the main thread stays busy here, so no answer can end the load meanwhile
        Thread.sleep(500);
        // Exactly one page-2 request is sent, and two feed requests in all: pages 1 and 2.
        assertEquals(1, requests(MAIN_FEED + "2"));
        assertEquals(2, requests(MAIN_FEED));
        // Page 2's cards are appended after page 1's.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        FloatingActionButton top = page.findViewById(R.id.scroll_to_top);
        // The scroll-to-top button shows once the list has moved down.
        assertEquals(View.VISIBLE, top.getVisibility());

        top.performClick();
        // Scrolling to the top also reloads from page 1, which makes the second page-1 request.
        waitFor(() -> requests(MAIN_FEED + "1") == 2);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(page, "mListener")).onRefresh();
        // The refresh listener above is taken by reflection from the swipe layout, since no swipe
        // gesture is simulated. It asks for page 1 a third time.
        waitFor(() -> requests(MAIN_FEED + "1") == 3);
    }

    @Test
    public void videosTabMarksItsItemsVideo() throws Exception
    {
        // Set before the screen is built, so a trending id exists while the videos tab's cards are
        // bound. The first card still shows the video tag.
        UIApplication.setTrendingIds(Arrays.asList("1003"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.videos_tab).performClick();
        RecyclerView list = loadedList(tab(main, 0));
        // The videos tab lists five items.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(R.drawable.tag_video, image(card(list, 0), R.id.item_tag));
    }

    @Test
    public void failedFeedShowsError() throws Exception
    {
        // With the server stopped, the section's first request fails and a toast shows.
        cms.stop();
        openSection(MoreSections.Health);
        waitFor(() -> "Error loading data".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void feedThatFailsAfterTheScreenIsLeftShowsNoError() throws Exception
    {
        SwipeRefreshLayout feed;
        // The connection is queued on this loopback socket but gets no answer until the socket is
        // accepted and closed below, so the request hangs until then.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            // Overrides the harness's address for this test only; stopCms clears it afterwards.
            System.setProperty(Manager.HOST_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SectionActivity.class).putExtra("index", MoreSections.Health.ordinal());
            ActivityController<SectionActivity> section = Robolectric.buildActivity(SectionActivity.class, intent).setup();
            feed = section.get().findViewById(R.id.section_fragment);
            // The screen is torn down while its request is still pending.
            section.pause().stop().destroy();
            // the request fails only now, with the screen gone
            silent.accept().close();
        }
        // The feed stops refreshing once the failure arrives, yet no toast appears.
        waitFor(() -> !feed.isRefreshing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favoritesAreSavedListedNewestFirstAndRemoved() throws Exception
    {
        RecyclerView health = loadedList(openSection(MoreSections.Health).getWindow().getDecorView());
        View first = card(health, 0);
        // The first favourite is set through the icon and the second, below, through the label;
        // both toggle.
        first.findViewById(R.id.favorite_image).performClick();
        assertEquals(R.drawable.ic_favorites_selected, image(first, R.id.favorite_image));
        card(health, 1).findViewById(R.id.favorite_text).performClick();
        // The favourites are stored newest first, 1013 before 1001. They are read straight from
        // the preferences to show they were saved.
        assertEquals(Arrays.asList("1013", "1001"), ids(Configuration.GetArrayListFromPreferences(RuntimeEnvironment.getApplication(), Configuration.FAVORITES_KEY)));

        int sent = cms.requests.size();
        SectionActivity favorites = openSection(MoreSections.Favorites);
        RecyclerView list = loadedList(favorites.getWindow().getDecorView());
        // The favourites screen lists the saved articles without sending a single server request.
        assertEquals(sent, cms.requests.size());
        // Its first card is the newer favourite.
        assertEquals("صحة: خبر رقم 2", text(card(list, 0), R.id.item_txt));
        card(list, 0).findViewById(R.id.favorite_image).performClick();
        // Removing the favourite takes the card off the list and the article off the data
        // manager's saved list.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("1001"), ids(UIApplication.getDataManager().getSavedArticles()));
    }
}
