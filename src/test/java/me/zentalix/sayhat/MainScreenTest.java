/*
 * Checks MainActivity's sliding panel, tab bar, section buttons, outward links and card sharing.
 * openMain builds a fresh main screen before each test. color reads a tab label's text colour:
 * YELLOW for the selected tab and WHITE for the others. settle is needed because the panel slides
 * through a scroller that moves only when computeScroll is called and the clock advances.
 */
package me.zentalix.sayhat;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import me.zentalix.sayhat.Activities.MainActivity;
import me.zentalix.sayhat.Activities.SectionActivity;
import me.zentalix.sayhat.Enums.MoreSections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppHarness
{
    private MainActivity main;

    @Before
    public void openMain()
    {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private int color(int textId)
    {
        return ((TextView) main.findViewById(textId)).getCurrentTextColor();
    }

    /** Runs the panel's slide, frame by frame, until it rests in state. */
    private static void settle(SlidingUpPanelLayout panel, SlidingUpPanelLayout.PanelState state) throws Exception
    {
        waitFor(() -> {
            // Advances the panel one step; idleFor then moves the clock 20 ms so the next step has
            // time to cover.
            panel.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return panel.getPanelState() == state;
        });
    }

    @Test
    public void tabsHighlightCollapseReloadLogAndBackReturnsToMain() throws Exception
    {
        ViewPager pager = main.findViewById(R.id.viewpager);
        SlidingUpPanelLayout panel = main.findViewById(R.id.sliding_layout);
        // The main tab sits at page 3 and starts selected.
        assertEquals(3, pager.getCurrentItem());
        assertEquals(Color.YELLOW, color(R.id.txt_main_tab));

        // The panel is expanded first, so the test can see the tab tap below collapse it.
        panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        settle(panel, SlidingUpPanelLayout.PanelState.EXPANDED);
        main.findViewById(R.id.videos_tab).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(Color.YELLOW, color(R.id.txt_videos_tab));
        assertEquals(Color.WHITE, color(R.id.txt_main_tab));
        // The tapped tab's icon switches to its clicked variant, and the main tab's icon goes back
        // to plain.
        assertEquals(R.drawable.ic_videos_tab_clicked, image(main, R.id.img_videos_tab));
        assertEquals(R.drawable.ic_main_tab, image(main, R.id.img_main_tab));
        settle(panel, SlidingUpPanelLayout.PanelState.COLLAPSED);
        // The tab change is logged as the screen "Tab - " plus the tab title.
        assertLogged("GoogleAnalytics: hit {screenName=Tab - " + main.getString(R.string.videos_tab_title) + ", type=screenview}");
        // The videos tab's feed asks for page 1 with the video option.
        waitForRequest("options=%7B%22video%22:1%7D&page=1");

        // a tap on the tab shown keeps it highlighted and reloads its feed
        int loads = requests("options=%7B%22video%22:1%7D&page=1");
        // The count is taken before the tap, so the wait below can see the reload's new request.
        main.findViewById(R.id.videos_tab).performClick();
        assertEquals(Color.YELLOW, color(R.id.txt_videos_tab));
        waitFor(() -> requests("options=%7B%22video%22:1%7D&page=1") > loads);

        // Back from another tab returns to the main tab instead of closing.
        main.onBackPressed();
        assertEquals(3, pager.getCurrentItem());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // Back on the main tab closes the screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void eachSectionButtonOpensItsSection() throws Exception
    {
        for (MoreSections section : MoreSections.values())
        {
            // Each section's button, found through getViewRes, starts SectionActivity with the
            // section's ordinal under "index".
            main.findViewById(section.getViewRes()).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(SectionActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(section.ordinal(), next.getIntExtra("index", -1));
        }

        SectionActivity sports = openSection(MoreSections.Sports);
        String title = main.getString(R.string.sports_section_title);
        // The section screen shows the section's title and is logged under it.
        assertEquals(title, text(sports, R.id.section_title));
        assertLogged("FirebaseAnalytics: screen Section - " + title + " (SectionActivity)");
        // The sports section's feed asks for its first page.
        waitForRequest("Keyword:667%22%5D&page=1");
        sports.findViewById(R.id.app_bar_back_btn).performClick();
        assertTrue(sports.isFinishing());
        // Leaving slides the previous screen in from the left.
        assertEquals(R.anim.slide_in_left, shadowOf(sports).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void panelLinksOpenTheBrowserAndLogRedirections()
    {
        // Three parallel arrays, matched by index: the view to click, the address expected and the
        // label logged.
        int[] links = {R.id.layout_annahar_logo, R.id.contact_us_btn, R.id.for_ads_btn, R.id.layout_zentalix_logo};
        String[] addresses = {"https://www.publisher.example/", "https://www.publisher.example/about", "https://www.publisher.example/advertise", "https://www.studio.example"};
        String[] labels = {"Northgate - Website", "Northgate - Contact Us", "Northgate - For Ads", "Bluefin Website"};
        for (int i = 0; i < links.length; i++)
        {
            main.findViewById(links[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, next.getAction());
            assertEquals(addresses[i], next.getDataString());
            // Each Redirection event also carries the current tab's screen name.
            assertLogged("GoogleAnalytics: hit {action=Redirection, category=User Interaction, label=" + labels[i] + ", screenName=Tab - " + main.getString(R.string.main_tab_title) + ", type=event}");
        }
    }

    @Test
    public void cardSharesThroughChooserAndFacebook() throws Exception
    {
        View card = card(loadedList(tab(main, 3)), 0);
        String address = "https://app.publisher.example/article/1001-story-1001";

        // The share label opens a chooser titled "Share using", wrapped around a text intent that
        // holds the article's address.
        card.findViewById(R.id.share_text).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(address, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // The Facebook icon targets that app's package directly.
        card.findViewById(R.id.facebook_image).performClick();
        Intent facebook = shadowOf(main).getNextStartedActivity();
        assertEquals("com.facebook.katana", facebook.getComponent().getPackageName());
        assertEquals(address, facebook.getStringExtra(Intent.EXTRA_TEXT));

        // without the Facebook app, the web sharer opens in a browser
        String sharer = "https://www.facebook.com/sharer/sharer.php?u=" + address;
        // Registers a browser for the web sharer address only.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(sharer)), browser);
        // With checkActivities on, starting an intent that no activity resolves throws. The direct
        // app intent now does that, so the card falls back to the web sharer.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        card.findViewById(R.id.facebook_text).performClick();
        // The sharer address has the article's address appended as is.
        assertEquals(sharer, shadowOf(main).getNextStartedActivity().getDataString());
    }
}
